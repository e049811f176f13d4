/*
 * Rewrites each jar named on the command line in place, renaming every class reference under a
 * prefix listed in PREFIXES to its androidx counterpart. map picks the replacement from the first
 * matching prefix. For each .class entry, main passes map to ASM through a Remapper; every other
 * entry is copied unchanged. The result goes into a temporary jar, which then replaces the
 * original.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/** Build step: rewrites android.support.* references in pre-AndroidX classes.jar files to their androidx names. */
public class Jetify {
    /**
     * Insertion order is match order: specific prefixes come before the general one of the same
     * package, so "android/support/v4/util/ArrayMap" lands in androidx/collection rather than
     * androidx/core/util.
     */
    private static final Map<String, String> PREFIXES = new LinkedHashMap<>();

    static {
        PREFIXES.put("android/support/annotation/", "androidx/annotation/");
        PREFIXES.put("android/support/v4/content/res/", "androidx/core/content/res/");
        PREFIXES.put("android/support/v4/content/", "androidx/core/content/");
        PREFIXES.put("android/support/v4/graphics/drawable/", "androidx/core/graphics/drawable/");
        PREFIXES.put("android/support/v4/graphics/", "androidx/core/graphics/");
        PREFIXES.put("android/support/v4/view/animation/", "androidx/core/view/animation/");
        PREFIXES.put("android/support/v4/view/", "androidx/core/view/");
        PREFIXES.put("android/support/v4/util/SimpleArrayMap", "androidx/collection/SimpleArrayMap");
        PREFIXES.put("android/support/v4/util/ArrayMap", "androidx/collection/ArrayMap");
        PREFIXES.put("android/support/v4/util/", "androidx/core/util/");
        PREFIXES.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
        PREFIXES.put("android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager");
        PREFIXES.put("android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager");
        PREFIXES.put("android/support/v7/widget/", "androidx/appcompat/widget/");
        PREFIXES.put("android/support/v7/app/", "androidx/appcompat/app/");
    }

    /**
     * Works on internal names, with slashes. Example:
     * "android/support/v7/widget/RecyclerView$Adapter" first matches the RecyclerView entry and
     * becomes "androidx/recyclerview/widget/RecyclerView$Adapter". A name with no listed prefix
     * comes back unchanged.
     */
    static String map(String name) {
        for (Map.Entry<String, String> e : PREFIXES.entrySet()) {
            if (name.startsWith(e.getKey())) {
                return e.getValue() + name.substring(e.getKey().length());
            }
        }
        return name;
    }

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String internalName) {
                return Jetify.map(internalName);
            }
        };
        for (String path : args) {
            File jar = new File(path);
            // The rewritten jar goes to a sibling file, so the original can still be read while
            // entries are written.
            File out = new File(path + ".tmp");
            try (ZipFile in = new ZipFile(jar); ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(out))) {
                Enumeration<? extends ZipEntry> entries = in.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    byte[] data;
                    try (InputStream is = in.getInputStream(entry)) {
                        data = is.readAllBytes();
                    }
                    if (entry.getName().endsWith(".class")) {
                        ClassReader reader = new ClassReader(data);
                        // With flags 0, ASM recomputes neither frames nor maximum stack sizes.
                        // Renaming classes leaves those values valid, so the ones read are written
                        // back.
                        ClassWriter writer = new ClassWriter(0);
                        reader.accept(new ClassRemapper(writer, remapper), 0);
                        data = writer.toByteArray();
                    }
                    // A fresh entry carries only the name, since the old entry's recorded sizes
                    // and CRC no longer fit a rewritten class.
                    zos.putNextEntry(new ZipEntry(entry.getName()));
                    zos.write(data);
                    zos.closeEntry();
                }
            }
            // This runs after both zip streams have closed, so the temporary jar is complete
            // before it overwrites the input.
            Files.move(out.toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
