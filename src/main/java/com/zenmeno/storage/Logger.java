package com.zenmeno.storage;

import android.util.Log;

import java.util.Locale;

/**
 * Writes the SDK's formatted log lines to the Android log under one tag. The level is a letter
 * (D, I, W, E); a line is written only while LogConfig lets its level through. A non-zero code
 * (the error class, e.g. 9 for network errors) leads the line.
 */
class Logger
{
    private String tag = "";

    public Logger(String tag)
    {
        this.tag = tag;
    }

    public void write(char level, String format, Object... args)
    {
        write(0, level, format, args);
    }

    public void write(int code, char level, String format, Object... args)
    {
        // The check comes first, so dropped lines are never formatted.
        if (LogConfig.isLogLevelEnabled(level))
        {
            Log.println(LogConfig.priority(level), tag, message(code, format, args));
        }
    }

    public void writeException(Throwable error, char level, String format, Object... args)
    {
        writeException(error, 0, level, format, args);
    }

    public void writeException(Throwable error, int code, char level, String format, Object... args)
    {
        if (LogConfig.isLogLevelEnabled(level))
        {
            Log.println(LogConfig.priority(level), tag, message(code, format, args) + "\n" + Log.getStackTraceString(error));
        }
    }

    private static String message(int code, String format, Object... args)
    {
        // Without args the format is used as is, so a '%' in it is not parsed.
        String text = args.length == 0 ? format : String.format(Locale.US, format, args);
        // Code 9 gives "[9] text"; code 0 adds no prefix.
        return code == 0 ? text : "[" + code + "] " + text;
    }
}
