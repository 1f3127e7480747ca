package exp.droid.pmo.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning indicator that every screen shows while it waits for the service.
 */
public class LoadingIndicator extends ProgressBar {

	public LoadingIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
