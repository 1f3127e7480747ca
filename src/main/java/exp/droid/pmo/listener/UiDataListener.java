/*
 * Callback asking a screen to reload; the services below pass null.
 */
package exp.droid.pmo.listener;

import exp.droid.pmo.dto.BaseDto;

public interface UiDataListener {

	void loadUi(BaseDto responseDto);
}
