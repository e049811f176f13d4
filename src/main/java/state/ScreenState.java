package state;

/** Whether the player screen is in front. */
public class ScreenState {

    private static final ScreenState instance = new ScreenState();

    public volatile boolean active;

    public static ScreenState getInstance() {
        return instance;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
