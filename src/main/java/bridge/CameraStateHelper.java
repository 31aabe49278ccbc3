package bridge;

import android.hardware.camera2.CameraDevice;

/**
 * The camera device's state callback: an opened camera gets the preview session, a lost or
 * failed one is closed.
 */
public class CameraStateHelper extends CameraDevice.StateCallback {

    public final CameraBaseActivity activity;

    public CameraStateHelper(CameraBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpened(CameraDevice camera) {
        this.activity.cameraDevice = camera;
        this.activity.createPreviewSession();
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        camera.close();
        this.activity.cameraDevice = null;
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        camera.close();
        this.activity.cameraDevice = null;
        this.activity.finish();
    }
}
