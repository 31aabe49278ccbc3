package com.torraro.lgtwins.mobileapp;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class ScratchFTest {
  @Test
  public void all() {
    Parcel p = Parcel.obtain();
    new ipc.IntentParcelable(new Intent("x.y").putExtra("k", "v")).writeToParcel(p, 0);
    p.setDataPosition(0);
    ipc.IntentParcelable back = ipc.IntentParcelable.CREATOR.createFromParcel(p);
    assertEquals("x.y", back.intent.getAction());
    assertEquals("v", back.intent.getStringExtra("k"));
    assertEquals(p.dataSize(), p.dataPosition());
    Parcel q = Parcel.obtain();
    Binder b = new Binder();
    new ipc.MessengerHandle(b).writeToParcel(q, 0);
    q.setDataPosition(0);
    assertEquals(new ipc.MessengerHandle(b), ipc.MessengerHandle.CREATOR.createFromParcel(q));

    androidx.appcompat.app.AppCompatActivity act = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    act.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
    ui.dialog.AlertDialogBuilder builder = new ui.dialog.AlertDialogBuilder(act);
    ui.dialog.DialogParams params = (ui.dialog.DialogParams) builder.data;
    params.title = "T";

    final int[] clicked = {-1};
    params.onClickListener = (d, w) -> clicked[0] = w;
    ui.dialog.AppAlertDialog dialog = builder.buildDialog();
    assertEquals("T", dialog.controller.title);
    new ui.dialog.ItemClickAction(params, 0, dialog.controller).onItemClick(null, null, 1, 1);
    assertEquals(1, clicked[0]);
    dialog.show();
    new ui.dialog.ClickAction(0, dialog.controller).onClick(null);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());

    com.google.android.material.datepicker.k_2 cal = new com.google.android.material.datepicker.k_2();
    new ui.dialog.ClickAction(2, cal).onClick(null);
    assertEquals(2, cal.h0);
    new ui.dialog.ClickAction(2, cal).onClick(null);
    assertEquals(1, cal.h0);

    Toolbar tb = new Toolbar(act);
    new ui.dialog.ClickAction(1, tb).onClick(null);

    android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888);
    Object res = new ui.dialog.AlertDialogBuilder(0).transcode(new resource.ResourceHandle() {
      public Object get() { return bm; }
      public void recycle() {}
    }, new options.TranscodeOptions()).get();
    assertTrue(((byte[]) res).length > 0);
    assertEquals(4, ui.dialog.AlertDialogBuilder.create().createRequest().kind);
  }
}
