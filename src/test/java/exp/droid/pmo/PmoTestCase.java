package exp.droid.pmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import exp.droid.pmo.view.HomeActivity;
import exp.droid.pmo.view.LoginActivity;
import pmoservice.PmoService;

/**
 * Runs each test against the stand-in PMO service, started on the port that pmo.baseUrl names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PmoTestCase {
	protected static final String USER = "asha";
	protected static final String PASSWORD = "Asha@2026";
	protected PmoService service;

	@Before
	public void startService() throws Exception {
		service = PmoService.start(Integer.getInteger("pmo.port"));
	}

	/**
	 * Lets the requests and offline loads that the test's screens started on threads of their own
	 * come back, and their answers reach the screens, before the service stops and the next test
	 * sets up.
	 */
	@After
	public void stopService() throws Exception {
		waitFor(() -> !appThreadRunning());
		shadowOf(Looper.getMainLooper()).idle();
		service.stop();
	}

	private static boolean appThreadRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (thread.getKey() != Thread.currentThread()
						&& frame.getClassName().startsWith("exp.droid.pmo.")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Runs the main looper until the condition holds: the app's answers come from other threads.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("Timed out waiting");
	}

	protected static String snackText() {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
		return message == null ? null : message.getText().toString();
	}

	protected static void waitForSnack(String text) throws Exception {
		waitFor(() -> text.equals(snackText()));
	}

	protected static void goOffline() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	/**
	 * Waits for the login screen to close, and returns its intent for the home screen.
	 */
	protected static Intent waitForHomeIntent(LoginActivity login) throws Exception {
		waitFor(login::isFinishing);
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		return home;
	}

	/**
	 * Starts the login screen and submits the given user and password.
	 */
	protected static LoginActivity submitLogin(String user, String password) {
		return submit(Robolectric.buildActivity(LoginActivity.class).setup().get(), user, password);
	}

	protected static LoginActivity submit(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	/**
	 * Starts the login screen, ticks "remember me" and agrees.
	 */
	protected static LoginActivity tickRememberMeAndAgree() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.remember_me).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Agree", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}

	/**
	 * Ticks "remember me", agrees, and logs in: the login is then cached.
	 */
	protected static Intent rememberAndLogIn() throws Exception {
		return waitForHomeIntent(submit(tickRememberMeAndAgree(), USER, PASSWORD));
	}
}
