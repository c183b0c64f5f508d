// Stand-in for MoPub's logger (only its log-level enum is used).
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        INFO
    }
}
