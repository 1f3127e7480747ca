/*
 * Handles sign-in, either typed in by the user or replayed from a remembered user. Tapping login
 * runs the Saripaar validator over the annotated fields, and on success a UserDto is sent to
 * LoginServiceImpl. The service answers through loadUi. A SUCCESS status opens HomeActivity with
 * the result under "employeeDetails" and closes this screen, while a null result clears the
 * fields. Ticking remember me by hand asks for confirmation before the service stores the choice.
 * A stored user triggers an automatic login at the end of onCreate.
 */
package exp.droid.pmo.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.views.CheckBox;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import exp.droid.pmo.R;
import exp.droid.pmo.dto.BaseDto;
import exp.droid.pmo.dto.UserDto;
import exp.droid.pmo.http.response.ResponseStatus;
import exp.droid.pmo.listener.UiDataListener;
import exp.droid.pmo.service.LoginService;
import exp.droid.pmo.service.impl.LoginServiceImpl;
import exp.droid.pmo.util.Util;
import exp.droid.pmo.view.custom.material.dialog.MaterialDialog;

import roboguice.RoboGuice;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 
 * Login screen.
 * 
 */
@ContentView(R.layout.login)
public class LoginActivity extends BaseActivity implements
		Validator.ValidationListener, UiDataListener {
	/**
	 * The order value sets which rule the validator checks first. Each field must hold between 1
	 * and 30 characters.
	 */
	@TextRule(order = 1, minLength = 1, maxLength = 30, messageResId = R.string.username_validation_message)
	@InjectView(R.id.username)
	private EditText username;
	@TextRule(order = 2, minLength = 1, maxLength = 30, messageResId = R.string.password_validation_message)
	@InjectView(R.id.password)
	private EditText password;
	@InjectView(R.id.login)
	private ButtonRectangle login;
	@InjectView(R.id.remember_me)
	private CheckBox rememberMe;
	private Validator validator;
	/**
	 * Marks a login replayed from stored credentials, so that ticking the box during that replay
	 * does not open the confirmation dialog. Once set, it stays true for this activity.
	 */
	private Boolean isAutomatic = false;
	private LoginService loginService;

	/**
	 * This functions call the validator class to doing validations.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The result comes back through onValidationSucceeded or onValidationFailed, not from
			// this call.
			validator.validate();
		}
	};

	/**
	 * This will display a alert dialog asking for user confirmation before
	 * automatically logged in.
	 */
	private CheckBox.OnCheckListener mRememberMeCheckListener = new CheckBox.OnCheckListener() {

		@Override
		public void onCheck(boolean check) {
			// A manual tick asks for confirmation, while any untick clears the stored preference
			// right away. A tick made during an automatic login is ignored.
			if (!isAutomatic && check) {
				displayDialog();
			} else if (!check) {
				loginService.setRememberMe(false);
			}
		}

		private void displayDialog() {
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					final MaterialDialog dialog = new MaterialDialog.Builder(
							LoginActivity.this).title("Remember me")
							.content("You sure want to automatically logged in ?")
							.positiveText("Agree").cancelable(false)
							.negativeText("Diasagree")
							.callback(new MaterialDialog.ButtonCallback() {
								@Override
								public void onPositive(MaterialDialog dialog) {
									// Remember me is stored only after Agree.
									loginService.setRememberMe(true);
								}

								@Override
								public void onNegative(MaterialDialog dialog) {
									// Disagree unticks the box as well as clearing the preference,
									// so the checkbox matches what is stored.
									rememberMe.setChecked(false);
									loginService.setRememberMe(false);
								}
							}).build();
					dialog.show();
				}
			};
			// The dialog is posted 200 ms later through a Handler made on the current thread,
			// instead of being shown inside the check callback.
			handler.postDelayed(runnable, 200);
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* injecting the views to corresponding fields. */
		RoboGuice.getInjector(this).injectViewMembers(this);
		setIndicatorStatus(false);
		// validator instance
		validator = new Validator(this);
		// setting validation listener
		validator.setValidationListener(this);
		// to handle login service calls.
		loginService = new LoginServiceImpl(this, this);
		// view click listener
		login.setOnClickListener(mClickListener);
		// remember me check box clickListener.
		rememberMe.setOncheckListener(mRememberMeCheckListener);
		rememberMe.setBackgroundColor(getResources().getColor(
				R.color.violet_actionbar));
		// Called last, after the service and the checkbox listener exist, because both are used
		// during the replay.
		doLoginIfRemembered();
	}

	/**
	 * performs login based on user preference.
	 */
	private void doLoginIfRemembered() {
		UserDto userDto = loginService.getRememberedUser();
		// Both a stored user and the remember flag are required.
		if (loginService.isRemembered() && userDto != null) {
			// Set before setChecked(true), so the check listener skips the confirmation dialog.
			isAutomatic = true;
			setIndicatorStatus(true);
			username.setText(userDto.getUsername());
			password.setText(userDto.getPassword());
			rememberMe.setChecked(true);
			loginService.doLogin(userDto);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onValidationSucceeded() {
		// The indicator stays visible until loadUi hides it.
		setIndicatorStatus(true);
		UserDto userDto = new UserDto();
		userDto.setUsername(Util.getText(username));
		userDto.setPassword(Util.getText(password));
		loginService.doLogin(userDto);
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		showSnackBar(failedRule.getFailureMessage());
	}

	@Override
	public void loadUi(final BaseDto baseDto) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setIndicatorStatus(false);
				// A non-null result whose status is not SUCCESS only hides the indicator and shows
				// no message.
				if (baseDto != null
						&& baseDto.getStatus() == ResponseStatus.SUCCESS) {
					displayHomeScreen(baseDto);
				} else if (baseDto == null) {
					clearAndSetFocus();
					showSnackBar("Username/Password incorrect.");
				}
			}
		});
	}

	/**
	 * Clear the username and password on failure.
	 */
	private void clearAndSetFocus() {
		username.setText("");
		password.setText("");
		username.requestFocus();
	}

	/**
	 * Redirects to home screen.
	 */
	private void displayHomeScreen(BaseDto baseDto) {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("employeeDetails", baseDto);
		startActivity(intent);
		// Finishing removes the login screen from the back stack, so pressing back on the home
		// screen does not return here.
		finish();
	}
}
