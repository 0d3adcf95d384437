/*
 * Optional app-wide styles that each new LoadingLayout clones over its built-in defaults.
 */
package com.hn.library.loadstate;

public class GlobalConfigs {
    public static LoadingLayout.Config sEmptyConfig;
    public static LoadingLayout.Config sNoNetworkConfig;
    public static LoadingLayout.Config sErrorConfig;
}
