/*
 * Parcelable type that reuses MessengerParcelable's reading and writing unchanged. It differs from
 * RequestParcelable only in the number passed to its creator.
 */
package tsm;

import parcel.ParcelableCreator;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;

public final class ResultParcelable extends MessengerParcelable
{
    public static final Parcelable.Creator<ResultParcelable> CREATOR = new ParcelableCreator(21);

    public ResultParcelable(Parcel in) throws JSONException {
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
