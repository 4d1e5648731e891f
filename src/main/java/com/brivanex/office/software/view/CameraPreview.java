/*
 * Shows the back camera on this view's surface and saves one JPEG per takePicture call. The
 * preview starts only once both the camera (opened in onResume) and the surface (surfaceCreated)
 * exist; whichever comes second triggers startPreview. surfaceDestroyed stops the preview but
 * keeps the camera, and onPause releases it. setOutPutDir must be called before takePicture. The
 * write and the listener call run on the thread that opened the camera.
 */
package com.brivanex.office.software.view;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The scan screen's camera preview (android.hardware.Camera). onResume(activity) opens the back camera,
 * onPause releases it; takePicture writes the camera's JPEG into the file given by setOutPutDir and then hands
 * its path to the SaveListener (the camera calls back on the main thread, which opened it).
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public interface SaveListener {
        void onSave(String path);
    }

    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; startPreview waits for it because
     * setPreviewDisplay needs a live surface.
     */
    private boolean surfaceReady;
    /**
     * The file the JPEG is written to; each new picture overwrites it.
     */
    private File outPutDir;
    private SaveListener saveListener;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOutPutDir(File outPutDir) {
        this.outPutDir = outPutDir;
    }

    public void setSaveListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public void takePicture() {
        if (camera == null) {
            return;
        }
        // Only the third callback, which receives the JPEG bytes, is given; the shutter and raw
        // callbacks are null. If the write fails, the error is logged and the listener is not
        // called.
        camera.takePicture(null, null, (data, cam) -> {
            try (FileOutputStream out = new FileOutputStream(outPutDir)) {
                out.write(data);
            } catch (IOException e) {
                Log.e("CameraPreview", "Cannot write " + outPutDir, e);
                return;
            }
            if (saveListener != null) {
                saveListener.onSave(outPutDir.getAbsolutePath());
            }
        });
    }

    /**
     * Opens the first back camera (a device without one shows no preview), turned to the screen's rotation.
     */
    public void onResume(Activity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                camera = Camera.open(id);
                // getRotation gives 0 to 3 quarter turns, so multiplying by 90 gives the display
                // rotation in degrees.
                int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
                // Adding 360 keeps the result non-negative: a sensor at 90 with the screen turned
                // 270 gives (90 - 270 + 360) % 360 = 180, and at rotation 0 it stays 90.
                camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
                startPreview();
                return;
            }
        }
    }

    public void onPause() {
        if (camera != null) {
            // The preview is stopped before release. camera is set to null so takePicture and
            // startPreview do nothing until the next onResume.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException e) {
            Log.e("CameraPreview", "Cannot show the preview", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            // The camera stays open, and surfaceCreated restarts the preview on the new surface.
            camera.stopPreview();
        }
    }
}
