/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It reads nothing of
 * YouTube's or SoundCloud's own page formats: it reads pages of one plain form, written at the top of
 * SearchInfo and StreamInfo, that it fetches through the Downloader it is given. */
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.downloader.Downloader;

public final class NewPipe {
    private static Downloader downloader;

    private NewPipe() {
    }

    public static void init(Downloader d) {
        downloader = d;
    }

    public static Downloader getDownloader() {
        return downloader;
    }
}
