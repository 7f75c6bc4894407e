// Stand-in for MSAL (com.microsoft.identity.client), a sign-in service that is not rebuilt here: the
// plain stand-in signs in on the device and asks no outside server.
// This logger writes to android.util.Log when logcat logging is on, leaving out personal data unless
// PII logging is on.
package com.microsoft.identity.client;

import android.util.Log;

public final class Logger {

    public enum LogLevel {
        VERBOSE
    }

    private static final Logger INSTANCE = new Logger();

    private volatile boolean logcatEnabled;
    private volatile boolean piiEnabled;
    private volatile LogLevel logLevel = LogLevel.VERBOSE;

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void setEnableLogcatLog(boolean enable) {
        logcatEnabled = enable;
    }

    public void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public void setEnablePII(boolean enable) {
        piiEnabled = enable;
    }

    void log(String tag, String message, String personalData) {
        if (!logcatEnabled || logLevel != LogLevel.VERBOSE) return;
        Log.v(tag, personalData != null && piiEnabled ? message + ": " + personalData : message);
    }
}
