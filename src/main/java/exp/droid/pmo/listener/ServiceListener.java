/*
 * Single callback passing an object tagged with a ListenerType.
 */
package exp.droid.pmo.listener;

import exp.droid.pmo.enums.ListenerType;

public interface ServiceListener {
	public void notifyService(Object object, ListenerType listenerType);
}
