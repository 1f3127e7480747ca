/*
 * Stand-in for the material design library's Switch, which no registry here serves: it is the
 * stand-in CheckBox, on and off, with the same OnCheckListener.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class Switch extends CheckBox {

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
