/*
 * Runs one HTTP request per call on a new background thread, with a fresh DefaultHttpClient that
 * answers NTLM challenges using fixed credentials. The PmoHttpResponse given at construction
 * receives the entity on that same thread and reads it before the client's connection manager is
 * shut down. sendHttpRequest returns at once, and results arrive only through that callback.
 */
package exp.droid.pmo.http.request;

import android.util.Log;

import exp.droid.pmo.constants.AppConstants;
import exp.droid.pmo.http.response.PmoHttpResponse;
import exp.droid.pmo.ntlm.NTLMSchemeFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpRequest {

	private PmoHttpResponse httpResponse;

	public HttpRequest(PmoHttpResponse httpResponse) {
		this.httpResponse = httpResponse;
	}

	public void sendHttpRequest(final HttpUriRequest httpUriRequest) {

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				DefaultHttpClient httpclient = null;
				HttpEntity httpEntity = null;
				try {
					Log.d(HttpRequest.class.getName(), "Calling API: "
							+ httpUriRequest.getURI());
					// A new client is built for each request, so calls share no connections or
					// cookies.
					httpclient = new DefaultHttpClient();
					httpclient.getAuthSchemes().register("ntlm",
							new NTLMSchemeFactory());

					// AuthScope.ANY_HOST with port -1 matches every host and port; the two empty
					// strings are the workstation and the domain.
					httpclient
							.getCredentialsProvider()
							.setCredentials(
									new AuthScope(AuthScope.ANY_HOST, -1),
									new NTCredentials(
											AppConstants.NTLM_USERNAME,
											AppConstants.NTLM_PASSWORD, "", ""));

					// Any failure here or above is caught below and leaves httpEntity null.
					HttpResponse response = httpclient.execute(httpUriRequest);
					httpEntity = response.getEntity();

				} catch (Exception e) {
					Log.d(HttpRequest.class.getName(), "Error in request: "
							+ httpUriRequest + e);
				} finally {

					// The response handler is notified even on failure, with a null entity
					if (httpResponse != null) {
						httpResponse.onResponseReceived(httpEntity);
					}
					// The entity has been read: the client's connections are closed.
					if (httpclient != null) {
						httpclient.getConnectionManager().shutdown();
					}
				}

			}
		});

		t.start();
	}
}
