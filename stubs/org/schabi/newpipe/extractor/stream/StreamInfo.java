/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It reads nothing of
 * YouTube's or SoundCloud's own page formats: it reads pages of one plain form, written at the top of
 * SearchInfo and StreamInfo, that it fetches through the Downloader it is given.
 *
 * A stream page is HTML: each source element (or src attribute) of an audio element is an AudioStream, of a video
 * element a VideoStream, resolved against the page's address, with the MediaFormat whose mime type its type
 * attribute gives (none when no MediaFormat has it). */
package org.schabi.newpipe.extractor.stream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.downloader.Response;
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

    /** Fetches the stream page and reads its streams; a page with none ends in a ParsingException. */
    public static StreamInfo getInfo(StreamingService service, String url) throws IOException, ExtractionException {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            throw new ParsingException("Malformed url: " + url);
        }
        Response response = NewPipe.getDownloader().get(url);
        StreamInfo info = new StreamInfo(url);
        for (Element media : Jsoup.parse(response.responseBody(), response.latestUrl()).select("audio, video")) {
            Elements sources = media.select("source[src]");
            if (media.hasAttr("src")) {
                sources.add(0, media);
            }
            for (Element source : sources) {
                MediaFormat format = null;
                for (MediaFormat candidate : MediaFormat.values()) {
                    if (candidate.mimeType.equals(source.attr("type").split(";")[0].trim())) {
                        format = candidate;
                    }
                }
                if (media.tagName().equals("audio")) {
                    info.audioStreams.add(new AudioStream(source.absUrl("src"), format, -1));
                } else {
                    info.videoStreams.add(new VideoStream(source.absUrl("src"), format, "", false));
                }
            }
        }
        if (info.audioStreams.isEmpty() && info.videoStreams.isEmpty()) {
            throw new ParsingException("Could not extract streams from " + url);
        }
        return info;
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
