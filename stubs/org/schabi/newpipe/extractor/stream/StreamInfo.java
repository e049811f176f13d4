/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It extracts nothing from
 * YouTube or SoundCloud; it fetches through the Downloader it is given and reports no items, or an extraction
 * error, as the real extractor does on content it does not know. */
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StreamInfo {
    private final String url;
    private String dashMpdUrl = "";
    private final List<AudioStream> audioStreams = new ArrayList<>();
    private final List<VideoStream> videoStreams = new ArrayList<>();
    private final List<VideoStream> videoOnlyStreams = new ArrayList<>();

    public StreamInfo(String url) {
        this.url = url;
    }

    /**
     * Fetches the stream page through the Downloader NewPipe was given. The stand-in reads no streams from it,
     * so it ends as the extractor does on a page it does not know: with a ParsingException.
     */
    public static StreamInfo getInfo(StreamingService service, String url) throws IOException, ExtractionException {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            throw new ParsingException("Malformed url: " + url);
        }
        NewPipe.getDownloader().get(url);
        throw new ParsingException("Could not extract streams from " + url);
    }

    public String getUrl() {
        return url;
    }

    public String getDashMpdUrl() {
        return dashMpdUrl;
    }

    public void setDashMpdUrl(String dashMpdUrl) {
        this.dashMpdUrl = dashMpdUrl;
    }

    public List<AudioStream> getAudioStreams() {
        return audioStreams;
    }

    public List<VideoStream> getVideoStreams() {
        return videoStreams;
    }

    public List<VideoStream> getVideoOnlyStreams() {
        return videoOnlyStreams;
    }
}
