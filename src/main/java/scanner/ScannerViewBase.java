/*
 * Shows a camera preview in a SurfaceView with the FinderOverlay on top, and passes the frames to
 * the subclass through onPreviewFrame. setupCameraPreview takes an opened camera and builds the
 * child views. When the surface reports its size, surfaceChanged attaches the camera, sets its
 * orientation and focus mode, starts the preview and arms the first one-shot frame callback.
 * stopCamera releases the camera and quits the camera thread.
 */
package scanner;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Camera preview with the viewfinder drawn over it. The camera is opened on cameraThread and the
 * preview starts once the preview surface exists; the subclass receives the preview frames.
 */
public abstract class ScannerViewBase extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public CameraThread cameraThread;
    public Camera camera;
    public int cameraId;
    public SurfaceView preview;
    public FinderOverlay finderOverlay;
    public boolean autoFocusEnabled;
    public boolean scaleToFill;
    public boolean laserEnabled;
    public int laserColor;
    public int borderColor;
    public int maskColor;
    public int borderWidth;
    public int borderLength;
    public boolean cornerRounded;
    public int cornerRadius;
    public boolean squareFinder;
    public float aspectTolerance;

    public ScannerViewBase(Context context) {
        super(context);
    }

    /**
     * finderOverlay must be set before this call, since it is added as a child. Removing all
     * children first keeps repeated setups from stacking previews, and adding the overlay last
     * puts it on top.
     */
    public final void setupCameraPreview(Camera camera, int cameraId) {
        this.camera = camera;
        this.cameraId = cameraId;
        removeAllViews();
        this.preview = new SurfaceView(getContext());
        this.preview.getHolder().addCallback(this);
        addView(this.preview);
        addView(this.finderOverlay);
    }

    public final void stopCamera() {
        // The frame callback is cleared before the preview stops and the camera is released, so no
        // more frames reach this view. Setting camera to null makes a repeat call skip this block,
        // and makes surfaceChanged return early.
        if (this.camera != null) {
            this.camera.setOneShotPreviewCallback(null);
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }
        if (this.cameraThread != null) {
            this.cameraThread.quit();
            this.cameraThread = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Camera camera = this.camera;
        if (camera == null) {
            return;
        }
        // The preview is stopped before the display, orientation and parameters change, and
        // restarted at the end. If the display cannot be set, the preview stays stopped.
        camera.stopPreview();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(this.cameraId, info);
        // getRotation returns 0 to 3 quarter turns, so degrees is 0, 90, 180 or 270.
        int degrees = 90 * getContext().getSystemService(WindowManager.class).getDefaultDisplay().getRotation();
        // The front camera's formula makes up for its mirrored preview. Example: sensor 270 and
        // rotation 90 give (720-270-90)%360 = 0. For the back camera, sensor 90 and rotation 0
        // give 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            camera.setDisplayOrientation((720 - info.orientation - degrees) % 360);
        } else {
            camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
        }
        // Continuous-picture focus is set only if the camera lists it; otherwise the parameters
        // are left unchanged.
        if (this.autoFocusEnabled) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
        }
        camera.startPreview();
        // Arms the first frame; QrScannerView re-arms the callback after each frame that holds no
        // code.
        camera.setOneShotPreviewCallback(this);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
