/*
 * Wraps AlertDialog behind a fluent Builder. The constructor is private, so build() is the only
 * way to get one; it copies the title, message, cancelable flag and both button labels. Both
 * buttons share one listener that routes to the callback.
 */
package exp.droid.pmo.view.custom.material.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A confirmation dialog with a title, a message and a positive and a negative button, built by
 * its Builder. The buttons close it and report to the ButtonCallback.
 */
public class MaterialDialog extends AlertDialog {

	public interface ButtonCallback {
		void onPositive(MaterialDialog dialog);

		void onNegative(MaterialDialog dialog);
	}

	private MaterialDialog(final Builder builder) {
		super(builder.context);
		setTitle(builder.title);
		setMessage(builder.content);
		setCancelable(builder.cancelable);
		DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Without a callback the buttons just close the dialog.
				if (builder.callback == null) {
					return;
				}
				if (which == BUTTON_POSITIVE) {
					builder.callback.onPositive(MaterialDialog.this);
				} else {
					builder.callback.onNegative(MaterialDialog.this);
				}
			}
		};
		setButton(BUTTON_POSITIVE, builder.positiveText, buttonListener);
		// A button whose label is null or empty is left out of the shown dialog.
		setButton(BUTTON_NEGATIVE, builder.negativeText, buttonListener);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String content;
		private String positiveText;
		private String negativeText;
		/**
		 * The dialog can be cancelled with Back unless the caller turns that off.
		 */
		private boolean cancelable = true;
		private ButtonCallback callback;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder content(String content) {
			this.content = content;
			return this;
		}

		public Builder positiveText(String positiveText) {
			this.positiveText = positiveText;
			return this;
		}

		public Builder negativeText(String negativeText) {
			this.negativeText = negativeText;
			return this;
		}

		public Builder cancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder callback(ButtonCallback callback) {
			this.callback = callback;
			return this;
		}

		public MaterialDialog build() {
			return new MaterialDialog(this);
		}
	}
}
