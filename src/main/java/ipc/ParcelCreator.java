/*
 * Builds the parcelable named by variant. Variant 19 walks a safe-parcel object; any other value
 * wraps the strong binder in a MessengerHandle. For 19 the first int is skipped and the second
 * gives the payload length.
 */
package ipc;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Variant 19 reads an IntentParcelable (safe-parcel layout, the intent in field 1), variant 20 a
 * MessengerHandle.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int variant;

    public ParcelCreator(int variant) {
        this.variant = variant;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        if (variant != 19) {
            return new MessengerHandle(parcel.readStrongBinder());
        }
        parcel.readInt();
        int end = parcel.readInt() + parcel.dataPosition();
        Intent intent = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The high 16 bits give the field size and the low 16 bits the field id. For example,
            // 0x00100001 is field 1 with 16 bytes, while a high half of 0xFFFF means the size
            // follows as its own int.
            int size = (header >>> 16) == 0xFFFF ? parcel.readInt() : header >>> 16;
            int fieldEnd = parcel.dataPosition() + size;
            if ((header & 0xFFFF) == 1) {
                intent = Intent.CREATOR.createFromParcel(parcel);
            }
            // The position is always reset to the field's end, so unknown fields are stepped over
            // and the intent read can't shift the walk.
            parcel.setDataPosition(fieldEnd);
        }
        parcel.setDataPosition(end);
        return new IntentParcelable(intent);
    }

    @Override
    public Object[] newArray(int size) {
        return variant != 19 ? new MessengerHandle[size] : new IntentParcelable[size];
    }
}
