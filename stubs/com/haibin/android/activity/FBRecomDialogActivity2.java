// Stand-in for a cross-promotion SDK: the promotion screen never opens.
package com.haibin.android.activity;

import android.app.Activity;

import com.haibin.android.bean.AdAppRems;

public class FBRecomDialogActivity2 {
    public static void start(Activity activity, AdAppRems app) {
    }
}
