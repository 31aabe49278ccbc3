/*
 * Robolectric tests of the page-to-camera round trip. A page URL opens CameraActivity for a
 * result, and that result is run in the page as a JavaScript callback call. A shadow ImageReader
 * returns a new JpegCapture for each image it is asked for, so the test can compare the Base64
 * sent to the page with the captured bytes. setUp registers one back camera with fixed output
 * sizes, so the sizes CameraActivity picks can be asserted exactly.
 */
package com.torraro.lgtwins.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.util.Size;
import android.view.View;
import android.webkit.WebView;

import cameradevice.JpegCapture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.util.Base64;

/** The camera screen: the shutter's picture, or nothing on close, goes back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraCaptureTest.DeviceImageReader.class)
public class CameraCaptureTest {

    /** The device side of the app's ImageReader: the next image is the device's JPEG capture. */
    @Implements(ImageReader.class)
    public static class DeviceImageReader extends ShadowImageReader {
        /**
         * Static so the test can read the last capture after the activity has used it; each
         * acquire replaces it.
         */
        static JpegCapture captured;
        @RealObject ImageReader reader;

        @Implementation
        protected Image acquireNextImage() {
            captured = new JpegCapture(reader.getWidth(), reader.getHeight());
            return captured;
        }
    }

    private MainActivity main;
    private CameraManager cameraManager;

    @Before
    public void setUp() {
        cameraManager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // The back camera lists continuous-picture autofocus. The shutter test later reports a
        // locked focus before the image arrives.
        shadowOf(back).set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES,
                new int[]{CameraMetadata.CONTROL_AF_MODE_OFF, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE});
        // What the camera offers, none of it the view's size: JPEG (the device's BLOB format) 4:3 at
        // most, previews 16:9 and 4:3.
        int blob = 0x21;
        // The assertions below expect the largest JPEG size, 1600x1200, and the 4:3 preview,
        // 800x600, that matches its shape, rather than either 16:9 size.
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(blob, new Size(1280, 720)).addOutputSize(blob, new Size(1600, 1200))
                .addOutputSize(new Size(1280, 720)).addOutputSize(new Size(800, 600)).build());
        shadowOf(cameraManager).addCamera("0", back);
        // setup drives the activity to resumed, so the WebView and its client exist before the
        // tests use them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Camera permission is granted after the main activity is set up but before any camera
        // screen starts.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private ShadowActivity.IntentForResult openCameraFromPage() {
        WebView webView = main.webView;
        // Calls the WebView client directly with the getCamera URL. The callback parameter,
        // onPhoto, names the page function that gets the result. The client must start the camera
        // activity for a result with request code 8224.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.teamapp.example/getCamera?callback=onPhoto");
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(8224, request.requestCode);
        return request;
    }

    private String resultToPage(ShadowActivity.IntentForResult request, CameraActivity camera) {
        // The camera activity must be finishing with RESULT_OK and a backType of back_for_base64.
        // Its intent is then handed to MainActivity as if the system had returned it, and the last
        // script the WebView ran is returned.
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals("back_for_base64", shadowOf(camera).getResultIntent().getStringExtra("backType"));
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        return shadowOf(main.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void shutterSendsThePictureToThePage() {
        ShadowActivity.IntentForResult request = openCameraFromPage();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        // The device: the preview surface appears, the camera opens and the session is configured.
        SurfaceTexture texture = new SurfaceTexture(0);
        camera.textureView.setSurfaceTexture(texture);
        // A 480x640 portrait surface: the 800x600 preview is turned to 600x800 for the texture's
        // aspect ratio, as asserted below.
        camera.surfaceTextureListener.onSurfaceTextureAvailable(texture, 480, 640);
        // Running the background looper's queued work opens the camera and configures the session,
        // which sets cameraReady.
        shadowOf(camera.backgroundThread.getLooper()).idle();
        assertTrue(camera.cameraReady);
        assertEquals(new Size(1600, 1200), new Size(camera.imageReader.getWidth(), camera.imageReader.getHeight()));
        assertEquals(new Size(800, 600), camera.previewSize);
        assertEquals(new Size(600, 800), new Size(camera.textureView.ratioWidth, camera.textureView.ratioHeight));

        camera.findViewById(R.id.btn_shutter).performClick();
        // The device: the focus locks, then the still capture's JPEG arrives in the reader.
        camera.captureCallback.onCaptureCompleted(camera.captureSession, null, TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED).build());
        // Once the image arrives, the activity must finish with the captured bytes as Base64.
        camera.imageListener.onImageAvailable(camera.imageReader);

        String jpeg = Base64.getEncoder().encodeToString(DeviceImageReader.captured.jpeg);
        // The page receives the Base64 text quoted inside a call to the named callback, for
        // example window.onPhoto('...').
        assertEquals("window.onPhoto('" + jpeg + "')", resultToPage(request, camera));
    }

    @Test
    public void closeSendsAnEmptyValueAndOneCameraHidesReverse() {
        ShadowActivity.IntentForResult request = openCameraFromPage();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        // With only camera 0 registered the reverse button is hidden, and after the close click
        // the page receives an empty string.
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.btn_reverse).getVisibility());
        camera.findViewById(R.id.btn_close).performClick();
        assertEquals("window.onPhoto('')", resultToPage(request, camera));

        // A second camera and a new CameraActivity, this time launched without the page's intent,
        // make the reverse button visible. The button's visibility is therefore decided at each
        // launch from the number of cameras.
        shadowOf(cameraManager).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_reverse).getVisibility());
    }
}
