/*
 * Wraps a JSON reply: only its response property is read into the typed payload, and other
 * top-level properties are ignored.
 */
package de.pritenia.helium.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiResponse<T> {

    public T getResponse() {
        return response;
    }

    @JsonProperty("response")
    private T response;
}
