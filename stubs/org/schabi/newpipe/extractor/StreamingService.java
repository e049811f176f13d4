/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It reads nothing of
 * YouTube's or SoundCloud's own page formats: it reads pages of one plain form, written at the top of
 * SearchInfo and StreamInfo, that it fetches through the Downloader it is given. */
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandlerFactory;

public class StreamingService {
    private final int serviceId;
    private final String searchUrl;

    public StreamingService(int serviceId, String searchUrl) {
        this.serviceId = serviceId;
        this.searchUrl = searchUrl;
    }

    public final int getServiceId() {
        return serviceId;
    }

    public SearchQueryHandlerFactory getSearchQHFactory() {
        return new SearchQueryHandlerFactory(searchUrl);
    }
}
