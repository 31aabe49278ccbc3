/*
 * Decodes camera preview frames with a zxing reader and gives the first decoded code to the result
 * handler on the main thread. Frames arrive one at a time through the one-shot preview callback. A
 * frame with no code re-arms the callback for the next frame. A frame with a code stops re-arming
 * and posts the result. The reader field must be set before the first frame arrives, since
 * onPreviewFrame uses it without a check.
 */
package qr;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.Collections;

import scanner.ScannerViewBase;

/**
 * Scanner view that decodes the preview frames with zxing and hands the first QR code found to
 * its result handler on the main thread.
 */
public class QrScannerView extends ScannerViewBase {

    public MultiFormatReader reader;
    public ScanResultHandler resultHandler;

    public QrScannerView(Context context) {
        super(context);
    }

    public final void setResultHandler(ScanResultHandler handler) {
        this.resultHandler = handler;
    }

    public final Collection<BarcodeFormat> getFormats() {
        return Collections.singletonList(BarcodeFormat.QR_CODE);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size gives the frame's dimensions, and the luminance source covers the whole
        // frame from offset 0,0 without flipping.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result = null;
        try {
            result = this.reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            // no code in this frame
        } finally {
            // Reset runs whether or not decoding succeeded, so no state from this frame carries
            // into the next decode.
            this.reader.reset();
        }
        // A one-shot callback fires only once, so without re-arming here scanning would stop after
        // the first empty frame.
        if (result == null) {
            camera.setOneShotPreviewCallback(this);
            return;
        }
        final Result found = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The handler is read and cleared in one main-thread step, so only one result
                // reaches it even if several posts are queued; later posts find null.
                ScanResultHandler handler = resultHandler;
                resultHandler = null;
                if (handler != null) {
                    handler.handleResult(found);
                }
            }
        });
    }
}
