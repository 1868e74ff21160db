package com.google.a.a;

import android.content.Context;

/**
 * Makes a token from what a device reports.
 */
public interface TokenSource {
  /**
   * @param context The Android context to build the token.
   * @return the token, or an error code as a string
   */
  String getToken(Context context);

  /**
   * @param context The Android context to build the token.
   * @param privateSalt Key applied to the token data.
   * @return the token, or an error code as a string
   */
  String getToken(Context context, String privateSalt);
}
