/*
 * Loads users into a UserListAdapter, filters them by a search query, and refreshes the adapter
 * with a given EmployeeDto list. UI updates go through UiDataListener.
 */
package exp.droid.pmo.service;

import exp.droid.pmo.adapter.UserListAdapter;
import exp.droid.pmo.dto.EmployeeDto;
import exp.droid.pmo.listener.UiDataListener;

import java.util.List;

public interface UserListingService {

	void loadUsers();

	public UserListAdapter getUserListAdapter();

	public void setUiDataListener(UiDataListener uiDataListener);

	public void filterSearch(String query);

	public void refreshAdapterWithData(List<EmployeeDto> filterData);
}
