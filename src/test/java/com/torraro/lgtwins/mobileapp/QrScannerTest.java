/*
 * Drives the QR ticket scanner end to end under Robolectric: MainActivity receives a scan command
 * URL and starts QRScannerActivity for a result, fake NV21 preview frames go through the shadow
 * camera, and the decoded text returns to MainActivity, which evaluates JavaScript in its web
 * view. A back camera with orientation 90 is registered before each test so the scanner has a
 * camera to open. Each scan first feeds a blank frame that must not finish the scanner, then a
 * frame carrying the ticket, encoded with ZXing.
 */
package com.torraro.lgtwins.mobileapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

/** The ticket scanner: camera preview frames decoded, the ticket handed to the page. */
@RunWith(RobolectricTestRunner.class)
public class QrScannerTest {

    @Before
    public void backCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** Starts the scanner as Android does and lets the device open its camera and preview surface. */
    private static Camera startPreview(QRScannerActivity scanner) {
        // The camera is opened on the scanner view's own thread, so that looper is idled first and
        // then the main looper, to run what it posts back.
        shadowOf(scanner.scannerView.cameraThread.getLooper()).idle();
        shadowOf(getMainLooper()).idle();
        // Fires surfaceChanged with a 480x640 opaque surface, as a device does once the preview
        // surface is laid out.
        shadowOf(scanner.scannerView.preview).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 480, 640);
        return scanner.scannerView.camera;
    }

    /** An NV21 preview frame whose Y plane is the QR code of text (none if text is null). */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full Y plane plus a half-size interleaved chroma plane, so the buffer holds
        // width*height*3/2 bytes; for 640x480 that is 307200 + 153600 = 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma and mid-grey luma, so a frame with no code is a flat grey image
        // with nothing to decode.
        Arrays.fill(nv21, (byte) 128);
        if (text != null) {
            // The encoder scales the code to the full preview size, so each matrix cell maps to
            // exactly one Y byte.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    // Dark modules become luma 0 and light ones 255; only the Y plane is
                    // overwritten, so chroma stays neutral.
                    nv21[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
                }
            }
        }
        return nv21;
    }

    /** The page asks for a scan; the camera sees a frame without a code, then the ticket. */
    private static String scan(MainActivity main, String page, String ticket) throws Exception {
        WebView webView = main.webView;
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(8224, request.requestCode);
        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class, request.intent).setup().get();
        Camera camera = startPreview(scanner);

        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        shadowOf(getMainLooper()).idle();
        // The blank frame decodes to nothing, so the scanner keeps running.
        assertFalse(scanner.isFinishing());

        shadowOf(camera).invokePreviewCallback(frame(camera, ticket));
        shadowOf(getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The result extras use the key names backType and tickedNo as spelled here, and
        // MainActivity reads them back through receiveResult.
        assertEquals("back_for_qrcode", result.getStringExtra("backType"));
        assertEquals(ticket, result.getStringExtra("tickedNo"));
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void ticketGoesToThePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Camera permission is granted before the first scan command.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String site = "https://www.teamapp.example/getData?data=QRCode";
        // With callback=onTicket the ticket goes to window.onTicket; without a callback it goes to
        // window.app.setQRCode, with a trailing semicolon.
        assertEquals("window.onTicket(\"T-2024-0001\")", scan(main, site + "&callback=onTicket", "T-2024-0001"));
        assertEquals("window.app.setQRCode(\"T-2024-0002\");", scan(main, site, "T-2024-0002"));
    }

    @Test
    public void backCancelsAndStopsTheCamera() {
        // Built without an intent, since the scanner needs no extras to run.
        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class).setup().get();
        Camera camera = startPreview(scanner);
        scanner.onBackPressed();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        // Back must release the camera as well as cancel the result.
        assertTrue(shadowOf(camera).isReleased());
    }
}
