package com.google.android.material.datepicker;

/**
 * The calendar selector of material's MaterialCalendar (package-private there): `selector` is the
 * selector shown (1 day, 2 year), `setSelector` sets it.
 */
public final class CalendarSelectorState {
    public int selector = 1;

    public final void setSelector(int selector) {
        this.selector = selector;
    }
}
