/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It extracts nothing from
 * YouTube or SoundCloud; it fetches through the Downloader it is given and reports no items, or an extraction
 * error, as the real extractor does on content it does not know. */
package org.schabi.newpipe.extractor.localization;

public class ContentCountry {
    public static final ContentCountry DEFAULT = new ContentCountry("GB");

    private final String countryCode;

    public ContentCountry(String countryCode) {
        this.countryCode = countryCode;
    }
}
