// Stand-in for a crash-guard library: the settings are kept, no handler is installed.
package crash.guard;

import crash.guard.callback.ErrorListener;

public class ErrorConfig {
    public static ErrorConfig instance;

    public final ErrorListener errorHandler;
    public final boolean enableLogging;

    public ErrorConfig(Builder builder) {
        errorHandler = builder.errorHandler;
        enableLogging = builder.enableLogging;
    }

    public static class Builder {
        public ErrorListener errorHandler;
        public boolean enableLogging;
    }
}
