package org.fenrenex.json.jsonorg;

/**
 * A value that JSON cannot hold, such as a key that is null or a number that is not finite.
 */
public class JSONException extends Exception {

    private static final long serialVersionUID = 1L;

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
