package exp.droid.pmo.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's boolean settings, kept in its shared preferences. An unset value reads as false.
 */
public class PreferenceService {

	private static final String PREFERENCES_NAME = "pmoPreferences";
	private SharedPreferences preferences;

	public PreferenceService(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	public void storeBooleanPrefValue(String key, Boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public Boolean getPreferenceValue(String key) {
		return preferences.getBoolean(key, false);
	}
}
