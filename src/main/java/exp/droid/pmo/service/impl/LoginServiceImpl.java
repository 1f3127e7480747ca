/*
 * Handles sign-in: doLogin either posts the credentials as JSON to the login endpoint or, when
 * offline or when they match the remembered user, answers from the offline cache. Network and
 * cached results both go through the one httpResponseHandler. With remember-me on, that handler
 * caches a network result as a request/response pair. It then passes the EmployeeDto, or null, to
 * uiDataListener. The remember-me flag is kept in PreferenceService, and isRemembered reads it
 * back for both the caching decision and isRememberedLogin.
 */
package exp.droid.pmo.service.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import exp.droid.pmo.constants.AppConstants;
import exp.droid.pmo.dto.BaseDto;
import exp.droid.pmo.dto.EmployeeDto;
import exp.droid.pmo.dto.UserDto;
import exp.droid.pmo.enums.ScreenApiName;
import exp.droid.pmo.http.request.HttpRequest;
import exp.droid.pmo.http.response.PmoHttpResponse;
import exp.droid.pmo.listener.HttpResponseHandler;
import exp.droid.pmo.listener.NetworkListener;
import exp.droid.pmo.listener.UiDataListener;
import exp.droid.pmo.service.LoginService;
import exp.droid.pmo.storage.PreferenceService;
import exp.droid.pmo.storage.offline.OfflineDataSource;
import exp.droid.pmo.util.Util;
import exp.droid.pmo.view.BaseActivity;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class LoginServiceImpl implements LoginService, NetworkListener {

	private UserDto userDto;
	private BaseActivity context;
	private UiDataListener uiDataListener;
	/**
	 * Set by loadOfflineData so the handler does not write the cached response back into the
	 * cache; nothing in this class clears it.
	 */
	private Boolean isAutomated = false;

	private final String TAG = LoginServiceImpl.class.getName();
	private OfflineDataSource offlineDataSource;
	private PreferenceService preferenceService;

	public LoginServiceImpl(BaseActivity context, UiDataListener uiDataListener) {
		this.uiDataListener = uiDataListener;
		this.context = context;
		this.offlineDataSource = new OfflineDataSource(context);
		preferenceService = new PreferenceService(context);
	}

	@Override
	public void doLogin(UserDto userDto) {
		try {
			this.userDto = userDto;

			// Copied into shared static fields before the route is chosen, so they are written on
			// the offline path as well.
			AppConstants.NTLM_USERNAME = userDto.getUsername();
			AppConstants.NTLM_PASSWORD = userDto.getPassword();

			// The cache answers even when connected if the login matches the remembered one.
			// Example: remembered "a"/"p", connected, login "a"/"p" goes to loadOfflineData; login
			// "a"/"q" goes to the network.
			if (context.isConnected() && !isRememberedLogin(userDto)) {
				HttpRequest httpRequest = new HttpRequest(new PmoHttpResponse(
						httpResponseHandler, EmployeeDto.class));
				// serializeNulls writes null fields as explicit JSON nulls instead of dropping
				// them.
				Gson gson = new GsonBuilder().serializeNulls().create();
				String jsonData = gson.toJson(userDto);
				Log.d(TAG, "Sending login request");
				HttpPost httpPost = new HttpPost(
						AppConstants.BASE_URL + AppConstants.LOGIN_URL);
				StringEntity se = new StringEntity(jsonData);
				httpPost.setEntity(se);
				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");
				httpRequest.sendHttpRequest(httpPost);
			} else {
				loadOfflineData();
			}
		} catch (Exception e) {
			// Failures are only logged; the UI listener is not called on this path.
			Log.d(TAG, "Error while sending login request:" + e);
		}

	}

	private void loadOfflineData() {
		// Offline with no matching remembered login reports an error through the activity instead
		// of the UI listener.
		if (isRememberedLogin(userDto)) {
			isAutomated = true;
			String data = offlineDataSource.getData(ScreenApiName.LOGIN_RESPONSE
					.toString());
			EmployeeDto employeeDto = Util.getGsonInstanceForDto().fromJson(
					data, EmployeeDto.class);
			// Cached data is fed through the same handler as a network reply, so the UI path is
			// identical.
			httpResponseHandler.onResponseReceived(employeeDto);
		} else {
			httpResponseHandler.onErrorOccured();
		}

	}

	private HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {

		@Override
		public void onResponseReceived(BaseDto baseDto) {
			EmployeeDto empDto = null;
			try {
				if (baseDto != null) {
					empDto = (EmployeeDto) baseDto;
				}
				// Only network replies are cached, and only with remember-me on; the credentials
				// and the employee reply are stored under separate keys.
				if (isRemembered() && ! isAutomated) {
					Gson gson = Util.getGsonInstanceForDto();
					offlineDataSource.insertOfflineData(gson.toJson(userDto),
							ScreenApiName.LOGIN_REQUEST.toString());
					offlineDataSource.insertOfflineData(gson.toJson(empDto),
							ScreenApiName.LOGIN_RESPONSE.toString());
				}
			} catch (Exception e) {
				Log.d(TAG,
						"Error while casting user data in login: " + e);
			} finally {
				// Runs even when the cast fails, so the UI is always told, with null in that case.
				notifyUiListener(empDto);
			}
		}

		@Override
		public void onErrorOccured() {
			context.onError();
		}

		@Override
		public void onAuthorizationFailure() {
			notifyUiListener(null);
		}

		@Override
		public void onArrayResponseReceived(Object object) {
			notifyUiListener(null);
		}

	};

	private void notifyUiListener(EmployeeDto employeeDto) {
		if (uiDataListener != null) {
			uiDataListener.loadUi(employeeDto);
		}

	}

	@Override
	public UserDto getRememberedUser() {
		String data = offlineDataSource.getData(ScreenApiName.LOGIN_REQUEST
				.toString());
		// Stays null when nothing is cached or the cached string is empty.
		UserDto dto = null;
		if (data != null && ! data.isEmpty()) {
			Gson gson = Util.getGsonInstanceForDto();
			dto = gson.fromJson(data, UserDto.class);
		}

		return dto;
	}

	/**
	 * True when remember-me is on and the given login is the remembered one, which the cache
	 * then answers.
	 */
	private boolean isRememberedLogin(UserDto userDto) {
		UserDto rememberedUser = getRememberedUser();
		// Both username and password must match exactly; a null remembered user short-circuits
		// before either comparison.
		return isRemembered() && rememberedUser != null
				&& userDto.getUsername().equals(rememberedUser.getUsername())
				&& userDto.getPassword().equals(rememberedUser.getPassword());
	}

	@Override
	public void setRememberMe(Boolean isRemembered) {
		preferenceService.storeBooleanPrefValue(AppConstants.SHOULD_REMEMBER_USER, isRemembered);

	}

	@Override
	public NetworkListener getNetworkListener() {
		return this;
	}

	/**
	 * Connectivity changes are not tracked here; doLogin asks context.isConnected() on each call.
	 */
	@Override
	public void onNetworkStatusChanged(Boolean isConnected) {

	}

	@Override
	public Boolean isRemembered() {
		return preferenceService.getPreferenceValue(AppConstants.SHOULD_REMEMBER_USER);
	}

}
