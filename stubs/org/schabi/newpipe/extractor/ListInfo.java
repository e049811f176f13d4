/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It reads nothing of
 * YouTube's or SoundCloud's own page formats: it reads pages of one plain form, written at the top of
 * SearchInfo and StreamInfo, that it fetches through the Downloader it is given. */
package org.schabi.newpipe.extractor;

import java.util.List;

public abstract class ListInfo<T extends InfoItem> {
    private final List<T> relatedItems;
    private final Page nextPage;

    protected ListInfo(List<T> relatedItems, Page nextPage) {
        this.relatedItems = relatedItems;
        this.nextPage = nextPage;
    }

    public List<T> getRelatedItems() {
        return relatedItems;
    }

    /** The next page, or null when there is none. */
    public Page getNextPage() {
        return nextPage;
    }
}
