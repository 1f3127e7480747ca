/*
 * Lists holidays supplied by HolidayListingServiceImpl, which is built with this activity for both
 * constructor arguments and reports back through loadUi. onCreate finds the views, assigns the
 * base class's overlay fields and starts listHolidays. When the service calls loadUi, the adapter
 * is taken from the service on the UI thread and the overlay is hidden.
 */
package exp.droid.pmo.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;

import exp.droid.pmo.R;
import exp.droid.pmo.adapter.UpcomingHolidaysAdapter;
import exp.droid.pmo.dto.BaseDto;
import exp.droid.pmo.listener.UiDataListener;
import exp.droid.pmo.service.HolidayListingService;
import exp.droid.pmo.service.impl.HolidayListingServiceImpl;
import exp.droid.pmo.view.custom.LoadingIndicator;

public class HolidayListActivity extends BaseActionBarActivity implements UiDataListener {
	private Toolbar toolbar;
	private ListView holidayList;
	private UpcomingHolidaysAdapter holidaysAdapter;
	private HolidayListingService holidaysListingService;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		this.setContentView(R.layout.holiday_activity);
		holidayList = (ListView)findViewById(R.id.holiday_list);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		loadingContainer = (LinearLayout) findViewById(R.id.loading_container);
		loadingIndicator = (LoadingIndicator) findViewById(R.id.indicator);
		holidaysListingService = new HolidayListingServiceImpl(this, this);
		setupActionbar();
		holidaysListingService.listHolidays();
	}

	private void setupActionbar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	public void loadUi(BaseDto responseDto) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				holidaysAdapter = holidaysListingService.getHolidaysAdapter();
				// The service's adapter replaces whatever the list showed; a null adapter leaves
				// it empty.
				holidayList.setAdapter(holidaysAdapter);
				setIndicatorStatus(false);
			}
		});
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		}
		// Every menu item is reported as handled; only Home does anything, closing the screen.
		return true;
	}
}
