/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It reads nothing of
 * YouTube's or SoundCloud's own page formats: it reads pages of one plain form, written at the top of
 * SearchInfo and StreamInfo, that it fetches through the Downloader it is given. */
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.MediaFormat;

import java.util.List;

public abstract class Stream {
    private final String url;
    private final MediaFormat mediaFormat;

    protected Stream(String url, MediaFormat format) {
        this.url = url;
        this.mediaFormat = format;
    }

    /** True if the list holds a stream with the same stats (format, and bitrate or resolution). */
    public static boolean containSimilarStream(Stream stream, List<? extends Stream> streamList) {
        if (streamList == null) {
            return false;
        }
        for (Stream cmpStream : streamList) {
            if (stream.equalStats(cmpStream)) {
                return true;
            }
        }
        return false;
    }

    public boolean equalStats(Stream cmp) {
        return cmp != null && mediaFormat == cmp.mediaFormat;
    }

    public String getUrl() {
        return url;
    }

    public MediaFormat getFormat() {
        return mediaFormat;
    }
}
