// Stand-in for the ad network SDK's video ad validity (outside code that no registry serves).
package com.qq.e.comm.util;

public enum VideoAdValidity {
    NONE_CACHE("video not cached"),
    VALID("video valid"),
    SHOWED("video already shown"),
    OVERDUE("video expired");

    private final String message;

    VideoAdValidity(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
