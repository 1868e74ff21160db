/*
 * Adds a key header carrying a signature over the device token, method, full URL, body and a
 * server-adjusted time.
 */
package de.pritenia.helium.signing;

import java.io.IOException;

import de.pritenia.helium.util.SignatureCalculator;

import okhttp3.Request;
import okio.Buffer;

public class RequestSigner {

    private long clockOffset;
    private SignatureCalculator calculator;

    public RequestSigner(String appKey, String secretKey) {
        calculator = new SignatureCalculator(appKey, secretKey);
        clockOffset = 0;
    }

    public Request sign(Request request, String deviceToken) throws IOException {
        String content = null;
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            // A request without a body passes null, which the calculator turns into an empty body
            // hash.
            content = buffer.readUtf8();
        }

        String key = calculator.compute(deviceToken, request.method(), request.url().toString(), content,
                System.currentTimeMillis(), clockOffset);

        return request.newBuilder()
                .removeHeader("key")
                .addHeader("key", key)
                .build();
    }

    public void setClockOffset(long serverTime) {
        // For example, a server time of 5000 ms read when the local clock shows 3000 ms gives an
        // offset of 2000. That offset is added to every later signature time.
        this.clockOffset = serverTime - System.currentTimeMillis();
    }
}
