/*
 * Any id other than 21 yields a RequestParcelable. A JSONException from either constructor is
 * rethrown as an unchecked IllegalArgumentException, because createFromParcel cannot declare
 * checked exceptions.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;

import tsm.RequestParcelable;
import tsm.ResultParcelable;

/**
 * Creator of the agent's parcelables, by id: 21 ResultParcelable, 22 RequestParcelable.
 */
public final class ParcelableCreator implements Parcelable.Creator {

    public final int id;

    public ParcelableCreator(int id) {
        this.id = id;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        try {
            return id == 21 ? new ResultParcelable(in) : new RequestParcelable(in);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public Object[] newArray(int size) {
        return id == 21 ? new ResultParcelable[size] : new RequestParcelable[size];
    }
}
