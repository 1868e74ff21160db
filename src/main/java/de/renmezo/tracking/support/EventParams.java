/*
 * Builds string maps for tracking calls. build returns the builder's own map, so later add calls
 * still change it; a repeated key keeps the last value.
 */
package de.renmezo.tracking.support;

import java.util.HashMap;

public class EventParams extends HashMap<String, String> {
    public static class Builder {
        private final EventParams params = new EventParams();

        public Builder add(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder addWithFallback(String key, String value, String fallback) {
            // Only null takes the fallback; an empty string is kept.
            if (value == null) {
                params.put(key, fallback);
            } else {
                params.put(key, value);
            }
            return this;
        }

        public EventParams build() {
            return params;
        }
    }
}
