package qr;

import com.google.zxing.Result;

/**
 * Receives the first code that the scanner view decodes.
 */
public interface ScanResultHandler {

    void handleResult(Result result);
}
