/*
 * Callback reporting that a view's drawer became OPEN or CLOSE.
 */
package exp.droid.pmo.listener;

import android.view.View;

public interface DrawerEventListener {

	public enum DrawerStatus {
		OPEN, CLOSE
	}

	public void onDrawerEvent(View view, DrawerStatus status);

}
