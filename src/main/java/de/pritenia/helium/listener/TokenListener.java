/*
 * TokenManager invokes this callback with the new token after each device registration.
 */
package de.pritenia.helium.listener;

public interface TokenListener {

    void onTokenChanged(String token);
}
