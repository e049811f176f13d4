package app.music.main.util;

import com.music.app.helper.PreferenceStore;

/** Another name the MV screen uses for {@link PreferenceStore}; it adds nothing. */
public class PrefWriter extends PreferenceStore {
}
