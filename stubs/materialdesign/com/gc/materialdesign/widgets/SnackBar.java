/*
 * Stand-in for the material design library's SnackBar, which no registry here serves: a message
 * at the bottom of the screen, with a button when one is named, that hides itself after a while.
 */
package com.gc.materialdesign.widgets;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SnackBar extends android.app.Dialog {

	private static final long SHOW_DURATION = 3500;

	public SnackBar(Activity activity, String text, String buttonText,
			final View.OnClickListener onClickListener) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		TextView textView = new TextView(activity);
		textView.setId(android.R.id.message);
		textView.setText(text);
		layout.addView(textView);
		if (buttonText != null && !buttonText.isEmpty()) {
			Button button = new Button(activity);
			button.setText(buttonText);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (onClickListener != null) {
						onClickListener.onClick(v);
					}
				}
			});
			layout.addView(button);
		}
		setContentView(layout);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	@Override
	public void show() {
		super.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, SHOW_DURATION);
	}
}
