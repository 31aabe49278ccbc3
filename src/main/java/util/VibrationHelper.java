/*
 * Builds a 300 ms one-shot vibration at the device's default amplitude.
 */
package util;

import android.os.VibrationEffect;

/**
 * The shutter's vibration.
 */
public final class VibrationHelper {

    public static VibrationEffect createEffect() {
        return VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE);
    }
}
