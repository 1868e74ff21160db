// Stand-in for the Nielsen App SDK notifier interface: receives SDK events.
package com.zenmeno.storage;

public interface IAppNotifier {
    void onAppSdkEvent(long timestamp, int code, String description);
}
