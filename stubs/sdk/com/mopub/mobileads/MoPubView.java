// Stand-in for MoPub's banner view: every load fills (posted to the main looper).
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    private BannerAdListener listener;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Always loads and adds no ad view, whereas MoPub can call onBannerFailed and refreshes by
        // itself.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) {
                listener.onBannerLoaded(this);
            }
        });
    }

    public void forceRefresh() {
        loadAd();
    }

    public void destroy() {
        destroyed = true;
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);
        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
        void onBannerClicked(MoPubView banner);
        void onBannerExpanded(MoPubView banner);
        void onBannerCollapsed(MoPubView banner);
    }
}
