/*
 * Shows a full-screen translucent dialog whose back key asks an open payment page to close through
 * a JavaScript call. Otherwise it steps back in web history, and it dismisses only when no history
 * is left.
 */
package app.webview;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

public final class PaymentDialog extends Dialog {
  public final DetailPageFragment owner;

  public PaymentDialog(DetailPageFragment owner, FragmentActivity context) {
    super(context, android.R.style.Theme_Translucent_NoTitleBar);
    this.owner = owner;
  }

  @Override
  public final void onBackPressed() {
    DetailPageFragment owner = this.owner;

    if (owner.paymentState.shown) {
      owner.hostActivity.webView.loadUrl("javascript:cnspayAppClose()");

    } else {
      if (owner.hostActivity.webView.canGoBack()) {
        owner.hostActivity.webView.goBack();
      } else {
        super.onBackPressed();
      }
    }
  }
}
