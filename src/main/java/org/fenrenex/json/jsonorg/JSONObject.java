package org.fenrenex.json.jsonorg;

/**
 * A JSON object built with short put methods: n for a text or any other value, l and m for numbers.
 * toString gives its JSON text.
 */
public class JSONObject {

    private final org.json.JSONObject json = new org.json.JSONObject();

    /** Puts a value; a CharSequence (such as a text field's Editable) is put as its String. */
    public JSONObject n(String key, Object value) throws JSONException {
        return put(key, value instanceof CharSequence ? value.toString() : value);
    }

    public JSONObject l(String key, long value) throws JSONException {
        return put(key, value);
    }

    public JSONObject m(String key, long value) throws JSONException {
        return put(key, value);
    }

    private JSONObject put(String key, Object value) throws JSONException {
        try {
            json.put(key, value);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
