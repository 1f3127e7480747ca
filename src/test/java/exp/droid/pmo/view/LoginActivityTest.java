/*
 * Robolectric tests for the login screen, using the base class's helpers to fill in and submit the
 * form. They check the snack bar messages, the cleared fields and the indicator, and the employee
 * that the home intent carries. They also check remember-me: a remembered login logs in by itself
 * even with no network or service, and unticking or logging out removes it.
 */
package exp.droid.pmo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;


import org.junit.Test;
import org.robolectric.Robolectric;

import exp.droid.pmo.PmoTestCase;
import exp.droid.pmo.R;
import exp.droid.pmo.dto.EmployeeDto;

public class LoginActivityTest extends PmoTestCase {

	/**
	 * HomeActivityTest reads the employee under the same "employeeDetails" key.
	 */
	private static EmployeeDto waitForHome(LoginActivity login) throws Exception {
		return (EmployeeDto) waitForHomeIntent(login).getSerializableExtra("employeeDetails");
	}

	@Test
	public void emptyFieldsShowTheirRuleMessages() throws Exception {
		// Each empty field gets its own message, and the message is read straight after
		// submitting.
		submitLogin("", PASSWORD);
		assertEquals("Please enter your username.", snackText());
		submitLogin(USER, "");
		assertEquals("Please enter your password.", snackText());
	}

	@Test
	public void rightPasswordOpensHomeWithTheEmployee() throws Exception {
		EmployeeDto employee = waitForHome(submitLogin(USER, PASSWORD));
		assertEquals("Asha Menon", employee.getName());
		// getEmployeeCode() is unboxed so that the long overload of assertEquals applies.
		assertEquals(101, employee.getEmployeeCode().intValue());
	}

	@Test
	public void wrongPasswordIsRefusedAndClearsBothFields() throws Exception {
		LoginActivity login = submitLogin(USER, "wrong");
		waitForSnack("Username/Password incorrect.");
		// After a refusal both fields are emptied, not only the password.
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
		rememberAndLogIn();
		goOffline();
		service.stop();
		// With no network and no service, this login can only succeed from what was stored on the
		// device when the login was remembered.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("Asha Menon", waitForHome(next).getName());
	}

	@Test
	public void aLoginOtherThanTheRememberedOneIsCheckedByTheService() throws Exception {
		// This screen was built before any login was remembered, so submitting a wrong password
		// there still goes to the service and is refused.
		LoginActivity open = Robolectric.buildActivity(LoginActivity.class).setup().get();
		rememberAndLogIn();
		submit(open, USER, "wrong");
		waitForSnack("Username/Password incorrect.");
	}

	@Test
	public void untickingRememberMeBeforeLoggingInForgetsTheLogin() throws Exception {
		LoginActivity login = tickRememberMeAndAgree();
		// The second click unticks the box before submitting, so after logging in a new login
		// screen stays open.
		login.findViewById(R.id.remember_me).performClick();
		waitForHomeIntent(submit(login, USER, PASSWORD));
		assertFalse(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
	}
}
