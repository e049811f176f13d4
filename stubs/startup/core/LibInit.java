// Stand-in for a start-up SDK: nothing to set up, nothing is sent.
package startup.core;

import android.content.Context;

public class LibInit {
    public static void init(Context context) {
    }
}
