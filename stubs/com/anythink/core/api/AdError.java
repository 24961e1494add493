package com.anythink.core.api;

/**
 * Stand-in for the AnyThink ad SDK (not served by any registry here): a failed load or play.
 */
public class AdError {
    private final String fullErrorInfo;

    public AdError(String fullErrorInfo) {
        this.fullErrorInfo = fullErrorInfo;
    }

    public String getFullErrorInfo() {
        return fullErrorInfo;
    }
}
