// Stand-in for MoPub's SDK init listener.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
