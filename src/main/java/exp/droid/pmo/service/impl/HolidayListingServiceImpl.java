/*
 * Shows upcoming holidays cache-first: a stored copy of the last server answer is displayed at
 * once, then the list is requested again when a network is available. Both the cached string and
 * each server body pass through onArrayResponseReceived. That method stores changed bodies in
 * OfflineDataSource and parses them into holidaysWrapperDto, keeping only future dates. The
 * UiDataListener is then told to reload, and the activity reads the list through
 * getHolidaysAdapter. loadOfflineData runs on its own thread, and server answers arrive on the
 * HttpRequest thread.
 */
package exp.droid.pmo.service.impl;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import exp.droid.pmo.adapter.UpcomingHolidaysAdapter;
import exp.droid.pmo.constants.AppConstants;
import exp.droid.pmo.dto.BaseDto;
import exp.droid.pmo.dto.HolidayDto;
import exp.droid.pmo.dto.HolidaysWrapperDto;
import exp.droid.pmo.enums.ScreenApiName;
import exp.droid.pmo.http.request.HttpRequest;
import exp.droid.pmo.http.response.PmoHttpResponse;
import exp.droid.pmo.listener.HttpResponseHandler;
import exp.droid.pmo.listener.UiDataListener;
import exp.droid.pmo.service.HolidayListingService;
import exp.droid.pmo.storage.offline.OfflineDataSource;
import exp.droid.pmo.view.HolidayListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONObject;

public class HolidayListingServiceImpl implements HolidayListingService,
		HttpResponseHandler {

	private final String TAG = HolidayListingServiceImpl.class.getName();

	private HolidayListActivity context;

	private UiDataListener uiDataListener;

	/**
	 * Rebuilt on each parse by a worker thread, and read by getHolidaysAdapter.
	 */
	private HolidaysWrapperDto holidaysWrapperDto;

	private UpcomingHolidaysAdapter holidaysAdapter;

	private OfflineDataSource offlineDataSource;

	/**
	 * Set once a cached copy has been shown and never cleared. From then on, a server body is
	 * stored only when it differs from the stored one.
	 */
	private Boolean isAutomated = false;

	public HolidayListingServiceImpl(HolidayListActivity context,
			UiDataListener uiDataListener) {
		this.context = context;
		this.uiDataListener = uiDataListener;
		offlineDataSource = new OfflineDataSource(context);
	}

	@Override
	public void onResponseReceived(BaseDto responseDto) {

	}

	@Override
	public void listHolidays() {

		// Both the offline read and the request start from this thread, so listHolidays returns at
		// once.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				loadOfflineData();
			}
		});

		t.start();

	}

	private void loadOfflineData() {
		// The four cases are: cache and online shows the cache then requests; cache and offline
		// shows the cache and calls onError; no cache and online only requests; no cache and
		// offline calls showInternetNeeded.
		final String holidayList = offlineDataSource
				.getData(ScreenApiName.UPCOMING_HOLIDAYS.toString());
		if (holidayList != null) {
			// Marks this call as a replay of the cache, so onArrayResponseReceived compares the
			// cache with itself and doesn't store it again.
			isAutomated = true;
			onArrayResponseReceived(holidayList);
			if (!context.isConnected()) {
				context.onError();
			}
		}

		if (context.isConnected()) {
			sendRequest();
		} else if (!context.isConnected() && holidayList == null) {
			context.showInternetNeeded();
		}
	}

	@Override
	public void onArrayResponseReceived(Object object) {
		// For example, the cache holds "[A]" and the server returns "[A,B]": isAutomated is true
		// and the strings differ, so "[A,B]" is stored. An identical body is skipped. Without an
		// earlier cache, every body is stored.
		final String cacheForCompare = offlineDataSource
				.getData(ScreenApiName.UPCOMING_HOLIDAYS.toString());
		if (!isAutomated) {
			cacheData((String) object);
		} else if (cacheForCompare != null && object != null
				&& !cacheForCompare.equals(object)) {
			cacheData((String) object);
		}
		formatData(object);

	}

	private void cacheData(final String data) {
		Log.d(TAG, "Caching holidays data.");
		offlineDataSource.insertOfflineData(data,
				ScreenApiName.UPCOMING_HOLIDAYS.toString());
	}

	private void formatData(Object object) {
		holidaysWrapperDto = new HolidaysWrapperDto();
		JSONObject jObj;
		JSONArray jMainArray = null;
		List<HolidayDto> holidays = new ArrayList<HolidayDto>();
		// Without milliseconds in the pattern, HolidayDate is read in the device's default time
		// zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss", Locale.US);

		try {

			String jsonResponse = (String) object;
			jMainArray = new JSONArray(jsonResponse);

			// A bad element throws out of the whole loop, so setHolidays is skipped. The UI is
			// still notified from finally.
			if (jMainArray != null) {
				for (int i = 0; i < jMainArray.length(); i++) {
					jObj = jMainArray.getJSONObject(i);
					HolidayDto holidayDto = new HolidayDto();
					Date date = simpleDateFormat.parse(jObj
							.getString("HolidayDate"));
					holidayDto.setHolidayDate(date);
					holidayDto.setHolidayName(jObj.getString("HolidayName"));
					// Only holidays after the current moment are listed
					Calendar c = Calendar.getInstance(TimeZone
							.getTimeZone("GMT+05:30"));
					// Calendar.getTime returns the current instant whatever zone the Calendar
					// uses, so this compares absolute times. A holiday exactly at the current
					// instant is dropped, since the test is strictly greater.
					Date currentDate = c.getTime();
					if (date.getTime() > currentDate.getTime()) {
						holidays.add(holidayDto);
					}
				}
			}
			holidaysWrapperDto.setHolidays(holidays);

		} catch (Exception e) {
			Log.d(TAG, "Error parsing holidays response: " + object);
		} finally {
			// Runs even after a parse error, so the UI reloads with whatever holidaysWrapperDto
			// holds at that point.
			notifyUI(holidaysWrapperDto);
		}
	}

	/**
	 * Only failures while building the request are caught here. Network failures go through
	 * PmoHttpResponse to onErrorOccured on the worker thread.
	 */
	protected void sendRequest() {
		try {
			HttpRequest httpRequest = new HttpRequest(new PmoHttpResponse(this,
					null));
			Log.d(TAG, "Requesting holidays list: ");
			HttpUriRequest httpUriRequest = new HttpGet(
					AppConstants.BASE_URL + AppConstants.LIST_HOLIDAYS);
			httpUriRequest.setHeader("Accept", "application/json");
			httpUriRequest.setHeader("Content-type", "application/json");
			httpRequest.sendHttpRequest(httpUriRequest);

		} catch (Exception e) {
			Log.d(TAG, "Error sending request for list holidays" + e);
		}
	}

	/**
	 * loadUi receives null, and the listener reads the parsed list through getHolidaysAdapter.
	 */
	private void notifyUI(HolidaysWrapperDto holidaysWrapperDto) {
		if (uiDataListener != null) {
			uiDataListener.loadUi(null);
		}
	}

	@Override
	public void onErrorOccured() {
		context.onError();
	}

	@Override
	public UpcomingHolidaysAdapter getHolidaysAdapter() {
		// The first call builds the adapter from the current list, which is null before any data
		// is parsed. Later calls replace its contents when a list exists, and every call returns
		// the same instance.
		if (holidaysAdapter == null) {
			List<HolidayDto> holidays = null;
			if (holidaysWrapperDto != null) {
				holidays = holidaysWrapperDto.getHolidays();
			}
			holidaysAdapter = new UpcomingHolidaysAdapter(context, holidays);
		} else if (holidaysWrapperDto != null
				&& holidaysWrapperDto.getHolidays() != null) {
			// A newer list, as the service's answer after the cached one.
			holidaysAdapter.clear();
			holidaysAdapter.addAll(holidaysWrapperDto.getHolidays());
		}
		return holidaysAdapter;
	}

	@Override
	public void onAuthorizationFailure() {
		// Hands RESULT_OK with an empty intent back to the activity's caller, then closes the
		// activity.
		Intent returnIntent = new Intent();
		context.setResult(Activity.RESULT_OK, returnIntent);
		context.finish();
	}

}
