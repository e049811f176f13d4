package app.music.search;

/** The last start-up step of the app. */
public class Bootstrap {

    /** Nothing is left to set up here: SongFetcher.initServices() has readied the search services. */
    public static void init() {
    }
}
