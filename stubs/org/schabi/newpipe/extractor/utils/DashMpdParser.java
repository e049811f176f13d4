/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It reads nothing of
 * YouTube's or SoundCloud's own page formats: it reads pages of one plain form, written at the top of
 * SearchInfo and StreamInfo, that it fetches through the Downloader it is given. */
package org.schabi.newpipe.extractor.utils;

import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.VideoStream;

import java.util.List;

/** The types of a DASH manifest reading; the reading itself is MusicUtils.getStreams. */
public final class DashMpdParser {
    private DashMpdParser() {
    }

    public static class DashMpdParsingException extends ParsingException {
        public DashMpdParsingException(String message, Exception e) {
            super(message, e);
        }
    }

    public static class ParserResult {
        private final List<VideoStream> videoStreams;
        private final List<AudioStream> audioStreams;
        private final List<VideoStream> videoOnlyStreams;
        private final List<VideoStream> segmentedVideoStreams;
        private final List<AudioStream> segmentedAudioStreams;
        private final List<VideoStream> segmentedVideoOnlyStreams;

        public ParserResult(List<VideoStream> videoStreams, List<AudioStream> audioStreams,
                            List<VideoStream> videoOnlyStreams, List<VideoStream> segmentedVideoStreams,
                            List<AudioStream> segmentedAudioStreams, List<VideoStream> segmentedVideoOnlyStreams) {
            this.videoStreams = videoStreams;
            this.audioStreams = audioStreams;
            this.videoOnlyStreams = videoOnlyStreams;
            this.segmentedVideoStreams = segmentedVideoStreams;
            this.segmentedAudioStreams = segmentedAudioStreams;
            this.segmentedVideoOnlyStreams = segmentedVideoOnlyStreams;
        }

        public List<VideoStream> getVideoStreams() {
            return videoStreams;
        }

        public List<AudioStream> getAudioStreams() {
            return audioStreams;
        }

        public List<VideoStream> getVideoOnlyStreams() {
            return videoOnlyStreams;
        }

        public List<VideoStream> getSegmentedVideoStreams() {
            return segmentedVideoStreams;
        }

        public List<AudioStream> getSegmentedAudioStreams() {
            return segmentedAudioStreams;
        }

        public List<VideoStream> getSegmentedVideoOnlyStreams() {
            return segmentedVideoOnlyStreams;
        }
    }
}
