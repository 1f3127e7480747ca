package exp.droid.pmo.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import exp.droid.pmo.R;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void emptyUsernameShowsItsRuleMessage() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.login).performClick();
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("Please enter your username.", message.getText().toString());
	}
}
