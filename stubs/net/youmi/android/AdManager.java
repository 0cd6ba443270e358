// Stand-in for the ad SDK net.youmi.android: no ad service is reached; init only takes the app's keys.
package net.youmi.android;

public class AdManager {
    public static void init(String appId, String appSecret, int refreshSeconds, boolean testMode, String version) {
    }
}
