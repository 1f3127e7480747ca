/*
 * Loads the employee list, shows any cached copy at once, then fetches a fresh one when connected.
 * The class is its own HttpResponseHandler, so cached and network data both enter
 * onResponseReceived. There, isAutomated tells the two apart, and a network reply is compared with
 * the cache before being stored. onResponseReceived builds the UserListAdapter, so it must have
 * run before filterSearch or refreshAdapterWithData use the adapter. The adapter reports row
 * actions back through notifyService, which adds a contact, opens the dialer or requests an in/out
 * status.
 */
package exp.droid.pmo.service.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents;
import android.util.Log;

import exp.droid.pmo.adapter.UserListAdapter;
import exp.droid.pmo.constants.AppConstants;
import exp.droid.pmo.dto.BaseDto;
import exp.droid.pmo.dto.EmployeeDto;
import exp.droid.pmo.dto.EmployeesWrapperDto;
import exp.droid.pmo.enums.ListenerType;
import exp.droid.pmo.enums.ScreenApiName;
import exp.droid.pmo.http.request.HttpRequest;
import exp.droid.pmo.http.response.PmoHttpResponse;
import exp.droid.pmo.listener.HttpResponseHandler;
import exp.droid.pmo.listener.ServiceListener;
import exp.droid.pmo.listener.UiDataListener;
import exp.droid.pmo.service.UserListingService;
import exp.droid.pmo.storage.offline.OfflineDataSource;
import exp.droid.pmo.util.Util;
import exp.droid.pmo.view.UsersActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;

public class UserListingServiceImpl implements UserListingService,
		HttpResponseHandler, ServiceListener {

	private UsersActivity context;
	private UiDataListener uiDataListener;
	/**
	 * Latest list from cache or network; filterSearch and refreshAdapterWithData read from it.
	 */
	private EmployeesWrapperDto employeesWrapperDto;
	/**
	 * Null until the first onResponseReceived; rebuilt each time a new list is shown.
	 */
	private UserListAdapter userListAdapter;
	private final String TAG = UserListingServiceImpl.class.getName();
	private OfflineDataSource offlineDataSource;
	/**
	 * Marks the synchronous pass of cached data through onResponseReceived so it is neither
	 * compared nor re-cached.
	 */
	private Boolean isAutomated = false;

	public UserListingServiceImpl(UsersActivity context) {
		this.context = context;
		offlineDataSource = new OfflineDataSource(context);
	}

	@Override
	public UserListAdapter getUserListAdapter() {
		return userListAdapter;
	}

	@Override
	public void loadUsers() {
		String data = getOfflineData();
		if (!context.isConnected()) {
			// Offline with no cache ends in context.onError.
			loadOfflineData(data);
		} else {
			if (data != null) {
				// The cached list is shown immediately while the network request is in flight.
				loadOfflineData(data);
			}
			String url = AppConstants.BASE_URL + AppConstants.GET_ALL_EMPLOYEES;
			sendHttpGetRequest(url, EmployeesWrapperDto.class);
		}
	}

	/**
	 * The class is handed to PmoHttpResponse for parsing; getStatus passes null.
	 */
	private void sendHttpGetRequest(String url, Class responseDtoClass) {
		try {
			HttpGet httpget = new HttpGet(url);
			HttpRequest httpRequest = new HttpRequest(new PmoHttpResponse(this,
					responseDtoClass));
			httpRequest.sendHttpRequest(httpget);
		} catch (Exception e) {
			Log.d(TAG, "Error loading users: " + e);
		}
	}

	private void loadOfflineData(String data) {
		if (data != null) {
			// Set just before onResponseReceived, which runs synchronously here and resets it.
			isAutomated = true;

			BaseDto baseDto = Util.getGsonInstanceForDto().fromJson(data,
					EmployeesWrapperDto.class);
			onResponseReceived(baseDto);
		} else {
			context.onError();
		}
	}

	@Override
	public void filterSearch(String query) {
		// Locale.US keeps case folding independent of the device language.
		String s = query.trim().toLowerCase(Locale.US);
		if (s.isEmpty())
			refreshAdapterWithData(null);

		Long employeeCode = null;
		try {
			// A numeric query matches the employee code only; otherwise the name is matched by
			// substring. Example: "42" matches code 42 but not a name containing "42"; "an"
			// matches "Anna".
			employeeCode = Long.parseLong(s);
		} catch (Exception e) {
			Log.d(TAG, "Query is not a number, finding employee by name");
		}
		List<EmployeeDto> filteredEmployees = new ArrayList<EmployeeDto>();
		// With no list loaded the result stays empty, so the empty view is shown.
		if (employeesWrapperDto != null) {
			List<EmployeeDto> employees = employeesWrapperDto.getEmployees();
			for (EmployeeDto employeeDto : employees) {
				if (employeeCode != null
						&& employeeDto.getEmployeeCode().intValue() == employeeCode
								.intValue()) {
					filteredEmployees.add(employeeDto);
				} else if (employeeCode == null) {
					if (employeeDto.getName().toLowerCase(Locale.US)
							.contains(s)) {
						filteredEmployees.add(employeeDto);
					}
				}

			}
		}
		refreshAdapterWithData(filteredEmployees);

	}

	@Override
	public void refreshAdapterWithData(List<EmployeeDto> filteredEmployees) {
		// Null means show the full list.
		if (filteredEmployees == null) {
			filteredEmployees = employeesWrapperDto.getEmployees();
		}

		userListAdapter.setData(filteredEmployees);
		userListAdapter.notifyDataSetChanged();

		// The empty view appears only for an empty list, not a null one.
		if (filteredEmployees != null && filteredEmployees.size() == 0) {
			context.displayEmptyView(true);
		} else {
			context.displayEmptyView(false);
		}

	}

	private String getOfflineData() {
		return offlineDataSource.getData(ScreenApiName.USER_LISTING
				.toString());
	}

	@Override
	public void setUiDataListener(UiDataListener uiDataListener) {
		this.uiDataListener = uiDataListener;
	}

	@Override
	public void onResponseReceived(BaseDto baseDto) {
		employeesWrapperDto = (EmployeesWrapperDto) baseDto;

		if (!isAutomated) {
			String data = getOfflineData();
			String receivedData = Util.getGsonInstanceForDto().toJson(
					employeesWrapperDto);
			// JSON strings are compared; a match means loadUsers already displayed this exact
			// cached copy, so the adapter is not rebuilt. Example: unchanged server data returns
			// here, while changed data is cached and shown.
			if (data == null || (!data.equals(receivedData))) {
				cacheData();
			} else {
				return;
			}
		} else {
			// Cleared so the next network reply is compared and cached.
			isAutomated = false;
		}

		// This service becomes the adapter's ServiceListener, routing row actions to
		// notifyService.
		userListAdapter = new UserListAdapter(context,
				employeesWrapperDto.getEmployees(), this);
		notifyUi();
	}

	private void cacheData() {
		Log.d(TAG, "Caching data...");
		String data = Util.getGsonInstanceForDto().toJson(employeesWrapperDto);
		offlineDataSource.insertOfflineData(data,
				ScreenApiName.USER_LISTING.toString());
	}

	private void notifyUi() {
		if (uiDataListener != null) {
			uiDataListener.loadUi(employeesWrapperDto);
		}

	}

	@Override
	public void onArrayResponseReceived(Object object) {
		try {
			// The status reply is expected as a String; any other type fails the cast and is only
			// logged.
			context.displayEmployeeStatus((String) object);
		} catch (Exception e) {
			Log.d(TAG, "Error displaying employee status: " + e);
		}
	}

	@Override
	public void onErrorOccured() {
		context.onError();

	}

	private void addContact(EmployeeDto employee) {
		addContact(employee, null);
	}

	/*
	 * Add all details of a contact to the contacts list.
	 */
	private void addContact(EmployeeDto employee, ByteArrayOutputStream stream) {
		// Opens the system insert-contact screen pre-filled with phone, name and email; saving
		// happens there.
		Intent addContactIntent = new Intent(Intents.Insert.ACTION);
		addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		addContactIntent.putExtra(Intents.Insert.PHONE,
				employee.getContactNumber());
		addContactIntent.putExtra(Intents.Insert.NAME, employee.getName());
		addContactIntent.putExtra(Intents.Insert.EMAIL, employee.getEmail());
		context.startActivity(addContactIntent);

	}

	@Override
	public void notifyService(Object object, ListenerType listenerType) {
		EmployeeDto employeeDto = null;
		// Any other object leaves employeeDto null for the chosen action.
		if (object instanceof EmployeeDto) {
			employeeDto = (EmployeeDto) object;

		}

		switch (listenerType) {
		case ADD_CONTACT:
			addEmployeeToContacts(employeeDto);
			break;
		case MAKE_CALL:
			makeCall(employeeDto);
			break;
		case GET_STATUS:
			getStatus(employeeDto);
			break;
		default:
			break;
		}

	}

	private void getStatus(EmployeeDto employeeDto) {
		// The busy indicator is switched on before the status request goes out.
		context.setIndicatorStatus(true);
		String url = AppConstants.BASE_URL + AppConstants.GET_EMPLOYEE_IN_OUT_STATUS
				+ employeeDto.getEmployeeCode();
		sendHttpGetRequest(url, null);
	}

	private void makeCall(EmployeeDto employeeDto) {
		Intent callIntent;
		try {
			// ACTION_DIAL only opens the dialer with the number filled in; the user places the
			// call.
			callIntent = new Intent(Intent.ACTION_DIAL);
			String phoneNumber = employeeDto.getContactNumber();
			callIntent.setData(Uri.parse("tel:" + phoneNumber));
			context.startActivity(callIntent);
		} catch (Exception e) {
			Log.d(TAG, "Failed to make call.");
		}

	}

	private void addEmployeeToContacts(EmployeeDto employeeDto) {
		this.addContact(employeeDto);

	}

	@Override
	public void onAuthorizationFailure() {
		// An authorization failure closes the screen, returning RESULT_OK with an empty intent.
		Intent intent = new Intent();
		context.setResult(Activity.RESULT_OK, intent);
		context.finish();
	}

}
