// Replacement for the image chooser library's listener (com.c.a.a.e, as the callers name it).
package com.c.a.a;

public interface e {
    /** an image was chosen */
    void a(b image);

    /** choosing failed */
    void a(String reason);
}
