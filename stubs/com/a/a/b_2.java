// Stand-in for the Adjust 3.x SDK activity kind (ActivityKind).
package com.a.a;

public enum b_2 {
    SESSION;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
