package com.google.a.a;

/**
 * Scrambles a block into another of the same length: output byte k is the input byte at
 * position (167 k + 13) mod n (a permutation while n is no multiple of 167, e.g. 256), XORed with
 * output byte k - 1, so every byte depends on all bytes before it.
 */
public class Scrambler {
  public void scramble(byte[] in, byte[] out) {
    // Only the shorter length is scrambled; bytes of out past it keep their values.
    int n = Math.min(in.length, out.length);
    byte previous = 0;
    for (int k = 0; k < n; k++) {
      previous = (byte) (in[(167 * k + 13) % n] ^ previous);
      out[k] = previous;
    }
  }
}
