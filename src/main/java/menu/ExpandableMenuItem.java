package menu;

import androidx.appcompat.widget.Toolbar;

/**
 * The toolbar's expanded action view, seen as the menu item that expanded it.
 */
public final class ExpandableMenuItem {
    public final Toolbar toolbar;

    public ExpandableMenuItem(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public final void collapseActionView() {
        toolbar.collapseActionView();
    }
}
