/*
 * Draws the adapter's values on a canvas as either a spline through points or filled bars, over
 * axes labelled with the adapter's y and x values. On each frame, onDraw works out the plot area
 * from the canvas size and draws the axes. Next, createXYAxisText sets heightDiff and widthDiff,
 * the pixel steps between labels, which the spline and bar code use to place each value. Values
 * above 8 are green, values below 8 are red, and exactly 8 is orange. Nothing is drawn until
 * setAdapter is called, and setAdapter, notifyDataSetChanged and a configuration change all
 * trigger a redraw.
 */
package exp.droid.pmo.graph;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import exp.droid.pmo.R;
import exp.droid.pmo.enums.GraphType;
import exp.droid.pmo.util.Util;

import java.text.DecimalFormat;
import java.util.List;

@SuppressLint("DrawAllocation")
public class GraphView extends View {

    /**
     * These offsets are static, so each GraphView constructor resets them from its own context,
     * and every instance uses the most recent values.
     */
    private static float X_AXIS_Y_OFFSET;
    private static float Y_AXIS_X_OFFSET;

    private PmoGraphAdapter pmoAdapter;
    private Integer width;
    private Integer height;
    private DecimalFormat decimalFormat;
    private Paint paint;
    private Paint valuePaint;
    private Paint textPaint;
    private Point origin;

    /**
     * This is the pixel step between y labels, which createXYAxisText sets each frame. The
     * plotting code turns values into pixels at heightDiff / yValueDiff pixels per unit.
     */
    private int heightDiff;
    /**
     * This is the pixel step between x labels. Value i, counted from 1, is drawn at origin.x +
     * widthDiff * i, under label i - 1.
     */
    private int widthDiff;

    /**
     * These are the value units between the first two y labels, which is 2 with the default labels
     * 2 to 18.
     */
    private float yValueDiff;

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        X_AXIS_Y_OFFSET = Util.getDpFromPx(R.dimen.graph_val_offset, context);
        Y_AXIS_X_OFFSET = Util.getDpFromPx(R.dimen.graph_val_offset, context);
        paint = new Paint();
        paint.setStrokeWidth(Util.getDpFromPx(R.dimen.graph_stroke, context));
        paint.setStyle(Style.STROKE);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        valuePaint = new Paint();
        valuePaint.setStyle(Style.STROKE);
        valuePaint.setStrokeWidth(Util.getDpFromPx(R.dimen.value_stroke, context));
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(getResources().getColor(R.color.headerOrange));
        valuePaint.setFilterBitmap(true);

        textPaint = new Paint();
        textPaint.setTextAlign(Align.RIGHT);
        textPaint.setTextSize(Util.getDpFromPx(R.dimen.graph_text_size_canvas, context));
        textPaint.setStyle(Style.STROKE);
        textPaint.setColor(getResources().getColor(R.color.Black));
        textPaint.setStrokeWidth(Util.getDpFromPx(R.dimen.text_stroke, context));
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        decimalFormat = Util.getTwoDecimalFormat();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pmoAdapter != null) {
            // The plot area is the canvas minus one margin. The origin sits Y_AXIS_X_OFFSET in
            // from the left and X_AXIS_Y_OFFSET up from the bottom of that area.
            height = (int) (canvas.getHeight() - Util.getDpFromPx(R.dimen.graph_margin, getContext()));
            width = (int) (canvas.getWidth() - Util.getDpFromPx(R.dimen.graph_margin, getContext()));
            origin = new Point((int) Y_AXIS_X_OFFSET, (int) (height - X_AXIS_Y_OFFSET));
            paint.setColor(getResources().getColor(R.color.Black));

            paint.setStrokeWidth(Util.getDpFromPx(R.dimen.stroke_width, getContext()));
            drawAxis(canvas);
            // This call must come before any plotting, because it sets heightDiff and widthDiff
            // for this frame.
            createXYAxisText(canvas);
            if (pmoAdapter.getGraphValues() != null && pmoAdapter.getGraphValues().size() != 0) {
                // At least two y labels are needed here, since elements 0 and 1 are read.
                yValueDiff = pmoAdapter.getyAxisValues()[1] - pmoAdapter.getyAxisValues()[0];
                paint.setColor(getResources().getColor(R.color.headerOrange));
                List<Double> values = pmoAdapter.getGraphValues();
                if (pmoAdapter.getGraphType() == GraphType.SPLINE) {
                    drawSplineGraph(canvas, values);
                } else {
                    Float yValue = (float) origin.y;
                    Float xValue = (float) origin.x;
                    // Gives pixels per value unit. With the default labels, one heightDiff step
                    // covers 2 units, so a value of 8 rises 4 * heightDiff above the axis, level
                    // with the "8" label.
                    Float oneYPoint = (float) heightDiff / yValueDiff;
                    // Each bar is one label step wide minus one margin. It starts half a bar to
                    // the left of its label, so it is centred on it.
                    Float barWidth = (float) widthDiff - Util.getDpFromPx(R.dimen.graph_margin, getContext());
                    for (int i = 1; i <= values.size(); i++) {
                        Float barPoint = xValue + widthDiff * i - barWidth / 2;
                        Double value = values.get(i - 1);
                        // A missing value is plotted as a zero-height bar labelled 0.0.
                        if (value == null) {
                            value = 0.0;
                        }
                        Float X = widthDiff * i + xValue;
                        Float Y = (float) (yValue - oneYPoint * value);
                        Path valuePath = new Path();
                        valuePath.moveTo(barPoint, yValue);
                        valuePath.lineTo(barPoint, Y);
                        valuePath.lineTo(barPoint + barWidth, Y);
                        valuePath.lineTo(barPoint + barWidth, yValue);
                        valuePath.lineTo(barPoint, yValue);
                        valuePath.close();
                        String val = value + "";
                        // For 7.5, the part after the point is "5", so the label becomes 7.50. The
                        // value 8.0 keeps its "0", and 7.25 already has two digits, so both stay
                        // as they are.
                        String vals[] = val.split("\\.");
                        if (vals[1].length() == 1 && !vals[1].equals("0")) {
                            val += "0";
                        }
                        // The value text sits thirty_pix above the top of the bar and is centred
                        // on X, using the CENTER alignment that createXYAxisText set.
                        canvas.drawText(val, X,
                                Y - Util.getDpFromPx(R.dimen.thirty_pix, getContext()), textPaint);
                        paint.setShadowLayer(Util.getDpFromPx(R.dimen.five_pix, getContext()), Util.getDpFromPx(R.dimen.four_pix, getContext()), Util.getDpFromPx(R.dimen.minus_four_pix, getContext())
                                , getResources().getColor(R.color.darkGray));
                        paint.setStrokeWidth(Util.getDpFromPx(R.dimen.fourteen_stroke, getContext()));
                        paint.setStyle(Style.FILL);
                        if (value > 8) {
                            paint.setColor(getResources().getColor(R.color.green));
                        } else if (value < 8) {

                            paint.setColor(getResources().getColor(R.color.red));
                        } else {
                            paint.setColor(getResources().getColor(R.color.headerOrange));
                        }
                        canvas.drawPath(valuePath, paint);
                    }
                    // Sets the shared paint back to STROKE, because the next frame draws the axes
                    // with it and they should be lines, not filled shapes.
                    paint.setStyle(Style.STROKE);
                }
            }

        }

    }

    /**
     * Plots each value as a dot and joins neighbouring dots with quadratic curves into one path,
     * which is stroked once at the end. The first point only starts the path. Null values are
     * plotted as 0.
     */
    private void drawSplineGraph(Canvas canvas, List<Double> values) {
        paint.setStyle(Style.STROKE);
        Float prevY = null;
        Float prevX = null;
        double yValue = origin.y;
        double xValue = origin.x;
        Float oneYPoint = (float) heightDiff / yValueDiff;
        Path valuePath = new Path();
        for (int i = 1; i <= values.size(); i++) {
            Double value = values.get(i - 1);
            if (value == null) {
                value = 0.0;
            }

            try {
                // Rounds to two places only past three characters, so 7.3333 becomes 7.33 and 7.5
                // is untouched. If parsing fails, the unrounded value is kept.
                if (value.toString().length() > 3) {
                    value = Double.parseDouble(decimalFormat.format(value));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Y is computed from the value after rounding, so the dot, its label and the curve all
            // use the same two-place number.
            Float Y = (float) (yValue - oneYPoint * value);
            Float X = (float) (widthDiff * i + xValue);
            String val = value + "";
            String vals[] = val.split("\\.");
            if (vals[1].length() == 1 && !vals[1].equals("0")) {
                val += "0";
            }
            canvas.drawText(val, X,
                    Y - Util.getDpFromPx(R.dimen.thirty_pix, getContext()), textPaint);


            if (value > 8) {
                valuePaint.setColor(getResources().getColor(R.color.green));
            } else if (value < 8) {
                valuePaint.setColor(getResources().getColor(R.color.red));
            } else {
                valuePaint.setColor(getResources().getColor(R.color.headerOrange));
            }
            canvas.drawCircle(X, Y, Util.getDpFromPx(R.dimen.one_pix, getContext()), valuePaint);
            if (i > 1) {
                paint.setStrokeWidth(Util.getDpFromPx(R.dimen.stroke_width, getContext()));
                PointF thisPoint = new PointF(X, Y);
                PointF prevPoint = new PointF(prevX, prevY);
                // The curve runs from the previous point to this one, because the path already
                // ends at prevPoint.
                appendToPath(valuePath, thisPoint, prevPoint);
            } else {
                valuePath.moveTo(X, Y);
            }
            prevX = X;
            prevY = Y;
        }
        canvas.drawPath(valuePath, paint);
    }

    /**
     * Adds a quadratic curve from the path's current point to thisPoint. The control point's y is
     * the midpoint's y, and its x is shifted: midX starts as the sum of both x values, is moved by
     * half the vertical gap plus or minus thirty_pix, and is then halved. For example, with last
     * point (50, 100), this point (150, 60) and thirty_pix taken as 30, midX = (200 + (20 + 30)) /
     * 2 = 125 and midY = 80.
     */
    protected void appendToPath(Path path, PointF thisPoint, PointF lastPoint) {
        Float midX = thisPoint.x + lastPoint.x;
        Float midY = thisPoint.y + lastPoint.y;


        if (thisPoint.y > lastPoint.y) {
            midX = (midX - ((thisPoint.y - lastPoint.y) / 2 - Util.getDpFromPx(R.dimen.thirty_pix, getContext())));
        } else {
            midX = (midX + ((lastPoint.y - thisPoint.y) / 2 + Util.getDpFromPx(R.dimen.thirty_pix, getContext())));
        }
        midX = midX / 2;
        midY = midY / 2;
        path.quadTo(midX, midY, thisPoint.x, thisPoint.y);
    }

    /**
     * Draws the axes as one path: the y axis runs from thirty_pix below the top down to the
     * origin, then the x axis runs right as far as width.
     */
    private void drawAxis(Canvas canvas) {
        Path axisPath = new Path();
        axisPath.moveTo(Y_AXIS_X_OFFSET, Util.getDpFromPx(R.dimen.thirty_pix, getContext()));
        axisPath.lineTo(origin.x, origin.y);
        axisPath.lineTo(width, origin.y);
        canvas.drawPath(axisPath, paint);
    }

    private void createXYAxisText(Canvas canvas) {
        Integer[] yAxisValues = pmoAdapter.getyAxisValues();
        int yAxisValuesSize = yAxisValues.length;
        // heightDiff is worked out in two passes. First, the room above the origin minus
        // thirty_pix is split per label. Then origin.y minus that step is split again. For
        // origin.y 500, thirty_pix 30 and nine labels, this gives 470 / 9 = 52, then (500 - 52) /
        // 9 = 49.
        heightDiff = (int) ((origin.y - Util.getDpFromPx(R.dimen.thirty_pix, getContext())) / yAxisValuesSize);
        heightDiff = (origin.y - heightDiff) / yAxisValuesSize;
        float yValueXpoint = origin.x - Util.getDpFromPx(R.dimen.fourty_pix, getContext());
        float yValue = origin.y;
        textPaint.setTextAlign(Align.RIGHT);
        for (int i = 0; i < yAxisValuesSize; i++) {
            // The step is subtracted before drawing, so label i sits (i + 1) steps above the x
            // axis.
            yValue -= heightDiff;
            canvas.drawText(yAxisValues[i] + "", yValueXpoint, yValue, textPaint);
        }

        // The x labels, and the values drawn after them, are centred; each frame sets RIGHT again
        // for the y labels above.
        textPaint.setTextAlign(Align.CENTER);
        String[] xAxisValues = pmoAdapter.getxAxisValues();
        int xAxisValuesSize = xAxisValues.length;
        // The x step uses the same two passes in integer arithmetic. For width 700 and seven
        // labels, 700 / 7 = 100, then (700 - 100) / 7 = 85, so the last label lands at origin.x +
        // 595.
        widthDiff = width / xAxisValuesSize;
        widthDiff = (width - widthDiff) / xAxisValuesSize;
        // The x labels sit fifty_pix below the x axis.
        float xValueYpoint = origin.y + Util.getDpFromPx(R.dimen.fifty_pix, getContext());
        float xValue = origin.x;
        for (int i = 0; i < xAxisValuesSize; i++) {
            xValue += widthDiff;
            canvas.drawText(xAxisValues[i], xValue, xValueYpoint, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the full display width and half the display height, and takes less only when
        // the parent's measure spec requires it.
        int desiredWidth = getDeviceWidth();
        int desiredHeight = getDeviceHeight() / 2;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }
        // These fields are stored here, but onDraw replaces them with values from the canvas size
        // before any drawing uses them.
        this.width = width;
        this.height = height;
        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    private int getDeviceHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    private int getDeviceWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Replacing the adapter redraws the view. Passing null leaves the view blank on later frames.
     */
    public void setAdapter(PmoGraphAdapter pmoAdapter) {
        this.pmoAdapter = pmoAdapter;
        invalidate();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        invalidate();
    }

    /**
     * This only redraws the view. PmoGraphAdapter builds its values and labels once, in its
     * constructor, so later changes to its efforts list do not appear.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }
}
