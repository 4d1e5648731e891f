// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, not served here): no network; every ad is a blank view.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class TTSplashAd {
    private final View splashView;
    private AdInteractionListener interactionListener;

    TTSplashAd(Context context) {
        splashView = new View(context);
        splashView.setBackgroundColor(Color.LTGRAY);
        // Clicking the plain ad skips it.
        splashView.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onAdSkip();
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }

    /** 0: a plain ad, not an app download. */
    public int getInteractionType() {
        return 0;
    }

    /** Nothing is ever downloaded here, so the listener only hears onIdle. */
    public void setDownloadListener(TTAppDownloadListener listener) {
        listener.onIdle();
    }
}
