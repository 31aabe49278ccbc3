/*
 * Runnable that opens a camera by id on the thread that runs it, then passes the camera to the
 * scanner view on the main thread. The handler thread must be a CameraThread whose scannerView is
 * already set.
 */
package runner;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import scanner.CameraThread;
import scanner.ScannerViewBase;

/**
 * Opens the camera on the camera thread and hands it to the scanner view on the main thread.
 */
public final class CameraTask implements Runnable {

    public final int cameraId;
    public final HandlerThread handlerThread;

    public CameraTask(int cameraId, int mode, HandlerThread handlerThread) {
        this.cameraId = cameraId;
        this.handlerThread = handlerThread;
    }

    @Override
    public final void run() {
        // Only the view setup is posted to the main looper, because Android views may be changed
        // only on the main thread.
        final Camera camera = Camera.open(this.cameraId);
        final ScannerViewBase scannerView = ((CameraThread) this.handlerThread).scannerView;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                scannerView.setupCameraPreview(camera, cameraId);
            }
        });
    }
}
