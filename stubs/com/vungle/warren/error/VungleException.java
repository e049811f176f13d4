// Stand-in for the Vungle SDK: nothing loads, nothing is sent.
package com.vungle.warren.error;

public class VungleException extends Exception {
    public VungleException(String message) {
        super(message);
    }
}
