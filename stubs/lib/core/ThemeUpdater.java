// Stand-in for a gift-box ad SDK: its start-up task, which does nothing here.
package lib.core;

public class ThemeUpdater implements Runnable {
    @Override
    public void run() {
    }
}
