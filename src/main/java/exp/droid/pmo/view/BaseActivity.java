/*
 * Base activity built on RoboActivity that shares helpers: a network check, a no-internet dialog
 * that closes the screen, snackbar messages and a loading overlay. The overlay views are injected
 * by RoboGuice from R.id.indicator and R.id.loading_container after setContentView, so
 * setIndicatorStatus needs a layout with both ids. isVisible, kept by onResume and onPause, stops
 * snackbars while paused. Only onError posts to the UI thread; showInternetNeeded and showSnackBar
 * run on the caller's thread and must be called from the UI thread.
 */
package exp.droid.pmo.view;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.SnackBar;

import exp.droid.pmo.R;
import exp.droid.pmo.view.custom.LoadingIndicator;

import java.util.Calendar;
import java.util.TimeZone;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class BaseActivity extends RoboActivity {
	private Boolean isVisible = true;
	@InjectView(R.id.indicator) protected LoadingIndicator loadingIndicator;
	@InjectView(R.id.loading_container) protected LinearLayout loadingContainer;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Calendar c = Calendar.getInstance();
		// Requests the GMT+05:30 system time zone from AlarmManager when Calendar's zone is not
		// that same TimeZone object.
		if (c.getTimeZone() != TimeZone.getTimeZone("GMT+05:30")) {
			AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
			am.setTimeZone("GMT+05:30");
		}
		isVisible = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isVisible = false;
	}

	public Boolean isConnected() {
		Boolean status = false;
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			status = true;
		}
		return status;
	}

	public void showInternetNeeded() {
		Dialog d = new Dialog(BaseActivity.this,"Error", "No internet connection. Please try again after connecting to internet.");
		// Back and outside taps cannot cancel it; accept and dismiss both finish the activity.
		d.setCancelable(false);
		d.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity.this.finish();

			}
		});
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				BaseActivity.this.finish();

			}
		});
		d.show();
	}

	public void onError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showSnackBar("No internet connection.");
				setIndicatorStatus(false);
				
			}
		});

	}

	public void showSnackBar(String message) {
	     // Checked on the caller's thread, so messages are dropped whenever the activity is
	     // paused.
	     if(isVisible){
			SnackBar snackbar = new SnackBar(this,message , "", null);
			snackbar.show();
		}
	
	}
	protected void setIndicatorStatus(Boolean flag){
		if(flag){
			loadingIndicator.setVisibility(View.VISIBLE);
			loadingContainer.setVisibility(View.VISIBLE);
		}else{
			loadingIndicator.setVisibility(View.INVISIBLE);
			loadingContainer.setVisibility(View.INVISIBLE);
		}
	}

}
