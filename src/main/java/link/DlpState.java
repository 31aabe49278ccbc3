package link;

import android.webkit.JavascriptInterface;

/**
 * The `isdlpshown` JavaScript interface: the page tells whether its payment window is showing.
 */
public final class DlpState {

    public boolean shown;

    @JavascriptInterface
    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
