package com.google.a.a;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * Token generator.
 * <p/>
 * Subclasses implement {@link #b(Context)} and {@link #c(Context)}, which are
 * called between opening the store and reading its data back.
 */
public abstract class TokenGenerator implements TokenSource {
  /** Encodes the final binary data into a string. */
  protected TokenEncoder c;

  /** Display metrics available to subclasses. */
  protected DisplayMetrics b;

  /** The store the token data is read from. */
  private TokenStore d;

  /** Motion event available to subclasses. */
  protected MotionEvent a;

  /**
   * @param theContext The context for accessing the display metrics.
   * @param theEncoder An encoder for the final token data.
   * @param theStore   The store to open and read.
   */
  protected TokenGenerator(Context theContext, TokenEncoder theEncoder,
      TokenStore theStore) {
    this.c = theEncoder;
    this.d = theStore;

    // Fall back to a density of 1 when the display metrics are unavailable
    try {
      // Only UnsupportedOperationException leads to the density-1 fallback.
      Resources r = theContext.getResources();
      this.b = r.getDisplayMetrics();
    } catch (UnsupportedOperationException ex) {
      this.b = new DisplayMetrics();
      this.b.density = 1;
    }
  }

  /** {@inheritDoc} */
  @Override
  public String getToken(Context theContext) {
    return getToken(theContext, null, false);
  }

  /** {@inheritDoc} */
  @Override
  public String getToken(Context theContext, String privateSalt) {
    return getToken(theContext, privateSalt, true);
  }

  /**
   * Collects the store's data and builds the token from it.
   *
   * @param theContext The Android context to build the token.
   * @param privateSalt Optional key applied to the token data.
   * @param update Selects {@link #c(Context)} if true, else {@link #b(Context)}.
   * @return the token, or an error code as a string
   */
  private String getToken(Context theContext,
      String privateSalt,
      boolean update) {
    String result;
    try {
      byte[] data;
      // Opening, the subclass hook and reading run under one lock, so concurrent calls do not
      // interleave on the same store.
      synchronized (this) {
        a();
        if (update) {
          c(theContext);
        } else {
          b(theContext);
        }
        data = b();
      }
      // Empty data gives "5". Algorithm or encoding errors give "7", and store errors give "3".
      if (data.length == 0) {
        result = Integer.toString(5);
      } else {
        result = a(data, privateSalt);
      }
    } catch (NoSuchAlgorithmException e) {
      result = Integer.toString(7);
    } catch (UnsupportedEncodingException e) {
      result = Integer.toString(7);
    } catch (IOException e) {
      result = Integer.toString(3);
    }
    return result;
  }

  /**
   * Opens the underlying store.
   */
  private void a() {
    d.open();
  }

  /**
   * Reads the store's data.
   *
   * @return the store's data
   * @throws IOException if reading the store failed
   */
  private byte[] b() throws IOException {
    return d.read();
  }

  /**
   * Encodes a UUID string as a token.
   *
   * @param theUUID the string
   * @return the encoded UUID, or the given string unchanged if it is null or
   *         not a UUID
   */
  protected String a(String theUUID) {
    // Only the canonical 8-4-4-4-12 hex form is accepted, in either letter case.
    if (theUUID == null ||
        !theUUID.matches("^[a-fA-F0-9]{8}-([a-fA-F0-9]{4}-){3}[a-fA-F0-9]{12}$")) {
      return theUUID;
    }

    UUID uuid = UUID.fromString(theUUID);
    // 16 bytes: the most significant half first, each long big-endian.
    ByteBuffer b = ByteBuffer.wrap(new byte[16]);
    b.putLong(uuid.getMostSignificantBits());
    b.putLong(uuid.getLeastSignificantBits());

    String token = this.c.encode(b.array(), true);

    return token;
  }

  /**
   * Creates the token from the store's data.
   * Creation consists of
   * 	- prefixing the data with its length and filling it up with random
   *    bytes to 240 bytes
   * 	- prepending the MD5 hash of that (now 256 bytes)
   * 	- scrambling the 256 bytes
   * 	- applying the salt if one is given
   * 	- encoding the result
   *
   * @param data        the store's data
   * @param privateSalt optional salt
   * @return the created token
   * @throws NoSuchAlgorithmException     thrown if the algorithm is not known.
   * @throws UnsupportedEncodingException thrown if the encoding is not known.
   * @throws IOException                  thrown if the store failed.
   */
  String a(byte[] data, String privateSalt)
      throws NoSuchAlgorithmException,
      UnsupportedEncodingException, IOException {
    // Longer data makes the store reopen, key 20 get 1, and the data be read again, under the same
    // lock as the first read. If the reread data is still over 239 bytes, the put below throws
    // BufferOverflowException.
    if (data.length > 239) {
      synchronized (this) {
        a();
        this.a(20, 1L);
        data = this.b();
      }
    }

    if (data.length < 239) {
      // Example: 100 bytes of data gives 1 length byte + 100 data + 139 random = 240.
      byte[] random = new byte[239 - data.length];
      new SecureRandom().nextBytes(random);
      data = ByteBuffer.allocate(240)
          .put((byte) data.length)
          .put(data)
          .put(random)
          .array();
    } else {
      // Exactly 239 bytes fills the 240 with no random padding.
      data = ByteBuffer.allocate(240).put((byte) data.length).put(data).array();
    }

    MessageDigest messagedigest = MessageDigest.getInstance("MD5");

    messagedigest.update(data);
    byte[] hash = messagedigest.digest();
    // The 16-byte MD5 plus 240 data bytes makes exactly the 256 bytes the result array holds.
    data = ByteBuffer.allocate(hash.length + data.length).put(hash).put(data)
        .array();

    // scramble into a new 256 byte array
    byte[] result = new byte[256];
    new Scrambler().scramble(data, result);
    data = result;

    // apply the salt if one is given
    if (privateSalt != null && privateSalt.length() > 0) {
      this.a(privateSalt, data);
    }

    return this.c.encode(data, true);
  }

  /**
   * Implemented by a subclass; called after the store is opened and before
   * it is read.
   *
   * @param theContext The Android context.
   */
  protected abstract void b(Context theContext);

  /**
   * Implemented by a subclass; called after the store is opened and before
   * it is read.
   *
   * @param theContext The Android context.
   */
  protected abstract void c(Context theContext);

  /**
   * Stores a long value with the given key.
   *
   * @param key the key
   * @param value the long value
   * @throws IOException if storing the value failed
   */
  protected void a(int key, long value)
      throws IOException {
    this.d.put(key, value);
  }

  /**
   * Stores a String value with the given key.
   *
   * @param key the key
   * @param value the string
   * @throws IOException if storing the value failed
   */
  protected void a(int key, String value)
      throws IOException {
    this.d.put(key, value);
  }

  /**
   * Applies the given key, cut to 32 characters, to the content in place.
   *
   * @param key     the key
   * @param content content to transform
   * @throws UnsupportedEncodingException
   */
  void a(String key, byte[] content)
      throws UnsupportedEncodingException {
    String virtualKey = key;
    int keyLength = key.length();
    // The cut counts characters, not bytes, so non-ASCII keys can still encode to more than 32
    // bytes.
    if (keyLength > 32) {
      virtualKey = key.substring(0, 32);
    }
    byte[] raw = (virtualKey).getBytes("UTF-8");
    com.google.d.a.Rc4Cipher cipher = new com.google.d.a.Rc4Cipher(raw);
    // Content is changed in place; the caller's array carries the result.
    cipher.apply(content);
  }
}
