/*
 * Base activity for toolbar screens that shares helpers: a network check, a blocking no-internet
 * dialog that closes the screen, snackbar messages and a loading overlay. onResume and onPause
 * keep isVisible, and showSnackBar drops messages while the activity is paused. The dialog,
 * snackbar and onError work are posted with runOnUiThread, so background callers may use them.
 * Subclasses must assign loadingIndicator and loadingContainer before setIndicatorStatus or
 * onError runs, or these calls throw a NullPointerException.
 */
package exp.droid.pmo.view;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.SnackBar;

import exp.droid.pmo.view.custom.LoadingIndicator;

import java.util.Calendar;
import java.util.TimeZone;

public class BaseActionBarActivity extends ActionBarActivity {
	private Boolean isVisible = true;
	protected LoadingIndicator loadingIndicator;
	protected LinearLayout loadingContainer;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Calendar c = Calendar.getInstance();
		// Asks AlarmManager to set the system time zone to GMT+05:30 when the current Calendar's
		// zone is not that same TimeZone object.
		if (c.getTimeZone() != TimeZone.getTimeZone("GMT+05:30")) {
			AlarmManager am = (AlarmManager) this
					.getSystemService(Context.ALARM_SERVICE);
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
		// getActiveNetworkInfo returns null when no network is active, so that case counts as
		// offline.
		if (netInfo != null && netInfo.isConnected()) {
			status = true;
		}
		return status;
	}

	public void showInternetNeeded() {
		runOnUiThread(new Runnable() {
			public void run() {
				Dialog d = new Dialog(BaseActionBarActivity.this,"Error", "No internet connection. Please try again after connecting to internet.");
				// Back and outside taps cannot cancel it, and both accepting and dismissing finish
				// the activity, so the screen closes once the dialog goes away.
				d.setCancelable(false);
				d.setOnAcceptButtonClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						BaseActionBarActivity.this.finish();
						
					}
				});
				d.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						BaseActionBarActivity.this.finish();
						
					}
				});
				d.show();
			}
		});
		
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

	public void showSnackBar(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isVisible){
					SnackBar snackbar = new SnackBar(BaseActionBarActivity.this,message , "", null);
					snackbar.show();
				}
			}
		});

	}
	
	public void setIndicatorStatus(Boolean flag){
		if(flag){
			loadingIndicator.setVisibility(View.VISIBLE);
			loadingContainer.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE hides the overlay but keeps its layout space.
			loadingIndicator.setVisibility(View.INVISIBLE);
			loadingContainer.setVisibility(View.INVISIBLE);
		}
	}
}
