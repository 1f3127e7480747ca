/*
 * Enumerates six screen or API request identifiers, with no behaviour attached to any of them.
 */
package exp.droid.pmo.enums;

public enum ScreenApiName {
	LOGIN_REQUEST,LOGIN_RESPONSE,GRAPH_DATA,DETAILED_LOG,USER_LISTING,
	UPCOMING_HOLIDAYS;
}
