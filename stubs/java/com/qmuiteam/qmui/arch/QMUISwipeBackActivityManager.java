// Stand-in for QMUI arch's QMUISwipeBackActivityManager (not served here): the stand-in QMUIActivity has no
// swipe-back, so init has nothing to track.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public final class QMUISwipeBackActivityManager {
    private QMUISwipeBackActivityManager() {
    }

    public static void init(Application application) {
    }
}
