/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It reads nothing of
 * YouTube's or SoundCloud's own page formats: it reads pages of one plain form, written at the top of
 * SearchInfo and StreamInfo, that it fetches through the Downloader it is given. */
package org.schabi.newpipe.extractor.downloader;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Request {
    private final String httpMethod;
    private final String url;
    private final Map<String, List<String>> headers;
    private final byte[] dataToSend;

    public Request(String httpMethod, String url, Map<String, List<String>> headers, byte[] dataToSend) {
        this.httpMethod = httpMethod;
        this.url = url;
        this.headers = headers == null ? Collections.<String, List<String>>emptyMap() : headers;
        this.dataToSend = dataToSend;
    }

    public String httpMethod() {
        return httpMethod;
    }

    public String url() {
        return url;
    }

    public Map<String, List<String>> headers() {
        return headers;
    }

    /** The request body, or null for a request without one. */
    public byte[] dataToSend() {
        return dataToSend;
    }
}
