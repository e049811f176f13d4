package app.music;

/** Another name MusicUtils uses for {@link PrefKeys}; it adds nothing. */
public class AppConstants extends PrefKeys {
}
