// Stand-in for a crash-guard library: told about a caught error.
package crash.guard.callback;

public interface ErrorListener {
    void onError(Exception e);
}
