package com.zenmeno.storage;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The SDK's clock and id source.
 */
class Time
{
    private static final AtomicLong lastId = new AtomicLong();

    /** Wall-clock time in milliseconds, as put on worker messages. */
    public static long now()
    {
        return System.currentTimeMillis();
    }

    /** A number never handed out before in this process, so worker names never clash. */
    public static long uniqueId()
    {
        // Atomic, so concurrent callers get distinct ids; the first is 1.
        return lastId.incrementAndGet();
    }
}
