package com.velririx.playback;

import android.net.Uri;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Client for playback API to get the dash urls for a given source id from the MDS.
 */
public class UrlsClient {

    public interface UrlsListener {

        void onSuccess(DashUrls urls);

        void onError(Exception exception);
    }

    /* The host url to which we are connecting */
    private final Uri baseUri;

    /* The access token sent with every request */
    private final String accessToken;

    /* Client location sent with every request */
    private final String clientLocation;

    /* The salt for the 3rd party APIs */
    private final String salt;

    /* The timeout used if no Http Response can be retrieved */
    private int connectTimeout = 1000;

    /* The timeout used to fetch result, after a connection was established */
    private int readTimeout = 3000;

    private final ExecutorService executor =
            new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private Handler handler;

    /**
     * Creates a new UrlsClient for a given URL and tokens
     *
     * @param url            Base URL with which we can retret the stuff
     * @param accessToken    The client Token as defined by the MDS
     * @param clientLocation The location of this client
     * @param salt           The seed for all the hashes which will be asked
     */
    public UrlsClient(@NonNull String url, @NonNull String accessToken,
                      @NonNull String clientLocation, @NonNull String salt) {
        this.accessToken = accessToken;
        this.clientLocation = clientLocation;
        this.salt = salt;
        // clientLocation is baked into every request query and into both hashes, so it must match
        // what the server expects.
        this.baseUri = new Uri.Builder()
                .encodedPath(url)
                .appendQueryParameter("access_token", accessToken)
                .appendQueryParameter("client_location", clientLocation)
                .build();
    }

    /**
     * Fetch the dash urls from the MDS
     *
     * @param serverToken Server token received earlier
     * @param propertyId  Source (id)
     * @return The Sources parsed into a Java object
     * @throws Exception if anything failed
     */
    private DashUrls fetchUrls(final ServerToken serverToken, final String propertyId)
            throws Exception {
        final Uri uri = baseUri
                .buildUpon()
                .appendPath("geturls")
                .appendQueryParameter("property_name", propertyId)
                .appendQueryParameter("server_token", serverToken.token)
                .appendQueryParameter("protocols", "dash:widevine")
                .appendQueryParameter("client_token", buildClientToken(serverToken, propertyId))
                .build();
        final HttpURLConnection conn = HttpHelper.openConnection(uri, connectTimeout, readTimeout);
        DashUrls urls;
        try {
            final String jsonString = HttpHelper.readStream(conn.getInputStream());
            final JSONObject jsonObject = new JSONObject(jsonString);
            // DashUrls.parse throws when the widevine entry is missing, so a returned value always
            // holds a non-null url string.
            urls = DashUrls.parse(jsonObject);
        } finally {
            conn.disconnect();
        }
        return urls;
    }

    /**
     * Fetch the ServerToken from the MDS which is needed for the next call
     *
     * @param propertyId Source (id)
     * @return The token parsed into a Java object
     * @throws Exception If anything failed
     */
    private ServerToken fetchServerToken(final String propertyId) throws Exception {
        // The getprotocols call must come first, since its server token is an input to the geturls
        // hash.
        final Uri uri = baseUri
                .buildUpon()
                .appendPath("getprotocols")
                .appendQueryParameter("client_token", buildToken(propertyId))
                .appendQueryParameter("property_name", propertyId)
                .build();
        final HttpURLConnection conn = HttpHelper.openConnection(uri, connectTimeout, readTimeout);
        ServerToken serverToken;
        try {
            final String jsonString = HttpHelper.readStream(conn.getInputStream());
            final JSONObject jsonObject = new JSONObject(jsonString);
            serverToken = ServerToken.fromJson(jsonObject);
        } finally {
            conn.disconnect();
        }
        // ServerToken.fromJson never gives null; the emptiness check is what rejects a missing
        // server_token.
        if (serverToken == null || TextUtils.isEmpty(serverToken.token)) {
            throw new ApiException(ApiException.SERVER_NOT_FOUND);
        }
        return serverToken;
    }

    /*
     * Helper method to build the token which will tell the server what urls should be fetched
     */
    private String buildClientToken(ServerToken token, String propertyId) {
        // Precondition: salt has at least 2 characters, otherwise substring throws.
        return salt.substring(0, 2) + hashClientToken(token, propertyId);
    }

    /*
     * Helper method to build the hash from the given parameters the first two letters of the salt
     * must be appended (which is done in build ClientToken)
     */
    private String hashClientToken(ServerToken token, String propertyId) {
        final StringBuilder encodedPath = new StringBuilder();
        // Concatenation order is part of the token contract; "dash:widevine" must equal the
        // protocols query value.
        encodedPath.append(propertyId)
                .append(salt)
                .append(accessToken)
                .append(token.token)
                .append(clientLocation)
                .append("dash:widevine");
        return Sha1Hasher.hash(encodedPath.toString());
    }

    /*
     * Builds the client token for the getprotocols call: first two letters of the salt plus hash
     */
    private String buildToken(String propertyId) {
        final StringBuilder encodedPath = new StringBuilder();
        // Same layout as buildClientToken: two salt characters followed by the 40-character hash.
        encodedPath.append(salt.substring(0, 2))
                .append(hashToken(propertyId));
        return encodedPath.toString();
    }

    private String hashToken(String propertyId) {
        final StringBuilder encodedPath = new StringBuilder();
        encodedPath.append(propertyId)
                .append(salt)
                .append(accessToken)
                .append(clientLocation);
        return Sha1Hasher.hash(encodedPath.toString());
    }

    /**
     * Perform the necessary calls to the playback API in order to retrieve the dash url for the
     * given Id. This method will trigger 2 network calls in order to get the final / correct
     * response. As soon as one call fails the retrieval stops and an error is thrown.
     * Warning: This method must not be called from a GUI thread!!!
     *
     * @param propertyId Source (id)
     * @return A Java representation of all necessary items to play a source
     * @throws Exception if one of the necessary network calls failed.
     */
    public DashUrls getUrls(@NonNull String propertyId) throws Exception {
        /* As long as there is a null check from calling fragments necessary we can simply
         * throw an exception */
        if (propertyId == null || propertyId.isEmpty()) {
            throw new ApiException(ApiException.SERVER_NOT_FOUND);
        }
        // The server token from the first call is required by the second, so these two calls must
        // stay in this order.
        final ServerToken serverToken = fetchServerToken(propertyId);
        return fetchUrls(serverToken, propertyId);
    }

    /**
     * Perform the necessary calls to the playback API in order to retrieve the dash url for the
     * given Id. This method will trigger 2 network calls in order to get the final / correct
     * response. As soon as one call fails the retrieval stops and an error is thrown.
     * This method should be called from the GUI thread!
     *
     * @param propertyId Source (id)
     */
    public void getUrlsAsync(@NonNull final String propertyId,
                             @NonNull final UrlsListener listener) {
        if (handler == null) {
            // Handler needs a looper on the first calling thread; the handler is created once and
            // reused.
            handler = new Handler();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final DashUrls urls = getUrls(propertyId);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(urls);
                        }
                    });
                } catch (final Exception exception) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(exception);
                        }
                    });
                }
            }
        });
    }
}
