/*
 * Download task states, each with the int stored in the database. DownloadManager treats states
 * below FINISHED (2) as unfinished.
 */
package com.privoto.gamelist.download;

public enum DownloadState {
    WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4), RESTART(5);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static DownloadState valueOf(int value) {
        for (DownloadState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        // Unknown ints fall back to STOPPED, so 9 reads as STOPPED.
        return STOPPED;
    }
}
