/*
 * Keeps references to the main layout's views in public fields. getRoot returns the root field, so
 * it returns null until that field is assigned.
 */
package widget;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * The views of activity_main.
 */
public final class MainBinding implements ViewBinding {

    public ConstraintLayout root;

    public TextView backButton;

    public Button menuButton;

    public RelativeLayout popupContainer;

    public TextView popupTitle;

    public WebView webView;

    public ProgressBar webViewProgress;

    @Override
    public View getRoot() {
        return root;
    }
}
