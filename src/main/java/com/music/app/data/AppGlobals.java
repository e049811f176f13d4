package com.music.app.data;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.music.PrefKeys;

import okhttp3.OkHttpClient;

/** State shared across the app: the one HTTP client, and the two permissions the app asks for at start. */
public class AppGlobals {

    /** Made once, by the first screen that needs it (60 s timeouts, no proxy). */
    public static OkHttpClient httpClient;

    /** The first permission WelcomeActivity asks for. */
    public static boolean isFirstPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context,
                PrefKeys.decode("EgoCAQtYVV0UAwEJWEIADQkdSmN0MCs0NztwZDctKQ==")) == PackageManager.PERMISSION_GRANTED;
    }

    /** The second permission WelcomeActivity asks for. */
    public static boolean isSecondPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context,
                PrefKeys.decode("EgoCAQtYVV0UAwEJWEIADQkdSmZjOjAjLCFpZTY2KDIobmInKzQyI3Q=")) == PackageManager.PERMISSION_GRANTED;
    }
}
