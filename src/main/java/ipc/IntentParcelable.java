package ipc;

import safeparcel.ParcelableBase;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentParcelable extends ParcelableBase
{
    public static final Parcelable.Creator<IntentParcelable> CREATOR = new android.support.v4.media.a_2(19);

    public final Intent intent;

    public IntentParcelable(final Intent intent)
    {
        this.intent = intent;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The value returned by G has to be passed to S after all fields are written. The intent
        // goes in field 1.
        int header = com.bumptech.glide.e_2.G(dest, 20293);
        com.bumptech.glide.e_2.A(dest, 1, this.intent, flags);
        com.bumptech.glide.e_2.S(dest, header);
    }
}
