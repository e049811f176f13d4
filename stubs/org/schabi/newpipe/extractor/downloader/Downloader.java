/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It reads nothing of
 * YouTube's or SoundCloud's own page formats: it reads pages of one plain form, written at the top of
 * SearchInfo and StreamInfo, that it fetches through the Downloader it is given. */
package org.schabi.newpipe.extractor.downloader;

import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Does the HTTP work for the extractor; the app gives it one (HttpClientHolder, over OkHttp). */
public abstract class Downloader {

    public Response get(String url) throws IOException, ReCaptchaException {
        return get(url, null);
    }

    public Response get(String url, Map<String, List<String>> headers) throws IOException, ReCaptchaException {
        return execute(new Request("GET", url, headers, null));
    }

    public abstract Response execute(Request request) throws IOException, ReCaptchaException;
}
