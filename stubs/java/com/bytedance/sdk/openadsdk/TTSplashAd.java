// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, not served here): no network; every ad is a blank view.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class TTSplashAd {
    private final View splashView;
    private AdInteractionListener interactionListener;
    private boolean ended;

    TTSplashAd(Context context) {
        splashView = new View(context);
        splashView.setBackgroundColor(Color.LTGRAY);
        // Clicking the plain ad skips it.
        splashView.setOnClickListener(v -> end(false));
    }

    /** The ad ends once: skipped, or its time is over. */
    private void end(boolean timeOver) {
        if (ended || interactionListener == null) {
            return;
        }
        ended = true;
        if (timeOver) {
            interactionListener.onAdTimeOver();
        } else {
            interactionListener.onAdSkip();
        }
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

    /** The plain ad shows for three seconds, then its time is over. */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        // Only onAdSkip or onAdTimeOver reach the listener here, and a click counts as a skip; the
        // SDK calls onAdShow when the splash appears and onAdClicked on a click.
        interactionListener = listener;
        splashView.postDelayed(() -> end(true), 3000);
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
