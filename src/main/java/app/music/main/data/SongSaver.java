package app.music.main.data;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.music.core.event.DataChangedEvent;
import app.music.provider.DownloadedTable;
import app.music.util.MvHelper;

import com.async.task.TaskExecutor;
import com.gartanex.downloadmp3.MusicApp;
import com.lzx.musiclibs.provider.SongInfo;
import com.music.app.helper.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps a song for offline use: its file is downloaded into the app's music folder, and once it is
 * there the song is listed in the Downloaded table (flagged new, and as an MV for a video). A song
 * whose address is a local file is listed with that file. A song without an address gets one
 * resolved first, which goes to the network; callers that can pass such a song call this off the
 * main thread. save returns once the download is queued.
 */
public class SongSaver {

    /**
     * False when no address could be found for the song; a failed look-up (a private or removed
     * video, no network) is thrown on.
     */
    public static boolean save(final SongInfo song) {
        if (TextUtils.isEmpty(song.s())) {
            try {
                if (!MvHelper.resolveStreamUrl(song)) {
                    return false;
                }
            } catch (Throwable e) {
                throw new IllegalStateException("no address for " + song.r(), e);
            }
        }
        // The download source, when set, is the song's local path (the MV screen copies the video's
        // address there); otherwise the song's address.
        final String source = TextUtils.isEmpty(song.j()) ? song.s() : song.j();
        if (!source.startsWith("http://") && !source.startsWith("https://")) {
            insertDownloaded(song, source);
            return true;
        }
        final File target = new File(musicDir(MusicApp.instance), fileName(song));
        TaskExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    download(source, target);
                    insertDownloaded(song, target.getPath());
                } catch (Throwable e) {
                    e.printStackTrace();
                    target.delete();
                }
            }
        });
        return true;
    }

    public static File musicDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "music");
        }
        dir.mkdirs();
        return dir;
    }

    /** The title with characters that file systems refuse replaced, and the song's id to keep names apart. */
    public static String fileName(SongInfo song) {
        String title = TextUtils.isEmpty(song.r()) ? "song" : song.r().replaceAll("[\\\\/:*?\"<>|]", "_");
        String id = TextUtils.isEmpty(song.q()) ? String.valueOf(System.currentTimeMillis()) : song.q().replaceAll("[^A-Za-z0-9_-]", "_");
        return title + "_" + id + (song.w() ? ".mp4" : ".mp3");
    }

    public static void download(String url, File target) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = ImageLoader.getClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("download failed: " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }

    public static void insertDownloaded(SongInfo song, String path) {
        ContentValues values = new ContentValues();
        values.put("id", song.q());
        values.put("path", path);
        values.put("title", song.r());
        values.put("image", song.p());
        values.put("artistName", song.h());
        values.put("albumName", song.f());
        values.put("new", 1);
        values.put("is_mv", song.w() ? 1 : 0);
        MusicApp.instance.getContentResolver().insert(DownloadedTable.contentUri, values);
        EventBus.getDefault().post(new DataChangedEvent());
    }
}
