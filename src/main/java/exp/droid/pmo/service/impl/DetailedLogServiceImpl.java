/*
 * Fetches one employee's entry log for a single day and feeds it to a LogDetailsAdapter for
 * DetailedLogActivity. fetchDetailedLogForDate builds an EffortDto and posts it as JSON.
 * PmoHttpResponse gets no DTO class, so the raw body comes back as a string through
 * onArrayResponseReceived on the request thread. That string is parsed into logDetails, and the
 * UiDataListener is called with null, so the screen must call getLogAdapter to pull the rows.
 * Errors go to the activity's onError, and authorization failures finish the activity.
 */
package exp.droid.pmo.service.impl;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import exp.droid.pmo.adapter.LogDetailsAdapter;
import exp.droid.pmo.constants.AppConstants;
import exp.droid.pmo.dto.BaseDto;
import exp.droid.pmo.dto.EffortDto;
import exp.droid.pmo.dto.EmployeeDto;
import exp.droid.pmo.dto.LiveLogDto;
import exp.droid.pmo.http.request.HttpRequest;
import exp.droid.pmo.http.response.PmoHttpResponse;
import exp.droid.pmo.listener.HttpResponseHandler;
import exp.droid.pmo.listener.UiDataListener;
import exp.droid.pmo.service.DetailedLogService;
import exp.droid.pmo.view.DetailedLogActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class DetailedLogServiceImpl implements DetailedLogService,
		HttpResponseHandler {

	private final String TAG = DetailedLogServiceImpl.class.getName();

	private DetailedLogActivity context;

	private UiDataListener uiDataListener;

	private EmployeeDto employeeDto;

	/**
	 * Replaced wholesale by each parsed response, and read by getLogAdapter.
	 */
	private List<LiveLogDto> logDetails;

	private LogDetailsAdapter logDetailsAdapter;

	public DetailedLogServiceImpl(DetailedLogActivity context,
			EmployeeDto employeeDto, UiDataListener uiDataListener) {
		this.context = context;
		this.employeeDto = employeeDto;
		this.uiDataListener = uiDataListener;

	}

	/**
	 * Not reached by this class's requests: PmoHttpResponse is built with a null DTO class, so it
	 * never produces a BaseDto.
	 */
	@Override
	public void onResponseReceived(BaseDto responseDto) {

	}

	@Override
	public void fetchDetailedLogForDate(Calendar cal) {
		// getTime gives epoch millis; for example, 86400000 yields "/Date(86400000+05:30)/". The
		// offset is fixed text, not the Calendar's own zone.
		Date date = cal.getTime();
		// JSON date format expected by the service: /Date(millis+offset)/
		String dateFrom = "/Date(" + date.getTime() + "+05:30)/";

		EffortDto effortDto = new EffortDto();
		effortDto.setEmployeeId(employeeDto.getEmployeeCode());
		effortDto.setDateFrom(dateFrom);
		// The same instant is sent as both bounds of the range.
		effortDto.setDateTo(dateFrom);

		sendHttpRequest(this, effortDto);

	}

	@Override
	public void onArrayResponseReceived(Object object) {
		// Runs on the HTTP worker thread. The cast relies on the null DTO class making the body
		// arrive as a String; a null or malformed body parses to an empty list.
		logDetails = parseDetailedLogResponse((String) object);
		notifyUI();
	}

	private void sendHttpRequest(HttpResponseHandler httpResponseHandler,
			EffortDto effortDto) {
		// Only failures while building the request are caught here, such as StringEntity's
		// encoding exception. Network failures happen later on the worker thread and arrive
		// through PmoHttpResponse.
		String url = AppConstants.BASE_URL + AppConstants.ONE_DAY_DETAILED_LOG;
		try {
			HttpRequest httpRequest = new HttpRequest(new PmoHttpResponse(
					httpResponseHandler, null));

			// serializeNulls keeps unset EffortDto fields in the JSON as explicit nulls.
			Gson gson = new GsonBuilder().serializeNulls().create();

			String jsonData = gson.toJson(effortDto);
			Log.d(TAG, "Post data: " + jsonData);
			HttpPost httpUriRequest = new HttpPost(url);
			StringEntity jsonDataEntity = new StringEntity(jsonData);
			httpUriRequest.setEntity(jsonDataEntity);
			httpUriRequest.setHeader("Accept", "application/json");
			httpUriRequest.setHeader("Content-type", "application/json");
			httpRequest.sendHttpRequest(httpUriRequest);
		} catch (Exception e) {
			Log.d(TAG, "Error sending request: " + url);
		}

	}

	@Override
	public void onErrorOccured() {
		// Called on the HTTP worker thread when PmoHttpResponse reports FAILURE.
		context.onError();
	}

	@Override
	public LogDetailsAdapter getLogAdapter() {
		// The first call wraps logDetails, which is still null if no response has arrived. Later
		// calls refill the adapter's own list in place, notify it and return null, so callers must
		// keep the first instance.
		if (logDetailsAdapter == null) {
			logDetailsAdapter = new LogDetailsAdapter(context, logDetails);
			return logDetailsAdapter;
		} else {
			List<LiveLogDto> oldData = logDetailsAdapter.getData();
			oldData.clear();
			oldData.addAll(logDetails);
			logDetailsAdapter.notifyDataSetChanged();
			return null;
		}
	}

	/**
	 * Each element needs Date, Direction and Location. An element missing one, or with an
	 * unparsable date, is logged and skipped, while a body that isn't a JSON array yields an empty
	 * list.
	 */
	private List<LiveLogDto> parseDetailedLogResponse(String response) {

		JSONObject jObj;
		JSONArray jArray;
		List<LiveLogDto> logDetails = new ArrayList<LiveLogDto>();

		try {
			jArray = new JSONArray(response);

			if (jArray == null) {
				return logDetails;
			}
			for (int i = 0; i < jArray.length(); i++) {
				jObj = jArray.getJSONObject(i);
				LiveLogDto logDetailsDto = new LiveLogDto();
				try {
					// The pattern includes milliseconds and is parsed in the device's default time
					// zone.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
					Date date = simpleDateFormat.parse(jObj.getString("Date"));
					logDetailsDto.setDate(date);
					logDetailsDto.setDirection(jObj.getString("Direction"));
					logDetailsDto.setLocation(jObj.getString("Location"));

					logDetails.add(logDetailsDto);

				} catch (Exception e) {
					Log.d(TAG, "Error parsing data:" + e);
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "Error on response of detailed log." + e);
		}
		return logDetails;
	}

	private void notifyUI() {
		if (uiDataListener != null) {
			// The listener gets no data here and reads it through getLogAdapter.
			uiDataListener.loadUi(null);
		}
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
