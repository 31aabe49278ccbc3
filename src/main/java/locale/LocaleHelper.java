package locale;

import java.util.Locale;

public final class LocaleHelper {

    /**
     * The device language as an Accept-Language value, e.g. "ko-KR".
     */
    public static String getDefaultLocale() {
        return Locale.getDefault().toLanguageTag();
    }
}
