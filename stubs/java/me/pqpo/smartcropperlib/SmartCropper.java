// Stand-in for SmartCropper (not served here): the real library loads an edge detector here; edge detection is
// beyond any served package, so CropImageView takes the whole picture as its crop points and nothing is loaded.
package me.pqpo.smartcropperlib;

import android.content.Context;

public final class SmartCropper {
    private SmartCropper() {
    }

    public static void buildImageDetector(Context context) {
    }
}
