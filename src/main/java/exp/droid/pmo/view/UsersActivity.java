/*
 * Sets up the directory screen, then hands the work to UserListingServiceImpl. Every change in the
 * search box goes to filterSearch, and loadUsers starts the fetch while the loading indicator
 * shows. loadUi is the UiDataListener callback: it puts the service's adapter on the list and
 * hides the indicator on the UI thread.
 */
package exp.droid.pmo.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import exp.droid.pmo.R;
import exp.droid.pmo.dto.BaseDto;
import exp.droid.pmo.listener.UiDataListener;
import exp.droid.pmo.service.UserListingService;
import exp.droid.pmo.service.impl.UserListingServiceImpl;
import exp.droid.pmo.view.custom.LoadingIndicator;

/**
 * The employee directory: every employee, searched by name or employee code. Each row offers to
 * add the employee to the contacts, to call, and to show the employee's in/out status.
 */
public class UsersActivity extends BaseActionBarActivity implements UiDataListener {
	private ListView userList;
	private TextView emptyView;
	private UserListingService userListingService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.users);
		userList = (ListView) findViewById(R.id.user_list);
		emptyView = (TextView) findViewById(R.id.empty_user_view);
		// loadingContainer and loadingIndicator are inherited fields, set here before
		// setIndicatorStatus uses them.
		loadingContainer = (LinearLayout) findViewById(R.id.loading_container);
		loadingIndicator = (LoadingIndicator) findViewById(R.id.indicator);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// userListingService is only assigned further down, so this relies on no text
				// change firing before onCreate finishes.
				userListingService.filterSearch(s.toString());
			}
		});
		// The listener is registered before loadUsers, so the answer has somewhere to go.
		userListingService = new UserListingServiceImpl(this);
		userListingService.setUiDataListener(this);
		setIndicatorStatus(true);
		userListingService.loadUsers();
	}

	@Override
	public void loadUi(BaseDto responseDto) {
		// The service answers off the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The adapter is fetched from the service each time, so the list shows whatever
				// the service last built.
				userList.setAdapter(userListingService.getUserListAdapter());
				setIndicatorStatus(false);
			}
		});
	}

	public void displayEmptyView(boolean isEmpty) {
		// INVISIBLE, not GONE, keeps the empty view's space in the layout.
		emptyView.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
	}

	public void displayEmployeeStatus(String status) {
		// showSnackBar runs on the calling thread; only the indicator change is posted to the UI
		// thread.
		showSnackBar(status);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setIndicatorStatus(false);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Every menu item is reported as handled, not only Up.
		return true;
	}
}
