package app.music.helper;

/**
 * App-wide runtime flags.
 */
public class AppSettings {
    /** True while a sleep timer is set: set by the timer dialog's start button, cleared by cancel and when it ends. */
    public static boolean sleepTimerActive;
}
