/*
 * Handles a dialog button press by an action code fixed at construction. Code 0 opens the app's
 * store listing and closes the activity, code 1 only closes the activity, and any other code only
 * dismisses the dialog. For codes 0 and 1 the target must be a MainActivity, because it is cast
 * without a check.
 */
package app.bridge;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torraro.lgtwins.mobileapp.MainActivity;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
  public final int actionType;
  public final Object target;

  public ExitDialogListener(int actionType, Object target) {
    this.actionType = actionType;
    this.target = target;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    int action = this.actionType;
    Object target = this.target;

    switch (action) {
      case 0:
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=com.torraro.lgtwins.mobileapp"));
        MainActivity mainActivity2 = (MainActivity) target;
        mainActivity2.startActivity(marketIntent);
        mainActivity2.finish();
        return;
      case 1:
        ((MainActivity) target).finish();
        return;
      default:
        dialog.dismiss();
        return;
    }
  }
}
