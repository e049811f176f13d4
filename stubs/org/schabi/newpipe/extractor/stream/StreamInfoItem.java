/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It reads nothing of
 * YouTube's or SoundCloud's own page formats: it reads pages of one plain form, written at the top of
 * SearchInfo and StreamInfo, that it fetches through the Downloader it is given. */
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.InfoItem;

public class StreamInfoItem extends InfoItem {
    private final String uploaderName;

    public StreamInfoItem(String url, String name, String thumbnailUrl, String uploaderName) {
        super(url, name, thumbnailUrl);
        this.uploaderName = uploaderName;
    }

    public String getUploaderName() {
        return uploaderName;
    }
}
