// Stand-in for the UT analytics SDK (not served): builds a hit as a map of properties.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {
    public static class UTHitBuilder {
        protected final Map<String, String> properties = new HashMap<String, String>();

        public UTHitBuilder setProperties(Map<String, String> props) {
            properties.putAll(props);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(properties);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            properties.put("eventLabel", eventLabel);
        }
    }
}
