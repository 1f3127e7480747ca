/*
 * Reports connectivity changes and exposes a listener through getNetworkListener.
 */
package exp.droid.pmo.listener;

public interface NetworkListener {

	void onNetworkStatusChanged(Boolean isConnected);

	NetworkListener getNetworkListener();

}
