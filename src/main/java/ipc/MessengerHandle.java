/*
 * Wraps a binder in a Messenger so it can cross a Parcel and be compared by binder identity.
 * writeToParcel writes only the strong binder. equals and hashCode both go through getBinder, so
 * two handles over the same binder are equal and hash alike.
 */
package ipc;

import android.os.IBinder;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

public final class MessengerHandle implements Parcelable {
    public static final Creator<MessengerHandle> CREATOR;
    public final Messenger messenger;

    static {
        CREATOR = new ParcelCreator(20);
    }

    public MessengerHandle(IBinder iBinder) {
        messenger = new Messenger(iBinder);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // An argument that is not a MessengerHandle makes the cast throw, which is reported as not
        // equal instead of propagating.
        try {
            return messenger.getBinder().equals(((MessengerHandle) obj).messenger.getBinder());
        } catch (ClassCastException e) {
            return false;
        }
    }

    @Override // java.lang.Object
    public int hashCode() {
        return messenger.getBinder().hashCode();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStrongBinder(messenger.getBinder());
    }
}
