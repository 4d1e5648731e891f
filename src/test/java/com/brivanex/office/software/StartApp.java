/*
 * Launches the app under Robolectric with native graphics, lays the first screen's window out at a
 * fixed 540x960, draws it into a bitmap and writes it as a PNG. It then prints the screen's class,
 * its texts and the file's path to standard output.
 */
package com.brivanex.office.software;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the app in Robolectric from its launcher with the server
 * stand-in up, prints the screen it reaches and its texts, and writes target/screenshots/start.png.
 * Not a test: surefire runs it only when asked with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {
    @Test
    public void start() throws Exception {
        Activity activity = launch();
        View root = activity.getWindow().getDecorView();
        // Exact measure specs fix the size, so the layout and the picture do not depend on
        // Robolectric's display settings.
        root.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 540, 960);
        Bitmap bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        // Drawing works only after the measure and layout calls above, which give the views their
        // size.
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/start.png");
        // Creates target/screenshots if needed. If that fails, the FileOutputStream below throws
        // instead.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Texts: " + texts(root));
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
