package com.velririx.playback;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Small helper class to reduce some unneeded code duplications
 */

public class HttpHelper {

    /**
     * Return the stream given as a string
     *
     * @param stream Stream to read from
     * @return The string representation of the given stream
     * @throws IOException if there was an error on reading the stream
     */
    public static String readStream(InputStream stream) throws IOException {
        // The reader decodes with the platform default charset; on Android that is UTF-8.
        final BufferedReader rd = new BufferedReader(new InputStreamReader(stream));
        final StringBuilder str_builder = new StringBuilder();
        String line;
        // readLine drops line terminators, so a multi-line body comes back joined without
        // newlines. An empty stream gives "".
        while ((line = rd.readLine()) != null) {
            str_builder.append(line);
        }
        return str_builder.toString();
    }

    /**
     * Open a connection to the given url with the given timeouts. If there is a HTTP Error the
     * ErrorStream is read and a ApiException is thrown,
     *
     * @param uri            URL to open
     * @param connectTimeout Timeout for establishing the connection
     * @param readTimeout    Timeout for reading the response
     * @return HttpURLConnection if everything was ok
     * @throws Exception if the connection fails or the server answers with an error
     */
    public static HttpURLConnection openConnection(Uri uri, int connectTimeout, int readTimeout) throws Exception {
        // The URL string comes from the Uri unchanged, so query values must already be encoded by
        // the Uri builder.
        HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // getResponseCode performs the request; only 200 counts as success, so any other 2xx or a
        // redirect that is not followed is treated as an error.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            /* Something failed, there may be a server error and lets see which one */
            final InputStream errorStream = conn.getErrorStream();
            // A missing error stream is treated like an empty body and leads to UNKNOWN_ERROR
            // instead of a parse attempt.
            String errorMessage;
            try {
                errorMessage = errorStream == null ? "" : readStream(errorStream);
            } finally {
                // The connection is not handed out on an error, so it is released here.
                conn.disconnect();
            }
            if (!errorMessage.isEmpty()) {
                // A non-JSON error body makes this throw JSONException, not ApiException.
                JSONObject jsonObject = new JSONObject(errorMessage);
                throw ApiException.fromJson(jsonObject);
            } else {
                throw new ApiException(ApiException.UNKNOWN_ERROR);
            }
        }
        // On success the caller owns the connection and must disconnect it after reading.
        return conn;
    }
}
