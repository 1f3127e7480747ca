/*
 * Robolectric tests that drive the home dashboard against the service that the base class
 * supplies. Most tests log in through the login screen, build HomeActivity from the intent that
 * login produces, and wait until loading has finished. Drawn content is read from the shadow
 * canvas, which records text, circle and path calls in order instead of pixels. Other tests cover
 * going offline, refresh, the drawer, logout and refused requests, and these change shared state
 * through service.stop(), goOffline() or a static credential.
 */
package exp.droid.pmo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import exp.droid.pmo.PmoTestCase;
import exp.droid.pmo.R;
import exp.droid.pmo.constants.AppConstants;
import exp.droid.pmo.dto.EffortEntryDto;
import exp.droid.pmo.dto.EmployeeDto;
import exp.droid.pmo.enums.GraphType;
import exp.droid.pmo.graph.PmoGraphAdapter;

public class HomeActivityTest extends PmoTestCase {

	/** Effort per day, hours and minutes as the app writes them; today's from today's swipes. */
	private static final List<String> WEEK = Arrays.asList("9.0", "7.45", "9.0", "3.40", "9.0", "7.45", "8.45");

	/**
	 * setup() takes the activity through creation to a resumed, visible state, so its layout
	 * exists before any findViewById call.
	 */
	private static HomeActivity startHome(Intent intent) {
		return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
	}

	/** Logs in as the program does, and waits for the dashboard. */
	private static HomeActivity openHome() throws Exception {
		return waitForDashboard(startHome(waitForHomeIntent(submitLogin(USER, PASSWORD))));
	}

	/**
	 * Loading counts as finished only when the adapter has seven pages and the indicator is
	 * hidden. After a refresh the earlier adapter already has seven pages, so only the indicator
	 * check makes a second call wait for the new load.
	 */
	private static HomeActivity waitForDashboard(HomeActivity home) throws Exception {
		ViewPager pager = (ViewPager) home.findViewById(R.id.dashBoard);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 7
				&& home.findViewById(R.id.indicator).getVisibility() == View.INVISIBLE);
		return home;
	}

	private static ShadowCanvas draw(View view) {
		// A fresh canvas for each call keeps the history counts at zero before drawing, so counts
		// from one draw never add to another. The 480 by 480 size only gives the view somewhere to
		// draw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas);
	}

	private static List<String> drawnTexts(View view) {
		ShadowCanvas canvas = draw(view);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			texts.add(canvas.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	/**
	 * The graph's seven day labels are taken to be its last seven drawn texts. With 15 texts, for
	 * example, this returns entries 8 to 14. Fewer than seven texts throws
	 * IndexOutOfBoundsException.
	 */
	private static List<String> graphWeek(HomeActivity home) {
		List<String> graphTexts = drawnTexts(home.findViewById(R.id.graph));
		return graphTexts.subList(graphTexts.size() - 7, graphTexts.size());
	}

	private static String label(HomeActivity home) {
		return ((TextView) home.findViewById(R.id.current_day)).getText().toString();
	}

	@Test
	public void dashboardShowsTheWeekAsGraphAndOnePageADay() throws Exception {
		HomeActivity home = openHome();
		assertEquals(WEEK, graphWeek(home));

		ViewPager pager = (ViewPager) home.findViewById(R.id.dashBoard);
		// Pages run from 0 to 6, oldest first, so page 6 is today.
		assertEquals(6, pager.getCurrentItem());
		assertEquals("Today", label(home));
		// instantiateItem returns the fragment that the adapter holds for page 6, and getView
		// gives its inflated layout.
		View today = ((Fragment) pager.getAdapter().instantiateItem(pager, 6)).getView();
		// Today's value in WEEK is "8.45", read as hours and minutes, so the ring shows "8 H" and
		// "45 mins".
		assertEquals(Arrays.asList("8 H", "45 mins"),
				drawnTexts(today.findViewById(R.id.log_circular_progress)));
		assertEquals("9:00 AM", ((TextView) today.findViewById(R.id.check_in)).getText().toString());
		assertEquals("6:15 PM", ((TextView) today.findViewById(R.id.check_out)).getText().toString());

		pager.setCurrentItem(5);
		assertEquals("Yesterday", label(home));
		pager.setCurrentItem(2);
		String[] weekdays = { "Mon", "Tue", "Wed", "Thur", "Fri", "Sat", "Sun" };
		// Page 2 is 6 − 2 = 4 days before today, counted in the same +05:30 offset that the data
		// is dated in. getValue() runs from 1 for Monday to 7 for Sunday, so a Wednesday gives 3,
		// index 2 and "Wed".
		LocalDate fourDaysAgo = LocalDate.now(ZoneOffset.ofHoursMinutes(5, 30)).minusDays(4);
		assertEquals(weekdays[fourDaysAgo.getDayOfWeek().getValue() - 1], label(home));
		// A check-out in the 12 o'clock hour reads 12, not 0.
		View halfDay = ((Fragment) pager.getAdapter().instantiateItem(pager, 3)).getView();
		assertEquals("12:40 PM", ((TextView) halfDay.findViewById(R.id.check_out)).getText().toString());
	}

	@Test
	public void eachDaysSwipesStayOnItsOwnPageWhenADayHasNone() throws Exception {
		// Meera swiped yesterday and the day before only.
		HomeActivity home = waitForDashboard(startHome(waitForHomeIntent(submitLogin("meera", "Meera@2026"))));
		// Only entries 4 and 5, two days ago and yesterday, have effort. Days with no swipes read
		// 0.0.
		assertEquals(Arrays.asList("0.0", "0.0", "0.0", "0.0", "8.0", "8.0", "0.0"), graphWeek(home));
		ViewPager pager = (ViewPager) home.findViewById(R.id.dashBoard);
		View yesterday = ((Fragment) pager.getAdapter().instantiateItem(pager, 5)).getView();
		// Page 5 must show yesterday's own check-in. Pages are placed by date, not by their order
		// among the days that have swipes.
		assertEquals("8:45 AM", ((TextView) yesterday.findViewById(R.id.check_in)).getText().toString());
	}

	/**
	 * The "de" qualifier runs the screen under a German locale, and the same dot-separated WEEK
	 * texts are still expected. Reading and writing effort must therefore not depend on the
	 * locale's decimal sign.
	 */
	@Test
	@Config(qualifiers = "de")
	public void dashboardLoadsWhereNumbersAreWrittenWithADecimalComma() throws Exception {
		assertEquals(WEEK, graphWeek(openHome()));
	}

	@Test
	public void recreatedScreenBuildsItsPagesAgain() throws Exception {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
				waitForHomeIntent(submitLogin(USER, PASSWORD))).setup();
		waitForDashboard(home.get());
		// recreate() replaces the activity, and home.get() then returns the new instance. The
		// second wait checks that the new instance loads again and opens on today's page.
		home.recreate();
		assertEquals("Today", label(waitForDashboard(home.get())));
	}

	/**
	 * The adapter is built directly, without the activity or the network.
	 */
	@Test
	public void graphTakesMoreThanSevenDays() {
		List<EffortEntryDto> efforts = new ArrayList<>();
		for (int day = 7; day >= 0; day--) {
			EffortEntryDto effort = new EffortEntryDto();
			// Entries run from seven days ago to now. For day 7 the offset is 7 × 86,400,000 =
			// 604,800,000 ms, and the L keeps the product a long. The eighth entry, index 7, is
			// now, so it is labelled "Today".
			effort.setDate(new Date(System.currentTimeMillis() - day * 86400000L));
			effort.setEffort(8.0);
			efforts.add(effort);
		}
		PmoGraphAdapter adapter = new PmoGraphAdapter(efforts, GraphType.SPLINE);
		assertEquals(8, adapter.getxAxisValues().length);
		assertEquals("Today", adapter.getCurrentDate(7));
	}

	@Test
	public void switchTurnsTheGraphFromSplineToBarAndBack() throws Exception {
		HomeActivity home = openHome();
		View graph = home.findViewById(R.id.graph);
		// The spline graph draws one circle per day.
		assertEquals(7, draw(graph).getCirclePaintHistoryCount());
		home.findViewById(R.id.spline_bar).performClick();
		ShadowCanvas bars = draw(graph);
		assertEquals(0, bars.getCirclePaintHistoryCount());
		assertEquals(1 + 7, bars.getPathPaintHistoryCount());
		// The widest y label, drawn right-aligned, ends at an x that leaves room for it.
		ShadowCanvas.TextHistoryEvent topLabel = bars.getDrawnTextEvent(8);
		assertEquals("18", topLabel.text);
		// Index 8 is the ninth text drawn in bar mode. A right-aligned text's x is its right end,
		// so x at least the measured width keeps the left edge on the canvas. A "18" that measures
		// 20 pixels needs x of 20 or more.
		assertTrue(topLabel.x >= topLabel.paint.measureText(topLabel.text));
		home.findViewById(R.id.spline_bar).performClick();
		// Drawing the same view again after the second click shows the spline circles back.
		assertEquals(7, draw(graph).getCirclePaintHistoryCount());
	}

	@Test
	public void refreshLoadsTheDashboardAgain() throws Exception {
		HomeActivity home = openHome();
		shadowOf(home).clickMenuItem(R.id.action_refresh);
		// The indicator is checked straight after the click, so the refresh must show it before
		// any answer arrives.
		assertEquals(View.VISIBLE, home.findViewById(R.id.indicator).getVisibility());
		waitForDashboard(home);
		// A refresh that fails shows the cached dashboard as it was.
		service.stop();
		shadowOf(home).clickMenuItem(R.id.action_refresh);
		waitForSnack("No internet connection.");
		// After the failed refresh, the graph still reads the values from the last good load.
		assertEquals(WEEK, graphWeek(home));
	}

	@Test
	public void offlineWithACacheShowsTheCachedDashboard() throws Exception {
		// Only the intent is kept. The first run has already loaded the dashboard once, and the
		// later run relies on that.
		Intent intent = openHome().getIntent();
		goOffline();
		HomeActivity home = waitForDashboard(startHome(intent));
		waitForSnack("No internet connection.");
		assertEquals("Today", label(home));
	}

	@Test
	public void offlineWithoutACacheShowsTheDialogThatClosesTheScreen() throws Exception {
		// goOffline() comes before any HomeActivity has run, so nothing has been loaded before.
		Intent intent = waitForHomeIntent(submitLogin(USER, PASSWORD));
		goOffline();
		HomeActivity home = startHome(intent);
		// getLatestDialog() can also return a snack bar, so the check names the dialog class that
		// the screen shows for this case.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.gc.materialdesign.widgets.Dialog);
		// The graph switch works before any data has come.
		home.findViewById(R.id.spline_bar).performClick();
		// button1 is the id of the dialog's accept button.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void drawerHeadsWithTheEmployeeAndOpensHolidaysAndDetailedLog() throws Exception {
		// Drawer position 0 is a header whose text holds the employee's name and email on two
		// lines. Positions 1 and 2 start screens for a result.
		HomeActivity home = openHome();
		ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
		TextView head = (TextView) drawer.getAdapter().getView(0, null, drawer);
		assertEquals("Asha Menon\nasha.menon@pmo.example", head.getText().toString());

		shadowOf(drawer).performItemClick(1);
		// Each call to getNextStartedActivityForResult takes the next recorded start in order, so
		// each click's intent is read before the next click.
		Intent holidays = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(HolidayListActivity.class.getName(), holidays.getComponent().getClassName());
		shadowOf(drawer).performItemClick(2);
		Intent log = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(DetailedLogActivity.class.getName(), log.getComponent().getClassName());
		// DetailedLogActivity gets the logged-in employee as a Serializable under
		// "employeeDetails".
		assertEquals("Asha Menon", ((EmployeeDto) log.getSerializableExtra("employeeDetails")).getName());
	}

	@Test
	public void logoutClearsTheRememberedLoginAndOpensLogin() throws Exception {
		HomeActivity home = waitForDashboard(startHome(rememberAndLogIn()));
		shadowOf(home).clickMenuItem(R.id.action_logout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work that the positive button posted, before finishing and
		// the start are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// A new login screen neither finishes nor starts home, so logging out removed the
		// remembered login that would otherwise log in by itself.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void refusedRequestOnHomeLogsOut() throws Exception {
		Intent intent = waitForHomeIntent(submitLogin(USER, PASSWORD));
		// NTLM_PASSWORD is static, so the changed value holds for every request the app makes
		// after this point in the test. The service then refuses the dashboard request.
		AppConstants.NTLM_PASSWORD = "changed elsewhere";
		HomeActivity home = startHome(intent);
		waitFor(home::isFinishing);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void childScreenRefusedShowsAuthorizationFailureThenLogin() throws Exception {
		HomeActivity home = openHome();
		shadowOf((ListView) home.findViewById(R.id.left_drawer)).performItemClick(1);
		Intent holidays = shadowOf(home).getNextStartedActivityForResult().intent;
		// RESULT_OK with an empty intent is how the holidays screen reports being refused in this
		// test.
		shadowOf(home).receiveResult(holidays, Activity.RESULT_OK, new Intent());
		assertEquals("Authorization failure. Please login again...", snackText());
		// Advancing the main looper clock by 500 ms runs the delayed finish and the start of the
		// login screen that follow the message.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(home.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
