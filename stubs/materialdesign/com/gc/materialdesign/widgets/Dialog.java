/*
 * Stand-in for the material design library's Dialog, which no registry here serves: a dialog with
 * a title, a message and an accept button that closes it and tells its listener.
 */
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog extends android.app.Dialog {

	private View.OnClickListener onAcceptButtonClickListener;

	public Dialog(Context context, String title, String message) {
		super(context);
		setTitle(title);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView messageView = new TextView(context);
		messageView.setId(android.R.id.message);
		messageView.setText(message);
		layout.addView(messageView);
		Button buttonAccept = new Button(context);
		buttonAccept.setId(android.R.id.button1);
		buttonAccept.setText("Accept");
		buttonAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onAcceptButtonClickListener != null) {
					onAcceptButtonClickListener.onClick(v);
				}
			}
		});
		layout.addView(buttonAccept);
		setContentView(layout);
	}

	public void setOnAcceptButtonClickListener(View.OnClickListener onAcceptButtonClickListener) {
		this.onAcceptButtonClickListener = onAcceptButtonClickListener;
	}
}
