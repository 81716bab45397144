package com.lanrero.callback;

/**
 * The level set here applies across calls, and each log call also carries its own showLog flag.
 */
public interface Logger {
    void setLevel(int i);

    void log(boolean showLog, Object what, String message, int value);

}
