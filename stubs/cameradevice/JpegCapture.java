package cameradevice;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Stand-in for the camera device's still output: the JPEG image that a camera2 device writes into
 * the app's ImageReader after a still capture. Robolectric's camera2 shadows accept capture
 * requests but make no picture, and its ImageReader hands out images without planes, so a run
 * takes the picture here: a frame of the reader's size, JPEG-encoded as the device's encoder
 * would, in the single plane a JPEG image has.
 */
public final class JpegCapture extends Image {

    public final int width;
    public final int height;
    public final byte[] jpeg;

    public JpegCapture(int width, int height) {
        this.width = width;
        this.height = height;
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
        this.jpeg = out.toByteArray();
    }

    @Override
    public int getFormat() {
        return ImageFormat.JPEG;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public long getTimestamp() {
        return 0;
    }

    @Override
    public int getTransform() {
        return 0;
    }

    @Override
    public int getScalingMode() {
        return 0;
    }

    @Override
    public Plane[] getPlanes() {
        return new Plane[]{new Plane() {
            @Override
            public int getRowStride() {
                return 0;
            }

            @Override
            public int getPixelStride() {
                return 0;
            }

            @Override
            public ByteBuffer getBuffer() {
                return ByteBuffer.wrap(jpeg);
            }
        }};
    }

    @Override
    public void close() {
    }
}
