// Stand-in for a Vungle ad dialog screen: it never opens, nothing loads.
package gsyvideoplayer;

public class AdVungleDialogActivity {
    public static void notifyPlayRequested() {
    }
}
