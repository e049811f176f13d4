/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It extracts nothing from
 * YouTube or SoundCloud; it fetches through the Downloader it is given and reports no items, or an extraction
 * error, as the real extractor does on content it does not know. */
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
