/*
 * Runs one capture on a background handler. openCamera reads the lens's focus modes and sizes,
 * sets up the JPEG reader and opens the device. stateHelper's onOpened then calls
 * createPreviewSession, which starts a repeating preview whose frames pass through
 * captureCallback. A still request from takePicture lands in the image reader, whose listener
 * hands the bytes on and finishes the activity. stateHelper, textureView, backgroundHandler and
 * currentCameraId must be set before openCamera runs; closeCamera releases the session, device and
 * reader.
 */
package bridge;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.appcompat.app.AppCompatActivity;

import app.link.PendingCallback;

import com.torraro.lgtwins.mobileapp.components.AutoFitTextureView;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Camera2 preview and still capture of the camera screen. cameraReady tells that the camera can
 * autofocus: the shutter then locks the focus first (afTriggerState) and captureCallback takes
 * the picture once the focus is locked. The JPEG goes back to the page as base64 through
 * PendingCallback.
 */
public class CameraBaseActivity extends AppCompatActivity {

    public CameraStateHelper stateHelper;
    public AutoFitTextureView textureView;
    public String savedCameraId = "0";
    public String defaultCameraId = "1";
    public String currentCameraId;
    public HandlerThread backgroundThread;
    public Handler backgroundHandler;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public CaptureRequest.Builder requestBuilder;
    public ImageReader imageReader;
    public Size previewSize;
    /**
     * True when the camera lists any autofocus mode other than OFF; recomputed by each openCamera.
     */
    public boolean cameraReady;
    /**
     * captureCallback acts only while this equals CONTROL_AF_TRIGGER_START, and sets it back to
     * IDLE once focus settles.
     */
    public int afTriggerState;

    public final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            openCamera(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    public final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            // Runs for every completed preview frame; frames that arrive while no focus trigger is
            // pending are ignored.
            if (afTriggerState != CameraMetadata.CONTROL_AF_TRIGGER_START) {
                return;
            }
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            // A missing AF state counts as settled, and so do both locked states, so the picture
            // is taken even when focus ends NOT_FOCUSED_LOCKED.
            if (afState == null || afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                    || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                // Reset before takePicture so preview frames that complete before the still
                // capture don't ask for a second picture.
                afTriggerState = CameraMetadata.CONTROL_AF_TRIGGER_IDLE;
                takePicture();
            }
        }
    };

    public final ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = reader.acquireNextImage();
            // A JPEG image has a single plane whose buffer holds the whole compressed file;
            // remaining() sizes the copy.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            image.close();
            // NO_WRAP keeps the base64 text on one line. The string is left in PendingCallback,
            // and the result intent carries only the back_for_base64 marker.
            PendingCallback.INSTANCE.pendingValue = Base64.encodeToString(bytes, Base64.NO_WRAP);
            Intent dataIntent = new Intent();
            dataIntent.putExtra("backType", "back_for_base64");
            setResult(RESULT_OK, dataIntent);
            finish();
        }
    };

    public final void openCamera(int width, int height) {
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(currentCameraId);
            // Reset before the scan. A camera listing only AF_MODE_OFF (0) leaves it false; one
            // listing 0, 1 and 4 sets it true.
            cameraReady = false;
            for (int mode : characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)) {
                if (mode != CameraMetadata.CONTROL_AF_MODE_OFF) {
                    cameraReady = true;
                }
            }
            // Only sizes that the camera lists configure a session: the largest JPEG size for the
            // picture, and a preview size of its shape, which the texture view takes (portrait).
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Picks the JPEG size with the most pixels. The area is computed in long so width
            // times height can't overflow; for example 4032x3024 gives 12,192,768.
            Size largest = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)),
                    Comparator.comparingLong(size -> (long) size.getWidth() * size.getHeight()));
            Size[] previewSizes = map.getOutputSizes(SurfaceTexture.class);
            previewSize = previewSizes[0];
            for (Size size : previewSizes) {
                // Cross-multiplying compares aspect ratios exactly, without division. With largest
                // 4032x3024, 1440x1080 matches because 1440*3024 and 1080*4032 both equal
                // 4,354,560.
                if ((long) size.getWidth() * largest.getHeight() == (long) size.getHeight() * largest.getWidth()) {
                    previewSize = size;
                    break;
                }
            }
            // Height is passed before width, so a 1440x1080 preview gives the view a 1080:1440
            // ratio.
            textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
            imageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), ImageFormat.JPEG, 2);
            imageReader.setOnImageAvailableListener(imageListener, backgroundHandler);
            manager.openCamera(currentCameraId, stateHelper, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public final void createPreviewSession() {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);
            // Only the preview surface is targeted, but the reader's surface is also given to the
            // session so takePicture can aim a request at it later.
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            requestBuilder.addTarget(surface);
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // The camera may have been closed while the session was configuring;
                            // in that case nothing is started.
                            if (cameraDevice == null) {
                                return;
                            }
                            captureSession = session;
                            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                            try {
                                session.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
                            } catch (CameraAccessException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                        }
                    }, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public final void takePicture() {
        try {
            // A fresh still-capture request aimed only at the reader. Its image comes back through
            // imageListener, so no capture callback is passed.
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            captureSession.capture(builder.build(), null, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public final void closeCamera() {
        // Closes the session first, then the device, then the reader. Each is nulled, so repeated
        // calls skip it and onConfigured sees the device as gone.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    public final void reopenCamera() {
        // With the texture ready the camera opens now; otherwise the listener opens it once the
        // texture appears.
        if (textureView.isAvailable()) {
            openCamera(textureView.getWidth(), textureView.getHeight());
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }
}
