package util;

import android.app.AlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class Utils {

    public static final String CHARSET = "UTF-8";

    public static void showDialog(AlertDialog.Builder builder) {
        builder.create().show();
    }

    /**
     * URL-encodes a parameter value; a value that could not be read is sent empty.
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, CHARSET);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
