// Replacement for a websocket client library's connection handler (de.a.a.f, as the caller names it).
package de.a.a;

public interface f {
    /** opened */
    void a();

    /** a text message arrived */
    void a(String payload);

    /** closed, with code and reason */
    void a(int code, String reason);
}
