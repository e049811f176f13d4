/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It extracts nothing from
 * YouTube or SoundCloud; it fetches through the Downloader it is given and reports no items, or an extraction
 * error, as the real extractor does on content it does not know. */
package org.schabi.newpipe.extractor;

/** Where the next page of a list is fetched from. */
public class Page {
    private final String url;

    public Page(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
