package tsm;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message of the agent, sent in a parcel as its JSON text.
 */
public abstract class MessengerParcelable implements Parcelable {

    public final JSONObject json;

    public MessengerParcelable(Parcel in) throws JSONException {
        json = new JSONObject(in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(json.toString());
    }
}
