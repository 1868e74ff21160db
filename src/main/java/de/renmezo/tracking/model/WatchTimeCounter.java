/*
 * Adds up watch time from successive playback positions, counting only forward steps. It also
 * reports each new milestone once, until a zero milestone lowers the mark again.
 */
package de.renmezo.tracking.model;

public class WatchTimeCounter {

    private int lastMilestone = -1;
    private int lastPosition = -1;
    private int watchTime;

    public void reset() {
        lastPosition = -1;
    }

    public void updatePosition(int pos) {
        if (pos >= 0) {
            // The first position after a reset, and any backward jump, only re-anchors. For
            // example, 1000 then 4000 adds 3000, and a following 2000 adds nothing.
            if (lastPosition != -1 && pos > lastPosition) {
                watchTime += pos - lastPosition;
            }

            lastPosition = pos;
        }
    }

    public int getWatchTime() {
        return watchTime;
    }

    /**
     * Starting at -1: 25 returns true, then 25 or 10 return false and 50 returns true. Passing 0
     * returns false but sets the mark to 0, so 25 returns true again. Negative values always
     * return false.
     */
    public boolean checkMilestone(int value) {
        boolean returnValue = false;
        if (value == 0) {
            lastMilestone = 0;
        } else if (value > Math.max(0, lastMilestone)) {
            lastMilestone = value;
            returnValue = true;
        }

        return returnValue;
    }

    public int getLastPosition() {
        return Math.max(0, lastPosition);
    }

}
