/*
 * Shows one employee's log entries for a chosen day, starting with today. The EmployeeDto from the
 * launching intent goes to DetailedLogServiceImpl, together with this activity as its
 * UiDataListener. Each fetchDetailedLogForDate call later comes back through loadUi, which takes
 * the service's adapter and hides the loading overlay. The year, month and day fields hold the
 * selected date, shared by the date label and the picker dialog, which opens from the menu or by
 * tapping the label.
 */
package exp.droid.pmo.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import exp.droid.pmo.R;
import exp.droid.pmo.adapter.LogDetailsAdapter;
import exp.droid.pmo.dto.BaseDto;
import exp.droid.pmo.dto.EmployeeDto;
import exp.droid.pmo.listener.UiDataListener;
import exp.droid.pmo.service.DetailedLogService;
import exp.droid.pmo.service.impl.DetailedLogServiceImpl;
import exp.droid.pmo.view.custom.LoadingIndicator;

import java.util.Calendar;
import java.util.TimeZone;

public class DetailedLogActivity extends BaseActionBarActivity implements UiDataListener {
	private static final int DATE_DIALOG_ID = 999;
	private TextView dateText;
	private int year;
	private int month;
	private int day;
	private ListView detailedLogList;
	private Toolbar toolbar;
	private TextView emptyView;
	private DetailedLogService detailedLogService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailed_log);
		Intent i = getIntent();
		// Needs an EmployeeDto under "employeeDetails"; getExtras() is null when the intent
		// carries no extras.
		EmployeeDto employeeDto = (EmployeeDto) i.getExtras().get("employeeDetails");
		detailedLogList = (ListView) findViewById(R.id.log_list);
		// The base class's overlay fields must be set before any setIndicatorStatus call,
		// including the one in loadUi.
		loadingContainer = (LinearLayout) findViewById(R.id.loading_container);
		loadingIndicator = (LoadingIndicator) findViewById(R.id.indicator);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		emptyView = (TextView) findViewById(R.id.empty_log_view);
		dateText = (TextView) findViewById(R.id.current_date);
        setupActionbar();
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		detailedLogService = new DetailedLogServiceImpl(this, employeeDto, this);
		detailedLogService.fetchDetailedLogForDate(c);
		setTextDate();
		dateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Managed dialog: onCreateDialog runs only on the first showDialog for this id,
				// and later calls reuse that dialog.
				showDialog(DATE_DIALOG_ID);

			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.detailed_log_calendar_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		} else if (id == R.id.calendar) {
			showDialog(DATE_DIALOG_ID);
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// Month is 0-based here, as DatePickerDialog expects.
			result = new DatePickerDialog(this, datePickerListener, year, month,
					day);
		}
		return result;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// selectedMonth is 0-based, so a value of 2 prints as 3 in the label.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			setTextDate();
			// A new Calendar in GMT+05:30 keeps the current time of day; only year, month and day
			// are replaced.
			Calendar cal = Calendar
					.getInstance(TimeZone.getTimeZone("GMT+05:30"));
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DATE, day);
			// The overlay is shown for each picked date and hidden again in loadUi.
			setIndicatorStatus(true);
			detailedLogService.fetchDetailedLogForDate(cal);

		}

	};

	/**
	 * Format is month-day-year without zero padding, plus a trailing space.
	 */
	private void setTextDate() {
		dateText.setText(new StringBuilder()
		// Month is 0 based so add 1
				.append(month + 1).append("-").append(day).append("-")
				.append(year).append(" "));
	}

	private void setupActionbar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	public void loadUi(BaseDto dataTransferObject) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LogDetailsAdapter logDetailsAdapter = detailedLogService.getLogAdapter();
				// A null adapter leaves the previous list in place.
				if (logDetailsAdapter != null) {
					detailedLogList.setAdapter(logDetailsAdapter);
				}
				// The empty view appears only when an adapter exists and has no rows.
				if (detailedLogList.getAdapter() != null
						&& detailedLogList.getAdapter().getCount() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.INVISIBLE);
				}
				setIndicatorStatus(false);
			}
		});

	}

}
