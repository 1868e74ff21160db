/*
 * Application interceptor that signs each outgoing request with the current device token before
 * passing it on.
 */
package de.pritenia.helium.signing;

import java.io.IOException;

import de.pritenia.helium.TokenManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SigningInterceptor implements Interceptor {

    public SigningInterceptor(RequestSigner signer, TokenManager tokenManager) {
        this.signer = signer;
        this.tokenManager = tokenManager;
    }

    private RequestSigner signer;
    private final TokenManager tokenManager;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Only the header's presence matters, not its value. The header is stripped so the server
        // never sees it, and no token is fetched.
        if (request.header("X-SKIP-SIGNING") != null) {
            request = request.newBuilder().removeHeader("X-SKIP-SIGNING").build();
            return chain.proceed(request);
        }

        String token = tokenManager.getToken();
        request = signer.sign(request, token);

        return chain.proceed(request);
    }
}
