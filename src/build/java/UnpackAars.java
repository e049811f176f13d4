import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step: unpacks each AAR that pom.xml lists (copied as groupId.artifactId.aar) into a folder of the same
 * name, and writes aapt's -S arguments for their res folders, in the pom's order (dependents first).
 * Arguments: pom.xml, the folder of the AAR files, the folder to unpack into, the properties file to write.
 */
public class UnpackAars {
    public static void main(String[] args) throws Exception {
        String pom = Files.readString(new File(args[0]).toPath());
        File from = new File(args[1]);
        File to = new File(args[2]);
        StringBuilder resArgs = new StringBuilder();
        Matcher m = Pattern.compile("<artifactItem><groupId>([^<]+)</groupId><artifactId>([^<]+)</artifactId>").matcher(pom);
        while (m.find()) {
            String name = m.group(1) + "." + m.group(2);
            File dir = new File(to, name);
            if (!dir.exists()) {
                unzip(new File(from, name + ".aar"), dir);
            }
            File res = new File(dir, "res");
            res.mkdirs();
            if (!m.group(1).startsWith("androidx.test")) {
                resArgs.append(" -S ").append(res.getAbsolutePath());
            }
        }
        Properties out = new Properties();
        out.setProperty("aapt.libs", resArgs.toString().trim());
        try (FileOutputStream os = new FileOutputStream(args[3])) {
            out.store(os, null);
        }
    }

    static void unzip(File aar, File dir) throws Exception {
        try (ZipFile zip = new ZipFile(aar)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (InputStream is = zip.getInputStream(entry)) {
                    Files.copy(is, file.toPath());
                }
            }
        }
    }
}
