package app.music;

/**
 * The one class behind the calls that hide the app's own strings (preference keys and names,
 * argument keys, permission names, URLs). It does not decode them: each call hands back what it
 * is given, so a writer and a reader that make the same call on the same literal agree.
 * AppConstants, the name MusicUtils calls it by, extends it.
 */
public class PrefKeys {

    public static String decode(String value) {
        return value;
    }

    public static String getPrefsName(String value) {
        return decode(value);
    }

    public static String get(String value) {
        return decode(value);
    }

    public static String resolve(String value) {
        return decode(value);
    }

    public static String getKey(String value) {
        return decode(value);
    }
}
