package app;

import app.music.PrefKeys;

/** Another name PlayerFragment uses for {@link PrefKeys}; it adds nothing. */
public class StringDecoder extends PrefKeys {
}
