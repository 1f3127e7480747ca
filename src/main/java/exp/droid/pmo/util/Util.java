package exp.droid.pmo.util;

import android.content.Context;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import exp.droid.pmo.constants.AppConstants;
import exp.droid.pmo.enums.ScreenApiName;
import exp.droid.pmo.storage.PreferenceService;
import exp.droid.pmo.storage.offline.OfflineDataSource;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Util {

	/**
	 * Gson for the DTOs kept in the offline cache, with the service's date format.
	 */
	public static Gson getGsonInstanceForDto() {
		return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
	}

	/**
	 * Removes every cached screen, the remembered login among them, and forgets the remember-me
	 * choice.
	 */
	public static void deleteCacheData(Context context) {
		OfflineDataSource offlineDataSource = new OfflineDataSource(context);
		for (ScreenApiName screenApiName : ScreenApiName.values()) {
			offlineDataSource.deleteCachedData(screenApiName.toString());
		}
		new PreferenceService(context).storeBooleanPrefValue(
				AppConstants.SHOULD_REMEMBER_USER, false);
	}

	/**
	 * The "#.##" format, written with a decimal point in every locale, so that
	 * Double.parseDouble reads back what it writes.
	 */
	public static DecimalFormat getTwoDecimalFormat() {
		return new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
	}

	/**
	 * Time from date1 to date2 in the given unit.
	 */
	public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
		return timeUnit.convert(date2.getTime() - date1.getTime(),
				TimeUnit.MILLISECONDS);
	}

	/**
	 * The dimension resource's pixel size divided by the display density.
	 */
	public static float getDpFromPx(int dimenId, Context context) {
		return context.getResources().getDimension(dimenId)
				/ context.getResources().getDisplayMetrics().density;
	}

	public static String getText(EditText editText) {
		return editText.getText().toString();
	}
}
