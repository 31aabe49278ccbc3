/*
 * Closes MainActivity's powerMenu on every item click, whatever the position; the activity's
 * powerMenu must be set by then.
 */
package listener;

import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenuItem;
import com.torraro.lgtwins.mobileapp.MainActivity;

public final class MenuClickHandler implements OnMenuItemClickListener<PowerMenuItem> {

    public final MainActivity activity;

    public MenuClickHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, PowerMenuItem item) {
        activity.powerMenu.dismiss();
    }
}
