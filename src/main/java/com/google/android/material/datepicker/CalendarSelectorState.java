package com.google.android.material.datepicker;

/**
 * The calendar selector of material's MaterialCalendar (package-private there): `h0` is the
 * selector shown (1 day, 2 year), `P` sets it.
 */
public final class k_2 {
    public int h0 = 1;

    public final void P(int selector) {
        this.h0 = selector;
    }
}
