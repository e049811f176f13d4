/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It reads nothing of
 * YouTube's or SoundCloud's own page formats: it reads pages of one plain form, written at the top of
 * SearchInfo and StreamInfo, that it fetches through the Downloader it is given. */
package org.schabi.newpipe.extractor.linkhandler;

import org.schabi.newpipe.extractor.exceptions.ParsingException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SearchQueryHandlerFactory {
    private final String searchUrl;

    public SearchQueryHandlerFactory(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    /** The search page for the query; the stand-in has no content or sort filters, so they are not used. */
    public SearchQueryHandler fromQuery(String query, List<String> contentFilter, String sortFilter)
            throws ParsingException {
        try {
            return new SearchQueryHandler(searchUrl + URLEncoder.encode(query, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new ParsingException("Could not encode query", e);
        }
    }
}
