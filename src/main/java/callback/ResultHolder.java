package callback;

import android.app.Activity;
import android.content.Intent;

/**
 * The result of one sign-in. clear() starts a new one: the result is reset and startTs takes the
 * time, so ActivityMyLgId refuses a second start within 1000 ms.
 */
public final class ResultHolder {

    public int resultCode = Activity.RESULT_CANCELED;
    public Intent data;
    public long startTs;

    public final void clear() {
        resultCode = Activity.RESULT_CANCELED;
        data = null;
        startTs = System.currentTimeMillis();
    }
}
