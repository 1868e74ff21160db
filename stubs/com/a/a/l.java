// Stand-in for the Adjust 3.x SDK finished-tracking listener (OnFinishedListener).
package com.a.a;

public interface l {
    void a(q responseData);
}
