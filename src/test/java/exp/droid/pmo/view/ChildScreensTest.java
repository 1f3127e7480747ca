/*
 * Logs in for each test, then opens the child screens directly and checks their lists against the
 * test service's data. rows waits until a list holds the expected count, because answers arrive on
 * other threads. Offline checks reopen a screen after goOffline and expect the cached rows; other
 * tests feed services raw answers.
 */
package exp.droid.pmo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import exp.droid.pmo.PmoTestCase;
import exp.droid.pmo.R;
import exp.droid.pmo.adapter.LogDetailsAdapter;
import exp.droid.pmo.constants.AppConstants;
import exp.droid.pmo.dto.EmployeeDto;
import exp.droid.pmo.service.impl.DetailedLogServiceImpl;
import exp.droid.pmo.service.impl.HolidayListingServiceImpl;

/**
 * Upcoming holidays, detailed log and employee directory, opened after a login as Home opens them.
 */
public class ChildScreensTest extends PmoTestCase {

	/**
	 * Today at the +05:30 offset the service's dates use, so expected days don't depend on the
	 * machine's zone.
	 */
	private static final LocalDate TODAY = LocalDate.now(ZoneOffset.ofHoursMinutes(5, 30));
	/**
	 * The login's home intent, whose employeeDetails extra openLog passes on.
	 */
	private Intent home;

	private void logIn() throws Exception {
		home = waitForHomeIntent(submitLogin(USER, PASSWORD));
	}

	private HolidayListActivity openHolidays() {
		return Robolectric.buildActivity(HolidayListActivity.class).setup().get();
	}

	private DetailedLogActivity openLog() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedLogActivity.class)
				.putExtra("employeeDetails", home.getSerializableExtra("employeeDetails"));
		return Robolectric.buildActivity(DetailedLogActivity.class, intent).setup().get();
	}

	private UsersActivity openUsers() {
		return Robolectric.buildActivity(UsersActivity.class).setup().get();
	}

	/** Each row's texts, joined with " | ", once the list has the given number of rows. */
	private static List<String> rows(ListView list, int count) throws Exception {
		// waitFor pumps the main looper between checks, so an adapter set from a service thread
		// can appear.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView text2 = (TextView) row.findViewById(android.R.id.text2);
			// A row without text2 is taken for a user_row and read from its user_name view.
			TextView text1 = (TextView) (text2 == null ? row.findViewById(R.id.user_name)
					: row.findViewById(android.R.id.text1));
			rows.add(text1.getText() + (text2 == null ? "" : " | " + text2.getText()));
		}
		return rows;
	}

	private static String day(int fromToday) {
		// Same pattern and locale as UpcomingHolidaysAdapter, so the strings compare exactly.
		return TODAY.plusDays(fromToday).format(DateTimeFormatter.ofPattern("EEE, d MMM yyyy", Locale.US));
	}

	@Test
	public void holidaysAfterTodayAreListedAndKeptForOffline() throws Exception {
		logIn();
		List<String> expected = Arrays.asList("Year End Break | " + day(9),
				"Foundation Week | " + day(16), "Harvest Festival | " + day(30));
		assertEquals(expected, rows((ListView) openHolidays().findViewById(R.id.holiday_list), 3));

		goOffline();
		// With no network, the same list has to come from the cache.
		assertEquals(expected, rows((ListView) openHolidays().findViewById(R.id.holiday_list), 3));
		waitForSnack("No internet connection.");
	}

	@Test
	public void holidaysShownFromTheCacheGiveWayToTheServicesNewerList() throws Exception {
		logIn();
		HolidayListingServiceImpl holidays = new HolidayListingServiceImpl(openHolidays(), null);
		// An empty answer, a read of the adapter, then a newer answer: the adapter has to show the
		// newer holiday.
		holidays.onArrayResponseReceived("[]");
		holidays.getHolidaysAdapter();
		holidays.onArrayResponseReceived("[{\"HolidayDate\":\"2999-01-01T00:00:00\",\"HolidayName\":\"Later\"}]");
		assertEquals("Later", holidays.getHolidaysAdapter().getItem(0).getHolidayName());
	}

	@Test
	public void detailedLogShowsTodaysSwipes() throws Exception {
		logIn();
		DetailedLogActivity log = openLog();
		// Each row is hh:mm a, two spaces, the direction, then the location after the separator.
		assertEquals(Arrays.asList("09:00 AM  in | Main gate", "01:00 PM  out | Cafeteria",
				"01:30 PM  in | Cafeteria", "06:15 PM  out | Main gate"),
				rows((ListView) log.findViewById(R.id.log_list), 4));
		assertEquals(View.INVISIBLE, log.findViewById(R.id.empty_log_view).getVisibility());
	}

	private static void pick(LocalDate date) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, LocalDate months from 1.
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void pickedDateLoadsThatDayAndADayWithoutSwipesShowsTheEmptyView() throws Exception {
		logIn();
		DetailedLogActivity log = openLog();
		ListView list = (ListView) log.findViewById(R.id.log_list);
		rows(list, 4);
		log.findViewById(R.id.current_date).performClick();
		pick(TODAY.minusDays(1));
		// Yesterday also has four rows, so the wait is for the last row's text to change.
		waitFor(() -> rows(list, 4).get(3).equals("05:15 PM  out | Main gate"));

		shadowOf(log).clickMenuItem(R.id.calendar);
		// Ten days back has no swipes, so the list empties and the empty view shows.
		pick(TODAY.minusDays(10));
		rows(list, 0);
		assertEquals(View.VISIBLE, log.findViewById(R.id.empty_log_view).getVisibility());
	}

	@Test
	public void anAnswerThatIsNoListEmptiesTheShownLog() throws Exception {
		logIn();
		DetailedLogServiceImpl log = new DetailedLogServiceImpl(openLog(),
				(EmployeeDto) home.getSerializableExtra("employeeDetails"), null);
		log.onArrayResponseReceived("[{\"Date\":\"2026-12-16T09:00:00.000\",\"Direction\":\"in\",\"Location\":\"Main gate\"}]");
		LogDetailsAdapter shown = log.getLogAdapter();
		// A body that is not a JSON list clears the service's adapter and empties the one already
		// shown.
		log.onArrayResponseReceived("Bad Request");
		assertNull(log.getLogAdapter());
		assertEquals(0, shown.getCount());
	}

	@Test
	public void directoryListsEveryEmployeeAndKeepsThemForOffline() throws Exception {
		logIn();
		List<String> expected = Arrays.asList("Asha Menon (101)", "Ravi Kumar (102)", "Meera Iyer (203)");
		assertEquals(expected, rows((ListView) openUsers().findViewById(R.id.user_list), 3));

		goOffline();
		assertEquals(expected, rows((ListView) openUsers().findViewById(R.id.user_list), 3));
	}

	@Test
	public void searchFindsByNameOrCodeAndShowsTheEmptyViewWhenNothingMatches() throws Exception {
		logIn();
		UsersActivity users = openUsers();
		ListView list = (ListView) users.findViewById(R.id.user_list);
		rows(list, 3);
		EditText search = (EditText) users.findViewById(R.id.search);
		View empty = users.findViewById(R.id.empty_user_view);

		// Surrounding spaces and case are ignored: the padded upper-case text still matches two
		// names.
		search.setText(" ME ");
		assertEquals(Arrays.asList("Asha Menon (101)", "Meera Iyer (203)"), rows(list, 2));
		// Codes match only in full: 102 finds one row, while 10, a prefix of two codes, finds
		// none.
		search.setText("102");
		assertEquals(Arrays.asList("Ravi Kumar (102)"), rows(list, 1));
		search.setText("10");
		rows(list, 0);
		assertEquals(View.VISIBLE, empty.getVisibility());
		search.setText("");
		rows(list, 3);
		assertEquals(View.INVISIBLE, empty.getVisibility());
	}

	@Test
	public void rowActionsAddToContactsCallAndShowTheStatus() throws Exception {
		logIn();
		UsersActivity users = openUsers();
		ListView list = (ListView) users.findViewById(R.id.user_list);
		rows(list, 3);
		// A freshly built first row whose buttons are bound to the first employee.
		View asha = list.getAdapter().getView(0, null, list);

		asha.findViewById(R.id.add_contact).performClick();
		Intent contact = shadowOf(users).getNextStartedActivity();
		assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
		assertEquals("Asha Menon", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("+919845010101", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals("asha.menon@pmo.example", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));

		asha.findViewById(R.id.call).performClick();
		// Calling opens the dialer with the number but places no call.
		Intent call = shadowOf(users).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:+919845010101", call.getDataString());

		asha.findViewById(R.id.status).performClick();
		// The first two employees have different statuses, so each click is checked against its
		// own snack.
		waitForSnack("Out");
		list.getAdapter().getView(1, null, list).findViewById(R.id.status).performClick();
		waitForSnack("In");
	}

	@Test
	public void refusedRequestClosesEachScreenWithResultOk() throws Exception {
		logIn();
		// The changed NTLM password is meant to make the service refuse every request.
		AppConstants.NTLM_PASSWORD = "changed elsewhere";
		for (Activity screen : new Activity[] { openHolidays(), openLog(), openUsers() }) {
			// Each screen is expected to finish with RESULT_OK.
			waitFor(screen::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		}
	}
}
