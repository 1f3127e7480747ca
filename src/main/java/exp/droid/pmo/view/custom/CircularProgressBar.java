/*
 * Draws a full ring in the ring colour, then an arc in the progress colour from the top, whose
 * sweep is progress percent of 360 degrees. The title and subtitle are centred inside.
 * animateProgressTo drives progress with a one-second ValueAnimator and redraws on each step; the
 * setters redraw at once.
 */
package exp.droid.pmo.view.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import exp.droid.pmo.R;

/**
 * A ring that fills with the progress (0 to 100), with a title and a subtitle in its middle.
 */
public class CircularProgressBar extends View {

	private static final long ANIMATION_DURATION = 1000;
	private String title = "";
	private String subTitle = "";
	/**
	 * A percentage of the ring read by onDraw, changed only by animateProgressTo.
	 */
	private int progress;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ring = new RectF();
	private final int ringColor;
	private final int progressColor;

	public interface ProgressAnimationListener {
		void onAnimationFinish();
	}

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Style.STROKE);
		// The stroke width also serves as onDraw's inset, so the thick ring stays inside the view.
		ringPaint.setStrokeWidth(getResources().getDimension(R.dimen.fourteen_stroke));
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setColor(getResources().getColor(R.color.text_blue));
		ringColor = getResources().getColor(R.color.darkGray);
		progressColor = getResources().getColor(R.color.headerOrange);
	}

	public void setTitle(String title) {
		this.title = title;
		invalidate();
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
		invalidate();
	}

	/**
	 * Moves the progress from start to end, then tells the listener, if there is one.
	 */
	public void animateProgressTo(int start, int end,
			final ProgressAnimationListener listener) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// ofInt hands out Integer values, so this cast always holds.
				progress = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});
		if (listener != null) {
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					listener.onAnimationFinish();
				}
			});
		}
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insetting by the whole stroke width keeps the outer half of the stroke inside the view
		// bounds.
		float inset = ringPaint.getStrokeWidth();
		ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
		ringPaint.setColor(ringColor);
		canvas.drawArc(ring, 0, 360, false, ringPaint);
		ringPaint.setColor(progressColor);
		// -90 starts the arc at twelve o'clock. For example, progress 25 sweeps 360 * 25 / 100f =
		// 90 degrees, a quarter turn clockwise; the float divisor avoids integer truncation.
		canvas.drawArc(ring, -90, 360 * progress / 100f, false, ringPaint);
		// Text sizes follow the view height. The title is a sixth of it, with its baseline on the
		// centre line; the subtitle is a tenth, drawn a sixth of the height lower.
		textPaint.setTextSize(getHeight() / 6f);
		canvas.drawText(title, getWidth() / 2f, getHeight() / 2f, textPaint);
		textPaint.setTextSize(getHeight() / 10f);
		canvas.drawText(subTitle, getWidth() / 2f, getHeight() / 2f + getHeight() / 6f, textPaint);
	}
}
