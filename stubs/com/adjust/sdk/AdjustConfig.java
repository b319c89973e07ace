// Stand-in for the Adjust SDK's configuration (an attribution service, not rebuilt).
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

    private final String appToken;
    private final String environment;
    private int unbotifyLabel;
    private LogLevel logLevel;

    /**
     * The context is ignored, while the real AdjustConfig keeps the application context.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setUnbotifyLabel(int label) {
        unbotifyLabel = label;
    }

    public void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getEnvironment() {
        return environment;
    }

    public int getUnbotifyLabel() {
        return unbotifyLabel;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }
}
