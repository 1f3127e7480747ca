/*
 * Abstract base for screens with a toolbar and an optional navigation drawer, plus the shared
 * network, snackbar and loading-overlay helpers. Its setContentView override inflates the layout
 * and makes R.id.toolbar the support action bar. While the drawer is enabled, it also attaches an
 * ActionBarDrawerToggle to R.id.drawer_layout that forwards open and close events to any
 * registered DrawerEventListener, and onPostCreate then syncs the toggle icon. The order matters:
 * super.onCreate sets isDrawerEnabled, enableDrawer may then change it, and setContentView reads
 * it.
 */
package exp.droid.pmo.view;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.SnackBar;

import exp.droid.pmo.R;
import exp.droid.pmo.listener.DrawerEventListener;
import exp.droid.pmo.view.custom.LoadingIndicator;

import java.util.Calendar;
import java.util.TimeZone;

public abstract class BaseMaterialDesignActivity extends ActionBarActivity {
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerEventListener drawerEventListener;
	private Boolean isDrawerEnabled;
	private Boolean isVisible = true;
	/**
	 * Public and unset here: subclasses must assign both before setIndicatorStatus or onError
	 * runs.
	 */
	public LoadingIndicator loadingIndicator;
	public LinearLayout loadingContainer;
	private final String TAG = BaseMaterialDesignActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enabled by default; a subclass that wants no drawer calls enableDrawer(false) after
		// super.onCreate and before setContentView.
		isDrawerEnabled = true;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Any failure here, such as a layout without the toolbar or drawer ids, is only logged,
		// which can leave mDrawerToggle null.
		try {
			super.setContentView(layoutResID);
			Toolbar toolbar = setupActionbar();
			if (isDrawerEnabled) {
				mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
				// Passing the toolbar puts the drawer toggle icon on it; R.string.open and
				// R.string.close are the accessibility descriptions for the two states.
				mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
						toolbar, R.string.open, R.string.close) {

					public void onDrawerClosed(View view) {
						super.onDrawerClosed(view);
						notifyDrawerChange(view, DrawerEventListener.DrawerStatus.CLOSE);
					}

					public void onDrawerOpened(View drawerView) {
						super.onDrawerOpened(drawerView);
						notifyDrawerChange(drawerView, DrawerEventListener.DrawerStatus.OPEN);
					}

				};
				mDrawerToggle.setDrawerIndicatorEnabled(true);
				mDrawerLayout.setDrawerListener(mDrawerToggle);
				mDrawerToggle.setDrawerIndicatorEnabled(true);
			}

		} catch (Exception e) {
			Log.e(BaseMaterialDesignActivity.class.getName(),
					"Error while initializing layout." + e);
		}
	}

	private Toolbar setupActionbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		return toolbar;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// syncState aligns the toggle icon with the drawer's restored open or closed state; the
		// null check covers a disabled drawer or a failed setContentView.
		if (isDrawerEnabled && mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}

	}

	protected DrawerLayout getDrawerLayout() {
		return mDrawerLayout;
	}

	protected ActionBarDrawerToggle getActionBarDrawerToggle() {
		return mDrawerToggle;
	}

	protected Boolean isDrawerEnabled() {
		return isDrawerEnabled;
	}

	/**
	 * Only takes effect for a later setContentView; a drawer already built is not removed.
	 */
	protected void enableDrawer(Boolean flag) {
		isDrawerEnabled = flag;
	}

	public void setDrawerEventListener(DrawerEventListener listener) {
		drawerEventListener = listener;
	}

	private void notifyDrawerChange(View v, DrawerEventListener.DrawerStatus status) {
		// With no listener set, drawer events are ignored.
		if (drawerEventListener != null) {
			drawerEventListener.onDrawerEvent(v, status);
		}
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
		// Posted to the UI thread, as the services call it from background threads.
		runOnUiThread(new Runnable() {
			public void run() {
				Dialog d = new Dialog(BaseMaterialDesignActivity.this, "Error",
						"No internet connection. Please try again after connecting to internet.");
				d.setCancelable(false);
				d.setOnAcceptButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseMaterialDesignActivity.this.finish();
					}
				});
				d.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						BaseMaterialDesignActivity.this.finish();

					}
				});
				d.show();
			}
		});
	}

	public void onError() {
		// When called on the UI thread, runOnUiThread runs the task at once, so this catch also
		// covers it; from another thread it only covers the posting.
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showSnackBar("No internet connection.");
					setIndicatorStatus(false);
				}
			});
		} catch (Exception e) {
			Log.d(TAG, "Error on displaying error message: " + e);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isVisible = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Calendar c = Calendar.getInstance();
		// Requests the GMT+05:30 system time zone from AlarmManager when Calendar's zone is not
		// that same TimeZone object.
		if (c.getTimeZone() != TimeZone.getTimeZone("GMT+05:30")) {
			AlarmManager am = (AlarmManager) this
					.getSystemService(Context.ALARM_SERVICE);
			am.setTimeZone("GMT+05:30");
		}
		isVisible = true;
	}
	

	public void showSnackBar(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Read when the task runs, so a message posted while the activity is paused is
				// dropped.
				if (isVisible) {
					SnackBar snackbar = new SnackBar(
							BaseMaterialDesignActivity.this, message, "", null);
					snackbar.show();
				}
			}
		});

	}

	public void setIndicatorStatus(Boolean flag) {
		if (flag) {
			loadingIndicator.setVisibility(View.VISIBLE);
			loadingContainer.setVisibility(View.VISIBLE);
		} else {
			loadingIndicator.setVisibility(View.INVISIBLE);
			loadingContainer.setVisibility(View.INVISIBLE);
		}
	}
}
