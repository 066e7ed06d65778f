// Stand-in for the UT analytics SDK (not served): a tracker that drops what it is sent.
package com.ut.mini;

import java.util.Map;

public class UTTracker {
    public void send(Map<String, String> hit) {
    }
}
