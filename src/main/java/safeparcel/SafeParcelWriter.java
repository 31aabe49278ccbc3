package safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes the safe-parcel layout: each object and field starts with an int header (0xFFFF in the
 * high half, the id in the low half) and an int length of what follows.
 */
public final class SafeParcelWriter {

    /**
     * Returns the position after the header; pass it to finishObjectHeader.
     */
    public static int beginObjectHeader(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /**
     * A null value writes nothing, so the field is absent.
     */
    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (value == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        value.writeToParcel(parcel, flags);
        finishObjectHeader(parcel, start);
    }
}
