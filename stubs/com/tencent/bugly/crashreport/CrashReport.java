// Stand-in for the Bugly crash-report SDK: nothing is installed, nothing is sent.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context) {
    }
}
