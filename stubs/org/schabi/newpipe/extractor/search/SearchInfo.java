/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It extracts nothing from
 * YouTube or SoundCloud; it fetches through the Downloader it is given and reports no items, or an extraction
 * error, as the real extractor does on content it does not know. */
package org.schabi.newpipe.extractor.search;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.ListInfo;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class SearchInfo extends ListInfo<InfoItem> {

    public SearchInfo(List<InfoItem> relatedItems, Page nextPage) {
        super(relatedItems, nextPage);
    }

    /** Fetches the search page; the stand-in finds no items on it and no next page. */
    public static SearchInfo getInfo(StreamingService service, SearchQueryHandler query)
            throws IOException, ExtractionException {
        NewPipe.getDownloader().get(query.getUrl());
        return new SearchInfo(Collections.<InfoItem>emptyList(), null);
    }

    public static ListExtractor.InfoItemsPage<InfoItem> getMoreItems(StreamingService service,
            SearchQueryHandler query, Page page) throws IOException, ExtractionException {
        NewPipe.getDownloader().get(page.getUrl());
        return new ListExtractor.InfoItemsPage<>(Collections.<InfoItem>emptyList(), null);
    }
}
