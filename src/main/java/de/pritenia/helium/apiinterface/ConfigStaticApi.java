/*
 * Declares the device registration and service lookup endpoints that Retrofit turns into calls.
 */
package de.pritenia.helium.apiinterface;

import de.pritenia.helium.model.ApiResponse;
import de.pritenia.helium.model.DeviceRegistration;
import de.pritenia.helium.model.DeviceResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ConfigStaticApi {

    /**
     * Tells SigningInterceptor to send this call unsigned; the interceptor strips the header
     * before the request goes out.
     */
    @Headers("X-SKIP-SIGNING: TRUE")
    @POST("devices")
    Call<ApiResponse<DeviceResponse>> registerDevice(@Body DeviceRegistration device);

    @GET("getServices")
    Call<ApiResponse<List<Object>>> getServices();
}
