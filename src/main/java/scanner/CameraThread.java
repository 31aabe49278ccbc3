package scanner;

import android.os.HandlerThread;

/**
 * The thread on which the scanner opens its camera and receives the preview frames.
 */
public class CameraThread extends HandlerThread {

    public ScannerViewBase scannerView;

    public CameraThread(String name) {
        super(name);
    }
}
