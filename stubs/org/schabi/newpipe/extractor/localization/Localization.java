/* Stand-in for the NewPipe extractor library (not served): the members the app calls. It extracts nothing from
 * YouTube or SoundCloud; it fetches through the Downloader it is given and reports no items, or an extraction
 * error, as the real extractor does on content it does not know. */
package org.schabi.newpipe.extractor.localization;

public class Localization {
    public static final Localization DEFAULT = new Localization("en", "GB");

    private final String languageCode;
    private final String countryCode;

    public Localization(String languageCode, String countryCode) {
        this.languageCode = languageCode;
        this.countryCode = countryCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
