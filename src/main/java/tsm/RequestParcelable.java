/*
 * Parcelable type that reuses MessengerParcelable's reading and writing unchanged. It differs from
 * ResultParcelable only in the number passed to its creator.
 */
package tsm;

import parcel.ParcelableCreator;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;

public final class RequestParcelable extends MessengerParcelable {
    public static final Parcelable.Creator<RequestParcelable> CREATOR = new ParcelableCreator(22);

    public RequestParcelable(Parcel in) throws JSONException {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
    }
}
