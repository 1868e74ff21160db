package com.google.d.a;

/**
 * A keyed stream cipher (RC4) applied in place. Its key stream runs on across calls; a new
 * instance with the same key undoes what an earlier one did.
 */
public class Rc4Cipher {
  private final byte[] state = new byte[256];
  private int x;
  private int y;

  /** @param key the key, 1 to 256 bytes */
  public Rc4Cipher(byte[] key) {
    for (int k = 0; k < 256; k++) {
      state[k] = (byte) k;
    }
    for (int k = 0, m = 0; k < 256; k++) {
      // The key repeats cyclically; an empty key fails with division by zero.
      m = (m + (state[k] & 0xFF) + (key[k % key.length] & 0xFF)) & 0xFF;
      swap(k, m);
    }
  }

  /** @param data changed in place */
  public void apply(byte[] data) {
    for (int k = 0; k < data.length; k++) {
      x = (x + 1) & 0xFF;
      y = (y + (state[x] & 0xFF)) & 0xFF;
      swap(x, y);
      // Only the low 8 bits of the sum count, so signed bytes give the same index.
      data[k] ^= state[(state[x] + state[y]) & 0xFF];
    }
  }

  private void swap(int p, int q) {
    byte t = state[p];
    state[p] = state[q];
    state[q] = t;
  }
}
