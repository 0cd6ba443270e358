// Stand-in for the ad SDK net.youmi.android: the callbacks an ad view reports to its host.
package net.youmi.android;

public interface AdListener {
    void onConnectFailed();

    void onReceiveAd();
}
