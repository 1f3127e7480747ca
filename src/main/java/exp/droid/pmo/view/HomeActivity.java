/*
 * Runs the main screen after login: a paged dashboard, a graph that can switch between spline and
 * bar form, and a navigation drawer. onCreate shows the loading indicator, builds a HomeService
 * from the employee passed in the launch intent, registers this activity as its UI and graph
 * listener, wires the views, and then starts loadData. The service reports back through loadUi,
 * which fills the pager and hides the indicator, and through onDataChanged, which swaps in a new
 * graph adapter. Both post their view work to the UI thread. The pager, the switch and the
 * page-change listener share pmoAdapter, so each one reads whichever adapter was assigned last.
 */
package exp.droid.pmo.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.Switch;

import exp.droid.pmo.R;
import exp.droid.pmo.adapter.NavigationListAdapter;
import exp.droid.pmo.adapter.TabPagerAdapter;
import exp.droid.pmo.dto.BaseDto;
import exp.droid.pmo.dto.EmployeeDto;
import exp.droid.pmo.enums.GraphType;
import exp.droid.pmo.graph.GraphView;
import exp.droid.pmo.graph.PmoGraphAdapter;
import exp.droid.pmo.listener.GraphDataListener;
import exp.droid.pmo.listener.UiDataListener;
import exp.droid.pmo.service.HomeService;
import exp.droid.pmo.service.impl.HomeServiceImpl;
import exp.droid.pmo.view.custom.LoadingIndicator;
import exp.droid.pmo.view.custom.material.dialog.MaterialDialog;

import java.util.List;

/**
 * 
 * This is main activity which will be loaded once logged in successfully.
 * 
 */
public class HomeActivity extends BaseMaterialDesignActivity implements
		UiDataListener, GraphDataListener, AdapterView.OnItemClickListener {

	private Switch splineBarSwitch;
	private PmoGraphAdapter pmoAdapter;
	private TextView currentDate;
	private float currentDateTextSize;
	/**
	 * With a limit of 1, the pager keeps one page on each side of the current page alive instead
	 * of rebuilding it on every swipe.
	 */
	private final int MAX_FRAGMENT_TO_LOAD = 1;
	private final String TAG = HomeActivity.class.getName();
	private ViewPager viewPager;
	private GraphView graphView;
	private HomeService homeService;
	private EmployeeDto employeeDto;
	/**
	 * Every child activity is started with this same code, and onActivityResult treats any
	 * RESULT_OK carrying it as an authorization failure.
	 */
	private final int REQUEST_CODE = 1;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ListView navigationList;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		loadingContainer = (LinearLayout) findViewById(R.id.loading_container);
		loadingIndicator = (LoadingIndicator) findViewById(R.id.indicator);
		// displays loading indicator.
		setIndicatorStatus(true);
		// Must run before the service is built, because HomeServiceImpl receives employeeDto in
		// its constructor.
		extractEmployeeDetails();
		homeService = new HomeServiceImpl(this, employeeDto);
		// Both listeners are registered before loadData at the end of onCreate, so the service's
		// callbacks always have a target.
		homeService.setGraphDataListener(this);
		homeService.setUiDataListener(this);
		viewPager = (ViewPager) findViewById(R.id.dashBoard);
		viewPager.setOnPageChangeListener(mPageChangeListener);
		viewPager.setOffscreenPageLimit(MAX_FRAGMENT_TO_LOAD);
		graphView = (GraphView) findViewById(R.id.graph);
		splineBarSwitch = (Switch) findViewById(R.id.spline_bar);
		// The graph and the listeners use this empty adapter until onDataChanged supplies the
		// week's.
		pmoAdapter = new PmoGraphAdapter(null, GraphType.SPLINE);
		graphView.setAdapter(pmoAdapter);
		mDrawerLayout = getDrawerLayout();
		mDrawerToggle = getActionBarDrawerToggle();
		navigationList = (ListView) findViewById(R.id.left_drawer);
		navigationList.setOnItemClickListener(this);
		initializeNavigationPane();
		splineBarSwitch.setOncheckListener(mCheckListener);
		currentDate = (TextView) findViewById(R.id.current_day);
		// getTextSize returns pixels. Dividing by the screen density gives the base value that the
		// page listener later scales and restores.
		currentDateTextSize = dpFromPx(currentDate.getTextSize());
		// Nothing is shown until the service answers through loadUi, which also removes the
		// indicator shown earlier.
		homeService.loadData();
	}

	/**
	 * Extract the employee details passed from login screen.
	 */
	private void extractEmployeeDetails() {
		Intent intent = getIntent();
		// The launching intent must carry extras holding a serializable EmployeeDto under this
		// key, as LoginActivity supplies it.
		employeeDto = (EmployeeDto) intent.getExtras().getSerializable(
				"employeeDetails");
	}

	/**
	 * Loads navigation drawer/hamburger menu with list of options.
	 */
	@SuppressLint("InflateParams")
	private void initializeNavigationPane() {
		// The order of this list fixes the drawer positions that onItemClick handles, where 1 and
		// 2 open other screens.
		List<BaseDto> navigationItems = homeService.getNavigationList();
		NavigationListAdapter navigationListAdapter = new NavigationListAdapter(
				this, navigationItems);
		navigationList.setAdapter(navigationListAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		/*
		 * The action bar home/up action should open or close the drawer.
		 * ActionBarDrawerToggle will take care of this.
		 */
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle action buttons
		int id = item.getItemId();
		if (id == R.id.action_users) {
			Intent intent = new Intent(this, UsersActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
		} else if (id == R.id.action_refresh) {
			// A refresh repeats the startup path: indicator on, then loadData, whose callbacks
			// replace the pager and graph adapters.
			setIndicatorStatus(true);
			homeService.loadData();
		} else if (id == R.id.action_logout) {
			warnAndDoLogout();
		}
		// True is returned even for ids matched by no branch, so the menu event is always treated
		// as handled.
		return true;
	}

	private void warnAndDoLogout() {
		final MaterialDialog dialog = new MaterialDialog.Builder(this)
				.title("Logout")
				.content("      Are you sure you want to logout ?")
				.positiveText("ok")
				.cancelable(true)
				.negativeText("cancel")
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						// Only the positive button logs out. Cancel, or dismissing the dialog,
						// leaves the session untouched.
						homeService.clearCacheAndLaunchLogin();
					}

					@Override
					public void onNegative(MaterialDialog dialog) {

					}
				}).build();
		dialog.show();
	}

	@Override
	public void loadUi(BaseDto baseDto) {
		try {
			// The service may call back off the main thread, so all view changes are posted to the
			// UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TabPagerAdapter adapter = homeService
							.getLogPagerAdapter(getSupportFragmentManager());
					viewPager.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// Opens on the last page. For example, 5 pages select index 4.
					viewPager.setCurrentItem(adapter.getCount() - 1);
					// remove loading indicator.
					setIndicatorStatus(false);
				}
			});
		} catch (Exception e) {
			Log.d(TAG, "Error on setting fragment: " + e);
		}
	}

	@Override
	public void onDataChanged(PmoGraphAdapter pmoAdapter) {
		try {
			// The field is replaced before posting, so the switch and page listeners already use
			// the new adapter when the graph is redrawn.
			HomeActivity.this.pmoAdapter = pmoAdapter;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The switch is shown unchecked, meaning spline, before the new adapter is
					// attached.
					splineBarSwitch.setChecked(false);
					graphView.setAdapter(HomeActivity.this.pmoAdapter);
				}
			});
		} catch (Exception e) {
			Log.d(TAG, "Error on graph adapter assigning: " + e);
		}
	}

	/**
	 * Updates data in graph view based on adapter type set.
	 */
	private Switch.OnCheckListener mCheckListener = new Switch.OnCheckListener() {
		@Override
		public void onCheck(boolean check) {
			// Checked selects BAR and unchecked selects SPLINE. Only the adapter's type changes;
			// its data stays the same.
			if (check) {
				pmoAdapter.setGraphType(GraphType.BAR);
			} else {
				pmoAdapter.setGraphType(GraphType.SPLINE);
			}
			// Redraws the graph so the new type takes effect right away.
			graphView.notifyDataSetChanged();
		}
	};

	/**
	 * Updates the current day text size. Changes color based on user
	 * interaction.
	 */
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// The pager position is used directly as an index into the graph adapter's dates.
			currentDate.setText(pmoAdapter.getCurrentDate(position));
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixel) {
			int alpha = 0, red = 0, green = 17, blue = 112;
			float textSize = currentDateTextSize;
			// Folds the offset into the range 0.5 to 1, so the text is fullest near either page
			// and faintest halfway. An offset of 0.2 becomes 0.8, and 0.7 stays 0.7.
			if (offset < .5) {
				offset = 1 - offset;
			}
			// For example, an offset of 0.8 gives alpha 204 and 80 percent of the base text size.
			// At 0.5 the alpha is 127.
			alpha = (int) (255 * offset);
			textSize = textSize * offset;
			currentDate.setTextColor(Color.argb(alpha, red, green, blue));
			currentDate.setTextSize(textSize);
		}

		@Override
		public void onPageScrollStateChanged(int status) {
			// Once the swipe is settling, full color and base size are restored, so the text does
			// not stay faded at the last scroll fraction.
			if (status == ViewPager.SCROLL_STATE_SETTLING) {
				int color = getResources().getColor(R.color.text_blue);
				currentDate.setTextColor(color);
				currentDate.setTextSize(currentDateTextSize);
			}
		}
	};

	public float dpFromPx(final float px) {
		// For example, 42 px at density 2.0 gives 21.
		return px / getResources().getDisplayMetrics().density;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions other than 1 and 2, including 0, do nothing and leave the drawer open.
		if (position == 1) {
			Intent intent = new Intent(this, HolidayListActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			mDrawerLayout.closeDrawer(Gravity.START);
		} else if (position == 2) {
			Intent intent = new Intent(this, DetailedLogActivity.class);
			intent.putExtra("employeeDetails", employeeDto);
			startActivityForResult(intent, REQUEST_CODE);
			mDrawerLayout.closeDrawer(Gravity.START);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with another request code, or a result other than RESULT_OK, are ignored.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			clearCacheAndExitOnAuthFailure();
		}
	}

	private void clearCacheAndExitOnAuthFailure() {
		showSnackBar("Authorization failure. Please login again...");
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			public void run() {
				homeService.clearCacheAndLaunchLogin();
			}
		};
		// The 500 ms delay keeps the snackbar on screen before the service clears the cache and
		// launches login.
		handler.postDelayed(r, 500);
	}
}
