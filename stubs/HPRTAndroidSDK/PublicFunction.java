// Stand-in for the HPRT printer SDK's settings helper (not served): the printer settings kept in
// the app's preferences; an absent one reads as "".
package HPRTAndroidSDK;

import android.content.Context;
import android.content.SharedPreferences;

public class PublicFunction {
    private final SharedPreferences preferences;

    public PublicFunction(Context context) {
        preferences = context.getSharedPreferences("HPRT", Context.MODE_PRIVATE);
    }

    public String ReadSharedPreferencesData(String key) {
        return preferences.getString(key, "");
    }

    public void WriteSharedPreferencesData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
