// Stand-in for the Nielsen App SDK notifier interface (IAppNotifier): receives SDK events.
package com.zenmeno.storage;

public interface s {
    void a(long timestamp, int code, String description);
}
