package exp.droid.pmo.http.response;

/**
 * Outcome of an HTTP request.
 */
public enum ResponseStatus {
	/** Indicates request was successful. */
	SUCCESS,

	/** Indicates request failed. */
	FAILURE,

	/** Indicates request was not authorized. */
	UNAUTHORIZED;
}
