/*
 * Fetches a JSON document by HTTP GET on a background thread, compares its agent_version with the
 * app's version, and reports the outcome to the caller's ActivityState. doInBackground takes a
 * Context and a StepListener as its first two arguments and keeps them in fields that
 * onPostExecute reads later, so execute must be given both, in that order. The fetched body, or
 * null on an error, becomes onPostExecute's input. There it is reduced to a resultCode, and only
 * 1001 advances the steps, while every other code goes to the error handler.
 */
package tsm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import callback.ErrorHandler;

import setup.ActivityState;
import setup.StepListener;

import log.Logger;

public final class VersionCheckTask extends AsyncTask<Object, Void, String> {

    /**
     * Set from the first argument in doInBackground and read again in onPostExecute to get the app
     * version.
     */
    public Context context;

    /**
     * Set from the second argument. Its state receives the running flag, step bits and handler
     * message.
     */
    public StepListener callback;

    @Override // android.os.AsyncTask
    public String doInBackground(Object[] objArr) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            StringBuilder sb = new StringBuilder();
            context = (Context) objArr[0];
            callback = (StepListener) objArr[1];
            String serverUrl = Logger.getServerUrl(context);
            Logger.log(3, "UsimLib", "model: " + Build.MODEL);
            Logger.log(3, "UsimLib", "version: " + Build.VERSION.RELEASE);
            Logger.log(3, "UsimLib", "url: " + serverUrl);
            URL url = new URL(serverUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Both timeouts are 10 seconds. When one expires it throws, which takes the catch path
            // that returns null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A non-200 status skips the read, so an empty string is returned, not null.
            // onPostExecute then fails to parse it and reports 1000.
            if (connection.getResponseCode() == 200) {
                inputStream = connection.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                while (true) {
                    // Lines are appended without separators, so line breaks are dropped, which
                    // JSON parsing tolerates.
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                }
            }
            String sb2 = sb.toString();
            connection.disconnect();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
            return sb2;
        } catch (Exception e) {
            Logger.logError("UsimLib", "error: " + e.getMessage(), e);
            if (connection != null) {
                connection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e2) {
                }
            }
            return null;
        } catch (Throwable th) {
            if (connection != null) {
                connection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
            throw th;
        }
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(String str) {
        super.onPostExecute(str);
        Logger.log(3, "UsimLib", "res: " + str);
        JSONObject jSONObject = new JSONObject();
        try {
            JSONObject jSONObject2 = new JSONObject(str);
            String appVersion = Logger.getAppVersion(context);
            // An empty app version gives 1004 before the response's content is looked at.
            if (appVersion.isEmpty()) {
                jSONObject.put("resultCode", 1004);
            } else if (jSONObject2.has("header") && jSONObject2.has("body")) {
                JSONObject jSONObject3 = (JSONObject) jSONObject2.get("header");
                JSONObject jSONObject4 = (JSONObject) jSONObject2.get("body");
                // Both result_code in header and agent_version in body are required. A missing one
                // gives 1000 with "require value empty".
                if (jSONObject3.has("result_code") && jSONObject4.has("agent_version")) {
                    String string = jSONObject3.getString("result_code");
                    // Any server result code other than 0000 gives 1000, with the code placed in
                    // resultMsg.
                    if (!string.equals("0000")) {
                        jSONObject.put("resultCode", 1000);
                        jSONObject.put("resultMsg", "server result code: " + string);
                    } else {
                        String string2 = jSONObject4.getString("agent_version");
                        // Versions are compared as dotted integer parts. Server 2.0.0 against app
                        // 1.9.9 gives 1002, and 1.2.0 against 1.1.5 gives 1003. Only a newer server
                        // version asks, so 1.0.5 against 1.1.0 gives 1001. Fewer
                        // than three parts, or a part that is not a number, throws and gives 1000.
                        if (Integer.parseInt(string2.split("\\.")[0]) > Integer.parseInt(appVersion.split("\\.")[0])) {
                            jSONObject.put("resultCode", 1002);
                        } else if (Integer.parseInt(string2.split("\\.")[0]) == Integer.parseInt(appVersion.split("\\.")[0]) && (Integer.parseInt(string2.split("\\.")[1]) > Integer.parseInt(appVersion.split("\\.")[1]) || Integer.parseInt(string2.split("\\.")[1]) == Integer.parseInt(appVersion.split("\\.")[1]) && Integer.parseInt(string2.split("\\.")[2]) > Integer.parseInt(appVersion.split("\\.")[2]))) {
                            jSONObject.put("resultCode", 1003);
                        } else {
                            jSONObject.put("resultCode", 1001);
                        }
                    }
                } else {
                    jSONObject.put("resultCode", 1000);
                    jSONObject.put("resultMsg", "require value empty");
                }
            } else {
                jSONObject.put("resultCode", 1000);
                jSONObject.put("resultMsg", "require value empty");
            }
        } catch (Exception e) {
            Logger.logError("UsimLib", "version check failed: " + e.getMessage(), e);
            try {
                jSONObject.put("resultCode", 1000);
                // resultMsg takes the exception's message, which may be null.
                jSONObject.put("resultMsg", e.getMessage());
            } catch (JSONException e2) {
                Logger.logError("UsimLib", "version check failed: " + e2.getMessage(), e);
            }
        }
        ActivityState activityState = callback.state;
        // running is cleared for every outcome, before the finishing check.
        activityState.running = false;
        ErrorHandler errorHandler = activityState.errorHandler;
        try {
            int i2 = jSONObject.getInt("resultCode");
            // When the activity is finishing, neither the error handler nor the step message runs.
            if (!activityState.activity.isFinishing()) {
                if (i2 != 1001) {
                    errorHandler.handle();
                } else {
                    // Bit 2 of steps is set to record this step, and message 1 is sent to the
                    // state's handler.
                    activityState.steps |= 2;
                    activityState.handler.sendEmptyMessage(1);
                }
            }
        } catch (Exception e3) {
            // Also reached if resultCode was never stored, for example when the put in the catch
            // block failed.
            errorHandler.handle();
        }
    }
}
