/*
 * Turns an HTTP entity into exactly one HttpResponseHandler callback. onResponseReceived reads the
 * whole body into a string and, when a BaseDto subclass was given, maps it with Gson. It sets a
 * ResponseStatus from exceptions and from the text "Unauthorized" in the body. notifyListener then
 * chooses among authorization failure, error, a typed DTO, or the raw result. All of it runs on
 * the thread that calls onResponseReceived.
 */
package exp.droid.pmo.http.response;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import exp.droid.pmo.dto.BaseDto;
import exp.droid.pmo.listener.HttpResponseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;

public class PmoHttpResponse {

	private Class responseDto;
	private HttpResponseHandler httpResponseHandler;

	public PmoHttpResponse(HttpResponseHandler httpResponseHandler,
			Class responseDto) {
		this.responseDto = responseDto;
		this.httpResponseHandler = httpResponseHandler;
	}

	public void onResponseReceived(HttpEntity httpEntity) {
		String result = null;
		BaseDto responseObject = null;
		ResponseStatus responseStatus = ResponseStatus.SUCCESS;
		try {
			// A null entity makes this line throw. The catch then leaves result null and sets
			// FAILURE, which reaches onErrorOccured.
			InputStream inputStream = httpEntity.getContent();
			if (inputStream != null) {
				result = convertInputStreamToString(inputStream);
			}

			Log.d(PmoHttpResponse.class.getName(), "Response: " + result);

			// With a null or non-BaseDto class no mapping happens, and the raw string later goes
			// to onArrayResponseReceived.
			if (responseDto != null
					&& BaseDto.class.isAssignableFrom(responseDto)) {
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss").create();
				responseObject = (BaseDto) gson.fromJson(result, responseDto);
			}
			// This is a plain substring match: any body containing "Unauthorized", even inside
			// normal data, is routed to onAuthorizationFailure.
			if (result != null && result.contains("Unauthorized")) {
				responseStatus = ResponseStatus.UNAUTHORIZED;
			}
		} catch (Exception e) {
			// If the body was read but Gson failed and the text lacks "Unauthorized", the status
			// stays SUCCESS and the raw string is delivered as an array response.
			if (result != null && result.contains("Unauthorized")) {
				responseStatus = ResponseStatus.UNAUTHORIZED;
			} else if (responseStatus != ResponseStatus.UNAUTHORIZED
					&& result == null) {
				responseStatus = ResponseStatus.FAILURE;
			}
			Log.d(PmoHttpResponse.class.getName(), "Error in response: " + e);
		} finally {

			// The DTO also carries the status, so a handler can read it from the object itself.
			if (responseObject != null) {
				responseObject.setStatus(responseStatus);
				notifyListener(responseObject, responseStatus);
			} else {
				notifyListener(result, responseStatus);
			}
		}
	}

	/**
	 * Status checks come before the type check, so an UNAUTHORIZED or FAILURE result never reaches
	 * the data callbacks. Anything that isn't a BaseDto, including a null body from a null stream,
	 * goes to onArrayResponseReceived.
	 */
	private void notifyListener(Object object, ResponseStatus responseStatus) {
		if (responseStatus == ResponseStatus.UNAUTHORIZED
				&& httpResponseHandler != null) {
			httpResponseHandler.onAuthorizationFailure();
		} else if (responseStatus == ResponseStatus.FAILURE
				&& httpResponseHandler != null) {
			httpResponseHandler.onErrorOccured();
		} else if (httpResponseHandler != null && object != null
				&& object instanceof BaseDto) {
			httpResponseHandler.onResponseReceived((BaseDto) object);
		} else if (httpResponseHandler != null) {
			httpResponseHandler.onArrayResponseReceived(object);
		}
	}

	private String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		StringBuilder result = new StringBuilder();
		String line = null;
		// readLine drops line terminators, so a body "[1,\n2]" becomes "[1,2]"; the reader decodes
		// with the platform default charset.
		while ((line = bufferedReader.readLine()) != null) {
			result.append(line);
		}
		inputStream.close();
		return result.toString();

	}

}
