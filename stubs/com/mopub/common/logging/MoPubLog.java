// Stand-in for the MoPub SDK: nothing loads, nothing is sent.
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        DEBUG, INFO
    }
}
