package widget;

import androidx.appcompat.widget.Toolbar;

import menu.ExpandableMenuItem;

/**
 * Reads a toolbar's expanded action view: `expandedItem` is null when none is expanded.
 */
public final class ExpandedViewPresenter {
    public final ExpandableMenuItem expandedItem;

    public ExpandedViewPresenter(Toolbar toolbar) {
        this.expandedItem = toolbar.hasExpandedActionView() ? new ExpandableMenuItem(toolbar) : null;
    }
}
