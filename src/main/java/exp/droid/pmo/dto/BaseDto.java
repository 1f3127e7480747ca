package exp.droid.pmo.dto;

import exp.droid.pmo.http.response.ResponseStatus;

import java.io.Serializable;

/**
 * Base of every DTO. The status is a plain field, so it stays when a DTO is cached as JSON.
 */
public class BaseDto implements Serializable {

    private static final long serialVersionUID = 4712365985145427781L;
    private ResponseStatus status;

    public ResponseStatus getStatus() {
        return status;
    }

    public void setStatus(ResponseStatus status) {
        this.status = status;
    }
}
