/*
 * Drives WebView page loads for two hosts, chosen by the constructor that runs: a detail page
 * fragment (mode 0) or the main activity (mode 1). In both modes the progress indicator is hidden
 * when a page finishes or an SSL error occurs, and a main-frame load error swaps the web view for
 * an error view. Both modes route links in the same order. App-specific schemes go to UrlRouter,
 * whitelisted URLs are handled inside the app, the team site with app=true loads in place, and
 * anything else opens in another app. Mode 0 also records whether an inner link was opened, and
 * uses that to decide whether to close itself.
 */
package app.webview;

import app.link.UrlRouter;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torraro.lgtwins.mobileapp.MainActivity;

public final class DetailWebClient extends WebViewClient {
  public final int mode;
  public final Object host;

  public DetailWebClient(DetailPageFragment host) {
    super();
    this.mode = 0;
    this.host = host;
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    switch (this.mode) {
      case 0:
        // Flushes WebView cookies to persistent storage, so a session set by the page is kept.
        CookieSyncManager.getInstance().sync();
        ((DetailPageFragment) this.host).progressView.setVisibility(View.GONE);
        return;
    }

    CookieSyncManager.getInstance().sync();
    ((MainActivity) this.host).progressBar.setVisibility(View.GONE);
  }

  @Override
  public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    switch (this.mode) {
      case 0:
        Log.e("Error", "onReceivedError : " + error.getDescription().toString());
        // Only a failure of the page itself switches to the error view; a failing image or script
        // inside the page is only logged.
        if (request.isForMainFrame()) {
          ((DetailPageFragment) this.host).hostActivity.webView.setVisibility(View.GONE);
          ((DetailPageFragment) this.host).errorView.setVisibility(View.VISIBLE);
        }
        return;
    }

    Log.e("Error", "onReceivedError : " + error.getErrorCode() + " " + error.getDescription().toString());
    if (request.isForMainFrame()) {
      ((MainActivity) this.host).progressBar.setVisibility(View.GONE);
      ((MainActivity) this.host).webView.setVisibility(View.GONE);
      ((MainActivity) this.host).popupContainer.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    switch (this.mode) {
      case 0:
        // The default handling cancels the load, so the progress view is hidden here or it would
        // stay on screen.
        super.onReceivedSslError(view, handler, error);
        ((DetailPageFragment) this.host).progressView.setVisibility(View.GONE);
        return;
    }

    Log.e("Error", "onReceivedSslError");
    super.onReceivedSslError(view, handler, error);
    ((MainActivity) this.host).progressBar.setVisibility(View.GONE);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Both loops scan exactly the first 29 entries, so whitelistUrls must hold at least that many;
    // any entries beyond 29 are ignored.
    String[] w = UrlRouter.whitelistUrls;
    int i;

    switch (this.mode) {
      case 0:
        DetailPageFragment fragment = (DetailPageFragment) this.host;
        String TAG = "DetailScreen";
        Log.e(TAG, "DetailPageFragment loading URL : " + url);

        // External schemes are checked before the whitelist, and returning true stops the WebView
        // from loading the URL.
        if (UrlRouter.openExternalScheme(fragment.hostActivity, url)) {
          return true;
        }

        for (i = 0; i < 29; i++) {
          if (url.contains(w[i])) {
            Log.e(TAG, "내부링크 확인됨");
            // Nothing in this class clears this flag, so once it is set, later external links no
            // longer dismiss the fragment.
            fragment.internalLinkOpened = true;

            return UrlRouter.handleInsideUrl(fragment.hostActivity, url);
          }
        }

        // Returning false lets this WebView load the page itself.
        if (url.startsWith("https://www.teamapp.example") && url.contains("app=true")) {
          Log.e(TAG, "내부링크 아니지만 트윈스주소");
          fragment.internalLinkOpened = true;
          return false;
        }

        Log.e(TAG, "외부링크 확인됨");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.hostActivity.startActivity(intent);

        // If the first link the fragment follows is external, the fragment closes after handing it
        // off. Once an inner link has been opened, the fragment stays.
        if (!fragment.internalLinkOpened) {
          fragment.dismissInternal(false, false);
        }

        break;

      default:
        Log.d("Webview URL", "#####url shouldOverrideUrlLoading : " + url);

        Window window = null;

        // Login pages keep the layout fixed when the keyboard opens; all other pages resize to fit
        // above it.
        if (url.contains("/member/login") || url.contains("/mylgid/login")) {
          window = ((MainActivity) this.host).getWindow();
          window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
          window = ((MainActivity) this.host).getWindow();
          window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if (UrlRouter.openExternalScheme((MainActivity) this.host, url)) {
          return true;
        }

        for (i = 0; i < 29; i++) {
          if (url.contains(w[i])) {
            return UrlRouter.handleInsideUrl((MainActivity) this.host, url);
          }
        }

        if (url.startsWith("https://www.teamapp.example") && url.contains("app=true")) {
          return false;
        }

        Intent WebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        WebIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((MainActivity) this.host).startActivity(WebIntent);

        break;
    }

    // Only the external-link paths reach this point: the URL has gone to another app, so the
    // WebView must not load it.
    return true;
  }

  public DetailWebClient(MainActivity host) {
    super();
    this.mode = 1;
    this.host = host;
  }
}
