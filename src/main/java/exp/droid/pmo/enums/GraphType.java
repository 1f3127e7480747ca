/*
 * Chooses how GraphView plots values: SPLINE draws a curve, and anything else draws bars.
 */
package exp.droid.pmo.enums;

public enum GraphType {
	SPLINE, BAR;
}
