/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It reads nothing of
 * YouTube's or SoundCloud's own page formats: it reads pages of one plain form, written at the top of
 * SearchInfo and StreamInfo, that it fetches through the Downloader it is given. */
package org.schabi.newpipe.extractor.localization;

public class ContentCountry {
    public static final ContentCountry DEFAULT = new ContentCountry("GB");

    private final String countryCode;

    public ContentCountry(String countryCode) {
        this.countryCode = countryCode;
    }
}
