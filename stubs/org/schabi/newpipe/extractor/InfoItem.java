/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It reads nothing of
 * YouTube's or SoundCloud's own page formats: it reads pages of one plain form, written at the top of
 * SearchInfo and StreamInfo, that it fetches through the Downloader it is given. */
package org.schabi.newpipe.extractor;

public abstract class InfoItem {
    private final String url;
    private final String name;
    private final String thumbnailUrl;

    public InfoItem(String url, String name, String thumbnailUrl) {
        this.url = url;
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
