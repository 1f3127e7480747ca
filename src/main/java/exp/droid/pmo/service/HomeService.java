/*
 * Contract for a screen service. UI and graph listeners are set through setters, and data is
 * loaded overall, for one day, or for a week range given as date strings. It also exposes a tab
 * pager adapter, a graph adapter and a navigation list, and clears the cache before launching
 * login.
 */
package exp.droid.pmo.service;

import android.support.v4.app.FragmentManager;

import exp.droid.pmo.adapter.TabPagerAdapter;
import exp.droid.pmo.dto.BaseDto;
import exp.droid.pmo.graph.PmoGraphAdapter;
import exp.droid.pmo.listener.GraphDataListener;
import exp.droid.pmo.listener.UiDataListener;

import java.util.List;

public interface HomeService {

	public void setUiDataListener(UiDataListener uiDataListener);

	public void setGraphDataListener(GraphDataListener graphDataListener);

	public void loadData();

	public TabPagerAdapter getLogPagerAdapter(FragmentManager fragmentManager);

	public void loadDailyLogDetails(String date);

	public void loadGraphForWeek(String fromDate, String toDate);

	public List<BaseDto> getNavigationList();

	public PmoGraphAdapter getPmoAdapter();

	void clearCacheAndLaunchLogin();

}
