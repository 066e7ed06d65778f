// Replacement for the image chooser library's chosen image (com.c.a.a.b, as the callers name it).
package com.c.a.a;

public class b {
    private final String filePath;

    public b(String filePath) {
        this.filePath = filePath;
    }

    /** path of the chosen file */
    public String a() {
        return filePath;
    }
}
