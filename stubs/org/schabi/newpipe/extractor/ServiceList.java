/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It reads nothing of
 * YouTube's or SoundCloud's own page formats: it reads pages of one plain form, written at the top of
 * SearchInfo and StreamInfo, that it fetches through the Downloader it is given. */
package org.schabi.newpipe.extractor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ServiceList {
    public static final StreamingService YouTube =
            new StreamingService(0, "https://www.youtube.com/results?search_query=");
    public static final StreamingService SoundCloud =
            new StreamingService(1, "https://soundcloud.com/search?q=");

    private static final List<StreamingService> SERVICES =
            Collections.unmodifiableList(Arrays.asList(YouTube, SoundCloud));

    private ServiceList() {
    }

    public static List<StreamingService> all() {
        return SERVICES;
    }
}
