package com.velririx.playback;

import android.net.Uri;
import android.os.Handler;
import androidx.annotation.NonNull;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client for content api to get the sources for a given source id from the MDS.
 */
public class SourcesClient {

    public interface SourcesListener {

        void onSuccess(SourcesResponse sources);

        void onError(Exception exception);
    }
    /* The host url to which we are coanecting */
    private final Uri baseUri;
    /* The access token sent with every request */
    private final String accessToken;
    /* Client name sent with every request */
    private final String clientName;
    /* The salt for the 3rd party APIs */
    private final String salt;
    /* The timeout used if no Http Response can be retrieved */
    private int connectTimeout = 1000;
    /* The timeout used to fetch result, after a connection was established */
    private int readTimeout = 3000;

    /**
     * One worker thread runs requests one after another in submission order; it ends after 60 s
     * without requests, so a dropped client leaves no thread behind.
     */
    private final ExecutorService executor =
            new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private Handler handler;

    /**
     * Creates a new SourcesClient for a given URL and tokens
     *
     * @param url         Base URL with which we can retret the stuff
     * @param accessToken The client Token as defined by the MDS
     * @param clientName  The name for this client
     * @param salt        The seed for all the hashes which will be asked
     */
    public SourcesClient(@NonNull String url, @NonNull String accessToken,
                         @NonNull String clientName, @NonNull String salt) {
        this.accessToken = accessToken;
        this.clientName = clientName;
        this.salt = salt;
        // encodedPath keeps url as given, without re-encoding; the three query parameters are
        // added to every request built from baseUri.
        this.baseUri = new Uri.Builder()
                .encodedPath(url)
                .appendQueryParameter("access_token", accessToken)
                .appendQueryParameter("client_name", clientName)
                .appendQueryParameter("client_location", null)
                .build();
    }

    /**
     * Fetch the sources url from the MDS
     *
     * @param sourceId Source (id)
     * @param token    Fully hashed token ready to append
     * @return Fully fetched URL
     * @throws Exception if anything fails
     */
    private ServerIdResponse fetchSources(final String sourceId, final String token)
        throws Exception {
        // buildUpon copies baseUri, so the shared base keeps its original path and query.
        final Uri uri = baseUri
            .buildUpon()
            .appendPath(sourceId)
            .appendPath("sources")
            .appendQueryParameter("client_id", token)
            .build();
        final HttpURLConnection conn = HttpHelper.openConnection(uri, connectTimeout, readTimeout);
        ServerIdResponse serverIdResponse;
        try {
            final String jsonString = HttpHelper.readStream(conn.getInputStream());
            final JSONObject jsonObject = new JSONObject(jsonString);
            serverIdResponse = ServerIdResponse.fromJson(jsonObject);
        } finally {
            // disconnect runs even when reading or parsing fails.
            conn.disconnect();
        }
        // fromJson never returns null and optString never yields null, so the empty check is what
        // rejects a missing server_id.
        if (serverIdResponse == null || serverIdResponse.serverId == null
            || serverIdResponse.serverId.isEmpty()) {
            throw new ApiException(ApiException.SERVER_NOT_FOUND);
        }
        return serverIdResponse;
    }

    /**
     * Fetch the dash urls from the MDS
     *
     * @param sourceId  Source (id)
     * @param token     Fully hashed token ready to append
     * @param serverId  Server (id) received from the call earlier
     * @param sourceIds List of source (ids)
     * @return The Sources parsed into a Java object
     * @throws Exception if anything failed
     */
    private SourcesResponse fetchSourcesByUrl(
        final String sourceId, final String token, final String serverId, final String sourceIds)
        throws Exception {
        final Uri uri = baseUri
            .buildUpon()
            .appendPath(sourceId)
            .appendPath("sources")
            .appendPath("url")
            .appendQueryParameter("client_id", token)
            .appendQueryParameter("server_id", serverId)
            .appendQueryParameter("source_ids", sourceIds)
            .build();
        final HttpURLConnection conn = HttpHelper.openConnection(uri, connectTimeout, readTimeout);
        SourcesResponse sources;
        try {
            final String jsonString = HttpHelper.readStream(conn.getInputStream());
            final JSONObject jsonObject = new JSONObject(jsonString);
            sources = SourcesResponse.parse(jsonObject);
        } finally {
            conn.disconnect();
        }
        // parse never returns null and always sets a map; an empty map means no usable sources.
        final Map<Integer, String> urls = sources.getSourceUrls();
        if (sources == null || urls == null || urls.isEmpty()) {
            throw new ApiException(ApiException.SERVER_NOT_FOUND);
        }
        return sources;

    }

    /**
     * Fetches all source ids from the MDS. This is necessary in order to decide which source to
     * play
     *
     * @param sourceId Source (id)
     * @return All ids retrieved for the source
     * @throws Exception If anything failed
     */
    private SourceIdList fetchIds(final String sourceId) throws Exception {
        final Uri uri = baseUri
            .buildUpon()
            .appendQueryParameter("ids", sourceId)
            .build();
        final HttpURLConnection conn = HttpHelper.openConnection(uri, connectTimeout, readTimeout);
        SourceIdList sourceIdList;
        try {
            final String jsonString = HttpHelper.readStream(conn.getInputStream());
            // The response must be a JSON array; only its first element is used, and an empty
            // array throws JSONException.
            final JSONObject jsonObject = new JSONArray(jsonString).getJSONObject(0);
            sourceIdList = SourceIdList.fromJson(jsonObject);
        } finally {
            conn.disconnect();
        }
        if (sourceIdList == null || sourceIdList.ids == null || sourceIdList.ids.isEmpty()) {
            throw new ApiException(ApiException.SERVER_NOT_FOUND);
        }
        return sourceIdList;
    }

    /*
     * Helper method to build the token which will tell the server which IDs should be fetched
     */
    private String buildToken(String sourceId, String serverId) {
        // Precondition: salt has at least 2 characters, otherwise substring throws
        // StringIndexOutOfBoundsException. Result is two salt characters plus a 40-character hash.
        return salt.substring(0, 2) + hashToken(sourceId, serverId);
    }

    /*
     * Helper method to build the token which will tell the server what url should be fetched
     */
    private String buildUrlToken(String sourceId, String serverId, String sourceIds, String token) {
        return salt.substring(0, 2) + hashUrlToken(sourceId, serverId, sourceIds, token);
    }

    /*
     * Helper method to build the hash from the given parameters the first two letters of the salt
     * must be appended (which is done in build token)
     */
    private String hashToken(String sourceId, String serverId) {
        final StringBuilder encodedPath = new StringBuilder();
        // The order of the concatenation must match what the server hashes; reordering changes the
        // hash. A null serverId is appended as the text "null".
        encodedPath.append(sourceId)
            .append(salt)
            .append(accessToken)
            .append(serverId)
            .append(salt)
            .append(clientName);
        return Sha1Hasher.hash(encodedPath.toString());
    }

    /*
     * Helper method to build the hash from the given parameters the first two letters of the salt
     * must be appended (which is done in build UrlToken)
     */
    private String hashUrlToken(String sourceId, String serverId, String sourceIds, String token) {
        final StringBuilder encodedPath = new StringBuilder();
        // Here the salt comes first and the server id string arrives through the token parameter,
        // so the argument order at the call site matters.
        encodedPath.append(salt)
            .append(sourceId)
            .append(accessToken)
            .append(token)
            .append(serverId)
            .append(sourceIds)
            .append(salt)
            .append(clientName);
        return Sha1Hasher.hash(encodedPath.toString());
    }

    /**
     * Perform all necessary calls to the MDS in order to retrieve all sources that are needed for
     * playback. This method will trigger 3 network calls in order to get the final / correct
     * response. As soon as one call fails the retrieval stops and an error is thrown.
     * Warning: This method must not be called from a GUI thread!!!
     *
     * @param sourceId Source (id)
     * @return A Java representation of all necessary items to play a source
     * @throws Exception if one of the necessary network calls failed.
     */
    public SourcesResponse getSources(@NonNull String sourceId) throws Exception {
        /* As long as there is a null check from calling fragments necessary we can simply
         * throw an exception */
        if (sourceId == null || sourceId.isEmpty()) {
            throw new ApiException(ApiException.SERVER_NOT_FOUND);
        }
        // The three calls depend on each other: ids feed the final call and the server id from the
        // second call feeds the URL token, so the order is fixed.
        final SourceIdList sourceIdList = fetchIds(sourceId);
        /* There is no support for client id so we simply use null as Id */
        final ServerIdResponse serverIdResponse = fetchSources(sourceId, buildToken(sourceId, null));
        final String ids = sourceIdList.joinIds();
        // The server id is passed as the token argument while serverId is null, matching how
        // hashUrlToken places them.
        final String urlToken =
            buildUrlToken(sourceId, null, ids, serverIdResponse.serverId);
        final String serverId = serverIdResponse.serverId;
        return fetchSourcesByUrl(sourceId, urlToken, serverId, ids);
    }


    /**
     * Perform all necessary calls to the MDS in order to retrieve all sources that are needed for
     * playback. This method will trigger 3 network calls in order to get the final / correct
     * response. As soon as one call fails the retrieval stops and an error is thrown.
     * This method should be called from the GUI thread!
     *
     * @param sourceId Source (id)
     */
    public void getSourcesAsync(@NonNull final String sourceId,
                                @NonNull final SourcesListener listener) {
        if (handler == null) {
            // Handler binds to the looper of the thread that makes the first call, so that thread
            // must have a looper; later calls reuse it.
            handler = new Handler();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final SourcesResponse sources = getSources(sourceId);
                    // Results and errors are both posted back to the handler thread, so the
                    // listener never runs on the worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(sources);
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
