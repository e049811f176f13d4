/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It extracts nothing from
 * YouTube or SoundCloud; it fetches through the Downloader it is given and reports no items, or an extraction
 * error, as the real extractor does on content it does not know. */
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
