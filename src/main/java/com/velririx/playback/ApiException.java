package com.velririx.playback;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exception thrown whenever a server error occurs. It maps server side error codes into an
 * Exception and passes additional text information
 */

public class ApiException extends Exception {

    public static final int UNKNOWN_ERROR = 1000;
    public static final int SERVER_NOT_FOUND = 1001;

    public final int errorCode;

    private static final Map<Integer, String> errorMessages;

    public ApiException(int errCode) {
        // The message is resolved from the code at construction; unknown codes get the "Unknown"
        // text but keep their own number.
        super(messageFor(errCode));
        errorCode = errCode;
    }

    /**
     * Parse the given exception, retrieved from the backend to an ApiException
     *
     * @param jsonObject JSONObject to parse
     * @return ApiException constructed from the given parsed Object
     * @throws JSONException if the object can't be parsed
     */
    static ApiException fromJson(JSONObject jsonObject) throws JSONException {
        // A missing error_code yields 0, which has no entry and so reads as "Unknown" with code 0.
        final int errorCode = jsonObject.optInt("error_code");
        return new ApiException(errorCode);
    }

    /**
     * Falls back to the UNKNOWN_ERROR text for any code without a mapping.
     */
    private static String messageFor(int errorCode) {
        final String message = errorMessages.get(errorCode);
        if (message == null) {
            return errorMessages.get(UNKNOWN_ERROR);
        }
        return message;
    }

    @Override
    public String toString() {
        // Adds the numeric code to the default text, e.g. "com.velririx.playback.ApiException: Not
        // found (1001)".
        return String.format(Locale.ENGLISH, "%s (%d)", super.toString(), errorCode);
    }

    static {
        // The map is filled once in the static initializer and only read afterwards.
        errorMessages = new HashMap<>(13);
        errorMessages.put(UNKNOWN_ERROR, "Unknown");
        errorMessages.put(SERVER_NOT_FOUND, "Not found");
        errorMessages.put(0x07D0, "Missing user agent");
        errorMessages.put(0x07D1, "Missing auth token");
        errorMessages.put(0x07D2, "Missing client name");
        errorMessages.put(0x07D3, "Missing client location");
        errorMessages.put(0x0BB8, "Invalid auth token");
        errorMessages.put(0x0BB9, "Invalid client name");
        errorMessages.put(0x0BBA, "Invalid client location");
        errorMessages.put(0x0FA0, "Disabled user agent");
        errorMessages.put(0x0FA1, "Disabled auth token");
        errorMessages.put(0x0FA2, "Disabled client name");
        errorMessages.put(0x0FA3, "Disabled client location");
        errorMessages.put(0x000B, "Editor restricted");
        errorMessages.put(0x000C, "Geo blocked");
        errorMessages.put(0x000D, "DRM blocked");
        errorMessages.put(0x000E, "FSK blocked");
        errorMessages.put(0x000F, "Invalid client key");
        errorMessages.put(0x0010, "Invalid server key");
        errorMessages.put(0x0011, "Invalid source id");
    }
}
