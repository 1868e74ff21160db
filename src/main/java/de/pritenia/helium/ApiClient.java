/*
 * Builds the Retrofit client whose OkHttp layer signs each outgoing call and can retry a call the
 * server rejects. The constructor gives one TokenManager to both the signing interceptor and the
 * reauthentication authenticator, so they share one cached device token. Services made by
 * createService run through this pipeline. TokenManager also calls createService itself to
 * register the device when it has no token.
 */
package de.pritenia.helium;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.pritenia.helium.config.AppConfig;
import de.pritenia.helium.signing.ReauthAuthenticator;
import de.pritenia.helium.signing.RequestSigner;
import de.pritenia.helium.signing.SigningInterceptor;
import de.pritenia.helium.store.DeviceStore;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ApiClient {

    private Retrofit retrofit;
    private SigningInterceptor signingInterceptor;
    private ReauthAuthenticator authenticator;
    private TokenManager tokenManager;

    /**
     * The order of steps matters. buildRetrofit reads signingInterceptor and authenticator, so
     * both must be assigned before it runs. Both of them also need tokenManager to exist first.
     */
    ApiClient(AppConfig config, RequestSigner signer, DeviceStore deviceStore) {
        tokenManager = new TokenManager(this, deviceStore);
        signingInterceptor = new SigningInterceptor(signer, tokenManager);
        authenticator = new ReauthAuthenticator(signer, tokenManager);
        retrofit = buildRetrofit(config);
    }

    public ApiClient(AppConfig config, DeviceStore deviceStore) {
        this(config, new RequestSigner(config.getAppKey(), config.getAppSecret()), deviceStore);
    }

    private Retrofit buildRetrofit(AppConfig config) {
        OkHttpClient client =  buildHttpClient();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .client(client)
                .addConverterFactory(JacksonConverterFactory.create(createObjectMapper()));

        customizeRetrofit(builder);

        return builder.build();
    }

    private OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(signingInterceptor)
                .authenticator(authenticator);

        customizeHttpClient(builder);

        return builder.build();
    }

    /**
     * These hooks run inside the constructor, before a subclass's own field initializers have run.
     */
    protected void customizeRetrofit(Retrofit.Builder builder) { }

    protected void customizeHttpClient(OkHttpClient.Builder builder) { }

    protected ObjectMapper createObjectMapper() {
        return new ObjectMapper();
    }

    public <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
