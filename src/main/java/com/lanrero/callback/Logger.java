package com.lanrero.callback;

/**
 * Hears a request through: onRequestStarted as it is sent, onRequestResult once it is answered,
 * each with the request code that the caller gave.
 */
public interface Logger {
    void onRequestStarted(int requestCode);

    void onRequestResult(boolean success, Object data, String message, int requestCode);

}
