/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It reads nothing of
 * YouTube's or SoundCloud's own page formats: it reads pages of one plain form, written at the top of
 * SearchInfo and StreamInfo, that it fetches through the Downloader it is given. */
package org.schabi.newpipe.extractor.services.youtube;

/** What a YouTube format number (itag) stands for; the stand-in knows a few common ones. */
public class ItagItem {
    public enum ItagType {
        AUDIO,
        VIDEO,
        VIDEO_ONLY
    }

    private static final ItagItem[] ITAG_LIST = {
            new ItagItem(18, ItagType.VIDEO, 0, "360p"),
            new ItagItem(22, ItagType.VIDEO, 0, "720p"),
            new ItagItem(137, ItagType.VIDEO_ONLY, 0, "1080p"),
            new ItagItem(140, ItagType.AUDIO, 128, null),
            new ItagItem(251, ItagType.AUDIO, 160, null),
    };

    public final int id;
    public final ItagType itagType;
    public final int avgBitrate;
    public final String resolutionString;

    public ItagItem(int id, ItagType itagType, int avgBitrate, String resolutionString) {
        this.id = id;
        this.itagType = itagType;
        this.avgBitrate = avgBitrate;
        this.resolutionString = resolutionString;
    }

    /** The item for an itag, or null for one the stand-in does not know. */
    public static ItagItem findItag(int itagId) {
        for (ItagItem item : ITAG_LIST) {
            if (item.id == itagId) {
                return item;
            }
        }
        return null;
    }
}
