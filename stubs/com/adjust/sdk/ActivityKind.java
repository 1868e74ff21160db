// Stand-in for the Adjust 3.x SDK activity kind.
package com.adjust.sdk;

public enum ActivityKind {
    /**
     * Only SESSION here; Adjust defines further kinds.
     */
    SESSION;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
