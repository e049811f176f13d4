package common.prefs;

import com.music.app.helper.PreferenceStore;

/** Another name the home screen uses for {@link PreferenceStore}; it adds nothing. */
public class Prefs extends PreferenceStore {
}
