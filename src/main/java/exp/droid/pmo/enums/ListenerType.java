/*
 * Enumerates three listener kinds, ADD_CONTACT, MAKE_CALL and GET_STATUS, with no behaviour
 * attached.
 */
package exp.droid.pmo.enums;

public enum ListenerType {
	ADD_CONTACT,MAKE_CALL,GET_STATUS;
}
