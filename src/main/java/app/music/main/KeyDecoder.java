package app.music.main;

import app.music.PrefKeys;

/** Another name the player and MV screens use for {@link PrefKeys}; it adds nothing. */
public class KeyDecoder extends PrefKeys {
}
