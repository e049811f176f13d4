/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It reads nothing of
 * YouTube's or SoundCloud's own page formats: it reads pages of one plain form, written at the top of
 * SearchInfo and StreamInfo, that it fetches through the Downloader it is given. */
package org.schabi.newpipe.extractor;

import java.util.List;

public abstract class ListExtractor {

    public static class InfoItemsPage<T extends InfoItem> {
        private final List<T> itemsList;
        private final Page nextPage;

        public InfoItemsPage(List<T> itemsList, Page nextPage) {
            this.itemsList = itemsList;
            this.nextPage = nextPage;
        }

        public List<T> getItems() {
            return itemsList;
        }

        /** The next page, or null when there is none. */
        public Page getNextPage() {
            return nextPage;
        }
    }
}
