/*
 * Stand-in for the material design library's CheckBox, which no registry here serves: a plain
 * CheckBox whose OnCheckListener hears every change of state, by a tap or by setChecked.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class CheckBox extends android.widget.CheckBox {

	public interface OnCheckListener {
		void onCheck(boolean check);
	}

	public CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOncheckListener(final OnCheckListener onCheckListener) {
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				onCheckListener.onCheck(isChecked);
			}
		});
	}
}
