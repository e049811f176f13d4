/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It reads nothing of
 * YouTube's or SoundCloud's own page formats: it reads pages of one plain form, written at the top of
 * SearchInfo and StreamInfo, that it fetches through the Downloader it is given. */
package org.schabi.newpipe.extractor;

public enum MediaFormat {
    MPEG_4("MPEG-4", "video/mp4"),
    v3GPP("3GPP", "video/3gpp"),
    WEBM("WebM", "video/webm"),
    M4A("m4a", "audio/mp4"),
    WEBMA("WebM", "audio/webm"),
    MP3("MP3", "audio/mpeg");

    public final String name;
    public final String mimeType;

    MediaFormat(String name, String mimeType) {
        this.name = name;
        this.mimeType = mimeType;
    }
}
