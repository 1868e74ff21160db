package com.google.a.a;

import android.util.Base64;

/**
 * Encodes token data as Base64 text.
 */
public class TokenEncoder {
  /**
   * @param data    the bytes to encode
   * @param webSafe true for the URL-safe alphabet without padding, so the token can stand in a URL
   * @return the encoded text on one line
   */
  public String encode(byte[] data, boolean webSafe) {
    // Both modes set NO_WRAP, so the text never breaks into lines; URL-safe mode also drops the
    // trailing '='.
    return Base64.encodeToString(data, webSafe
        ? Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING : Base64.NO_WRAP);
  }
}
