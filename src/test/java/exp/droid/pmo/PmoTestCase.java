package exp.droid.pmo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

	@After
	public void stopService() {
		service.stop();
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

	protected static void waitForSnack(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(snackText());
			}
		});
	}

	protected static void goOffline() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	/**
	 * Starts the login screen and submits the given user and password.
	 */
	protected static LoginActivity submitLogin(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return login;
	}
}
