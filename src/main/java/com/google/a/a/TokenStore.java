package com.google.a.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The store a token's data is collected in. Opening it starts a new, empty record; each value is
 * appended under its key (the key and a wire type as a varint, then a varint number or a
 * length-prefixed UTF-8 string); reading gives the record's bytes.
 */
public class TokenStore {
  private ByteArrayOutputStream record;

  /** Opens the store with an empty record. */
  public void open() {
    // Opening again drops everything put before.
    record = new ByteArrayOutputStream();
  }

  /**
   * @return the record's bytes
   * @throws IOException if the store was never opened
   */
  public byte[] read() throws IOException {
    return requireOpen().toByteArray();
  }

  public void put(int key, long value) throws IOException {
    ByteArrayOutputStream out = requireOpen();
    // The low 3 bits stay 0, wire type varint. Key 20 gives 160, written A0 01.
    varint(out, (long) key << 3);
    varint(out, value);
  }

  /** A null value stores nothing. */
  public void put(int key, String value) throws IOException {
    ByteArrayOutputStream out = requireOpen();
    // requireOpen runs first, so a null value still throws on a store that was never opened.
    if (value == null) {
      return;
    }
    byte[] bytes = value.getBytes("UTF-8");
    // Wire type 2 is length-delimited; the UTF-8 byte count follows, not the character count.
    varint(out, (long) key << 3 | 2);
    varint(out, bytes.length);
    out.write(bytes);
  }

  private ByteArrayOutputStream requireOpen() throws IOException {
    if (record == null) {
      throw new IOException("The store is not open");
    }
    return record;
  }

  private static void varint(ByteArrayOutputStream out, long value) {
    // Negative values have the top bit set, so they take ten bytes.
    while ((value & ~0x7FL) != 0) {
      out.write((int) (value & 0x7F) | 0x80);
      value >>>= 7;
    }
    out.write((int) value);
  }
}
