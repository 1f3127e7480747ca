/*
 * Callback handed the PmoGraphAdapter whenever graph data changes.
 */
package exp.droid.pmo.listener;

import exp.droid.pmo.graph.PmoGraphAdapter;

public interface GraphDataListener {

	public void onDataChanged(PmoGraphAdapter adapter);
}
