/*
 * Binds to MainActivity in onAttach and builds its view around the host's popupWebView, so
 * onAttach must run before onCreateView. One FrameLayout stacks three children: the web view
 * filling it, a centered progress spinner, and a white retry text that starts hidden. The spinner
 * and retry text are kept in fields. Both dismissal paths clear the host's popupShown flag.
 */
package app.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torraro.lgtwins.mobileapp.MainActivity;
import com.torraro.lgtwins.mobileapp.R;

import link.DlpState;

import ui.dialog.ClickAction;

/**
 * The popup window (`window.open` of the main page) shown over MainActivity with its own web view.
 */
public final class DetailPageFragment extends DialogFragment {
  public MainActivity hostActivity;
  public View progressView;
  public View errorView;
  public boolean internalLinkOpened;
  public DlpState paymentState;

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // The attaching context must be a MainActivity; any other context throws ClassCastException.
    this.hostActivity = (MainActivity) context;
    // Holds the host's dlpState object itself, so values the page sets through it are seen here
    // too.
    this.paymentState = this.hostActivity.dlpState;
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    return new PaymentDialog(this, requireActivity());
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    FrameLayout layout = new FrameLayout(this.hostActivity);
    // The web view belongs to the host activity and is only placed in this layout; its client is
    // replaced by a DetailWebClient bound to this fragment.
    this.hostActivity.popupWebView.setWebViewClient(new DetailWebClient(this));
    layout.addView(this.hostActivity.popupWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    this.progressView = new ProgressBar(this.hostActivity);
    layout.addView(this.progressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

    TextView retryView = new TextView(this.hostActivity);
    retryView.setText(R.string.retry);
    retryView.setGravity(Gravity.CENTER);
    retryView.setBackgroundColor(Color.WHITE);
    retryView.setVisibility(View.GONE);
    retryView.setOnClickListener(new ClickAction(7, this));
    this.errorView = retryView;
    layout.addView(this.errorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    return layout;
  }

  public final void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
    // The flag is cleared before dismissing, and onDismiss clears it again, so either route leaves
    // it false.
    this.hostActivity.popupShown = false;
    if (allowStateLoss) {
      dismissAllowingStateLoss();
    } else {
      dismiss();
    }
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    this.hostActivity.popupShown = false;
  }
}
