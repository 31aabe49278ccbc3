/*
 * Wraps an Intent so it can be written to a Parcel in SafeParcelWriter's object-header format,
 * with the intent stored as field 1.
 */
package ipc;

import safeparcel.ParcelableBase;
import safeparcel.SafeParcelWriter;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentParcelable extends ParcelableBase
{
    public static final Parcelable.Creator<IntentParcelable> CREATOR = new ParcelCreator(19);

    /**
     * Stored exactly as given, since the constructor does not check for null.
     */
    public final Intent intent;

    public IntentParcelable(final Intent intent)
    {
        this.intent = intent;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // beginObjectHeader's result goes to finishObjectHeader after all fields are written. The intent
        // goes in field 1.
        int header = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeParcelable(dest, 1, this.intent, flags);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
