/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It reads nothing of
 * YouTube's or SoundCloud's own page formats: it reads pages of one plain form, written at the top of
 * SearchInfo and StreamInfo, that it fetches through the Downloader it is given.
 *
 * A search page is HTML: each a[href] is one result (a StreamInfoItem), its href (resolved against the page's
 * address) the stream page's URL, its text the name, its data-uploader attribute the uploader and the src of an
 * img inside it the thumbnail; an a[rel=next] is no result but the next Page. */
package org.schabi.newpipe.extractor.search;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.ListInfo;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandler;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchInfo extends ListInfo<InfoItem> {

    public SearchInfo(List<InfoItem> relatedItems, Page nextPage) {
        super(relatedItems, nextPage);
    }

    /** The first page of results. */
    public static SearchInfo getInfo(StreamingService service, SearchQueryHandler query)
            throws IOException, ExtractionException {
        ListExtractor.InfoItemsPage<InfoItem> page = readPage(query.getUrl());
        return new SearchInfo(page.getItems(), page.getNextPage());
    }

    public static ListExtractor.InfoItemsPage<InfoItem> getMoreItems(StreamingService service,
            SearchQueryHandler query, Page page) throws IOException, ExtractionException {
        return readPage(page.getUrl());
    }

    private static ListExtractor.InfoItemsPage<InfoItem> readPage(String url) throws IOException, ExtractionException {
        Response response = NewPipe.getDownloader().get(url);
        List<InfoItem> items = new ArrayList<>();
        Page nextPage = null;
        for (Element link : Jsoup.parse(response.responseBody(), response.latestUrl()).select("a[href]")) {
            if (link.is("[rel=next]")) {
                nextPage = new Page(link.absUrl("href"));
                continue;
            }
            Element thumbnail = link.selectFirst("img[src]");
            items.add(new StreamInfoItem(link.absUrl("href"), link.text(),
                    thumbnail == null ? null : thumbnail.absUrl("src"), link.attr("data-uploader")));
        }
        return new ListExtractor.InfoItemsPage<>(items, nextPage);
    }
}
