/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It reads nothing of
 * YouTube's or SoundCloud's own page formats: it reads pages of one plain form, written at the top of
 * SearchInfo and StreamInfo, that it fetches through the Downloader it is given. */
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
