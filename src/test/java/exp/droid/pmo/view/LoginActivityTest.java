package exp.droid.pmo.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import exp.droid.pmo.PmoTestCase;
import exp.droid.pmo.R;
import exp.droid.pmo.dto.EmployeeDto;

public class LoginActivityTest extends PmoTestCase {

	private static EmployeeDto waitForHome(final LoginActivity login) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		return (EmployeeDto) home.getSerializableExtra("employeeDetails");
	}

	@Test
	public void emptyUsernameShowsItsRuleMessage() throws Exception {
		submitLogin("", PASSWORD);
		assertEquals("Please enter your username.", snackText());
	}

	@Test
	public void rightPasswordOpensHomeWithTheEmployee() throws Exception {
		EmployeeDto employee = waitForHome(submitLogin(USER, PASSWORD));
		assertEquals("Asha Menon", employee.getName());
		assertEquals(101, employee.getEmployeeCode().intValue());
	}

	@Test
	public void wrongPasswordIsRefusedAndClearsBothFields() throws Exception {
		LoginActivity login = submitLogin(USER, "wrong");
		waitForSnack("Username/Password incorrect.");
		assertEquals("", ((EditText) login.findViewById(R.id.username)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
	}

	@Test
	public void unreachableServiceShowsNoInternetAndHidesTheIndicator() throws Exception {
		service.stop();
		LoginActivity login = submitLogin(USER, PASSWORD);
		waitForSnack("No internet connection.");
		assertEquals(View.INVISIBLE, login.findViewById(R.id.indicator).getVisibility());
	}

	@Test
	public void rememberedLoginLogsInByItselfAlsoOffline() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.remember_me).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Agree", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		((EditText) login.findViewById(R.id.username)).setText(USER);
		((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
		login.findViewById(R.id.login).performClick();
		waitForHome(login);

		goOffline();
		service.stop();
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("Asha Menon", waitForHome(next).getName());
	}
}
