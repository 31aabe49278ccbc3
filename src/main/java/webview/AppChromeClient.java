/*
 * Shows page-load progress in the activity's progress bar, and routes popups and file requests to
 * MainActivity. A window the page opens gets a new WebView, shown in a DetailPageFragment dialog.
 * Closing that window destroys the WebView and dismisses the dialog.
 */
package webview;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.webview.DetailPageFragment;

import com.torraro.lgtwins.mobileapp.MainActivity;

/**
 * MainActivity's chrome client: the progress bar, `window.open` into the popup, `window.close`,
 * and the page's file chooser.
 */
public final class AppChromeClient extends WebChromeClient {

    public final MainActivity activity;

    public AppChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar stays visible until progress reaches 100.
        activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView popupWebView = new WebView(activity);
        WebSettings settings = popupWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The popup copies the opener's user agent. It reuses this chrome client, so the popup's
        // own windows, progress and file requests come through here too.
        settings.setUserAgentString(view.getSettings().getUserAgentString());
        popupWebView.setWebChromeClient(this);
        activity.popupWebView = popupWebView;
        activity.popupDialog = new DetailPageFragment();
        activity.popupDialog.show(activity.getSupportFragmentManager(), "popup");
        activity.popupShown = true;
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(popupWebView);
        // The transport carries the new WebView back to the opener. Sending the message completes
        // the window creation, and returning true tells WebView that a window was created.
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (activity.popupDialog != null) {
            window.destroy();
            activity.popupDialog.dismissInternal(false, false);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback is stored on the activity, which must later call it with the picked files
        // or null; returning true claims the request.
        activity.filePathCallback = filePathCallback;
        activity.checkPermissionsAndPickImage();
        return true;
    }
}
