package com.evmero.hband.activity.callback;

/**
 * Progress of a file download: bytes read so far, the whole length (-1 when the server gives
 * none) and whether the body has been read to its end.
 */
public interface OnDownLoadProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
