/*
 * Receives one PmoHttpResponse outcome: a typed DTO, a raw body, an authorization failure, or an
 * error.
 */
package exp.droid.pmo.listener;

import exp.droid.pmo.dto.BaseDto;

public interface HttpResponseHandler {

	public void onResponseReceived(BaseDto responseDto);

	public void onArrayResponseReceived(Object object);

	public void onAuthorizationFailure();

	public void onErrorOccured();

}
