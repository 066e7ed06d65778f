// Replacement for a websocket client library's exception (de.a.a.e, as the caller names it).
package de.a.a;

public class e extends Exception {
    public e(String message) {
        super(message);
    }
}
