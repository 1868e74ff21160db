/*
 * Handles the responses OkHttp passes to its authenticator. It answers with a freshly signed copy
 * of the failed request, or with null to give up.
 */
package de.pritenia.helium.signing;

import java.io.IOException;

import de.pritenia.helium.TokenManager;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class ReauthAuthenticator implements Authenticator {

    private RequestSigner signer;
    private TokenManager tokenManager;

    public ReauthAuthenticator(RequestSigner signer, TokenManager tokenManager) {
        this.signer = signer;
        this.tokenManager = tokenManager;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        String responseBody = response.body().string();

        // On KeyExpired, the server's timestamp header resets the clock offset before re-signing.
        // Long.decode parses it, so hex and octal prefixes are also accepted. On DeviceIdInvalid,
        // the token is dropped so that getToken registers the device again.
        if (responseBody.contains("KeyExpired")) {
            String header = response.header("timestamp");
            long timestamp = Long.decode(header);

            signer.setClockOffset(timestamp);

            return signer.sign(response.request(), tokenManager.getToken());

        } else if (responseBody.contains("DeviceIdInvalid")) {
            tokenManager.clearToken();

            return signer.sign(response.request(), tokenManager.getToken());
        }

        return null;
    }
}
