package com.google.a.a;

import android.content.Context;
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
 * Subclasses implement {@link #collect(Context)} and {@link #collectForUpdate(Context)}, which are
 * called between opening the store and reading its data back.
 */
public abstract class TokenGenerator implements TokenSource {
  /** Encodes the final binary data into a string. */
  protected TokenEncoder encoder;

  /** Display metrics available to subclasses. */
  protected DisplayMetrics displayMetrics;

  /** The store the token data is read from. */
  private TokenStore store;

  /** Motion event available to subclasses. */
  protected MotionEvent motionEvent;

  /**
   * @param context The context for accessing the display metrics.
   * @param encoder An encoder for the final token data.
   * @param store   The store to open and read.
   */
  protected TokenGenerator(Context context, TokenEncoder encoder,
      TokenStore store) {
    this.encoder = encoder;
    this.store = store;

    // Fall back to a density of 1 when the display metrics are unavailable
    try {
      // Only UnsupportedOperationException leads to the density-1 fallback.
      this.displayMetrics = context.getResources().getDisplayMetrics();
    } catch (UnsupportedOperationException ex) {
      this.displayMetrics = new DisplayMetrics();
      this.displayMetrics.density = 1;
    }
  }

  /** {@inheritDoc} */
  @Override
  public String getToken(Context context) {
    // Unsalted token from collect(); the data is never keyed.
    return getToken(context, null, false);
  }

  /** {@inheritDoc} */
  @Override
  public String getToken(Context context, String privateSalt) {
    // This path runs collectForUpdate, not collect. A null or empty salt leaves the data unkeyed.
    return getToken(context, privateSalt, true);
  }

  /**
   * Collects the store's data and builds the token from it.
   *
   * @param context The Android context to build the token.
   * @param privateSalt Optional key applied to the token data.
   * @param update Selects {@link #collectForUpdate(Context)} if true, else
   *     {@link #collect(Context)}.
   * @return the token, or an error code as a string
   */
  private String getToken(Context context,
      String privateSalt,
      boolean update) {
    String result;
    try {
      byte[] data;
      // Opening, the subclass hook and reading run under one lock, so concurrent calls do not
      // interleave on the same store.
      synchronized (this) {
        // Opening starts a new, empty record, so the token holds only what this call's hook puts.
        openStore();
        if (update) {
          collectForUpdate(context);
        } else {
          collect(context);
        }
        // Read while still under the lock, before another call can reopen the store.
        data = readStore();
      }
      // Empty data gives "5". Algorithm or encoding errors give "7", and store errors give "3".
      if (data.length == 0) {
        result = Integer.toString(5);
      } else {
        // Built outside the lock; createToken takes the lock again only for data over 239 bytes.
        result = createToken(data, privateSalt);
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
  private void openStore() {
    store.open();
  }

  /**
   * Reads the store's data.
   *
   * @return the store's data
   * @throws IOException if reading the store failed
   */
  private byte[] readStore() throws IOException {
    return store.read();
  }

  /**
   * Encodes a UUID string as a token.
   *
   * @param uuidString the string
   * @return the encoded UUID, or the given string unchanged if it is null or
   *         not a UUID
   */
  protected String encodeUuid(String uuidString) {
    // Only the canonical 8-4-4-4-12 hex form is accepted, in either letter case.
    if (uuidString == null ||
        !uuidString.matches("^[a-fA-F0-9]{8}-([a-fA-F0-9]{4}-){3}[a-fA-F0-9]{12}$")) {
      return uuidString;
    }

    // The pattern above ensures fromString accepts the string.
    UUID uuid = UUID.fromString(uuidString);
    // 16 bytes: the most significant half first, each long big-endian.
    ByteBuffer b = ByteBuffer.wrap(new byte[16]);
    b.putLong(uuid.getMostSignificantBits());
    b.putLong(uuid.getLeastSignificantBits());

    // 16 bytes give 22 URL-safe characters without padding.
    return this.encoder.encode(b.array(), true);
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
  String createToken(byte[] data, String privateSalt)
      throws NoSuchAlgorithmException,
      UnsupportedEncodingException, IOException {
    // Longer data makes the store reopen, key 20 get 1, and the data be read again, under the same
    // lock as the first read. If the reread data is still over 239 bytes, the put below throws
    // BufferOverflowException.
    if (data.length > 239) {
      synchronized (this) {
        openStore();
        // The reopened record holds only this entry: key 20 shifted is 160, written A0 01, then
        // value 01, so 3 bytes in all.
        this.put(20, 1L);
        data = this.readStore();
      }
    }

    // Lengths up to 239 fit one unsigned length byte; the cast keeps the low 8 bits, so 200 is
    // stored as -56.
    if (data.length < 239) {
      // Example: 100 bytes of data gives 1 length byte + 100 data + 139 random = 240.
      byte[] random = new byte[239 - data.length];
      // Fresh random padding makes two tokens from the same data differ.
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

    // A missing algorithm becomes the error code 7 in getToken.
    MessageDigest messagedigest = MessageDigest.getInstance("MD5");

    // The hash covers the length byte, the data and the padding, all 240 bytes.
    messagedigest.update(data);
    byte[] hash = messagedigest.digest();
    // The 16-byte MD5 plus 240 data bytes makes exactly the 256 bytes the result array holds.
    data = ByteBuffer.allocate(hash.length + data.length).put(hash).put(data)
        .array();

    // scramble into a new 256 byte array
    byte[] result = new byte[256];
    // With n = 256, no multiple of 167, every input byte lands in exactly one output byte.
    new Scrambler().scramble(data, result);
    data = result;

    // apply the salt if one is given
    if (privateSalt != null && privateSalt.length() > 0) {
      // Keys the scrambled bytes in place; the length stays 256.
      this.applyKey(privateSalt, data);
    }

    // 256 bytes give 342 URL-safe characters without padding.
    return this.encoder.encode(data, true);
  }

  /**
   * Implemented by a subclass; called after the store is opened and before
   * it is read.
   *
   * @param context The Android context.
   */
  protected abstract void collect(Context context);

  /**
   * Implemented by a subclass; called after the store is opened and before
   * it is read.
   *
   * @param context The Android context.
   */
  protected abstract void collectForUpdate(Context context);

  /**
   * Stores a long value with the given key.
   *
   * @param key the key
   * @param value the long value
   * @throws IOException if storing the value failed
   */
  protected void put(int key, long value)
      throws IOException {
    // Throws IOException while the store has never been opened.
    this.store.put(key, value);
  }

  /**
   * Stores a String value with the given key.
   *
   * @param key the key
   * @param value the string
   * @throws IOException if storing the value failed
   */
  protected void put(int key, String value)
      throws IOException {
    this.store.put(key, value);
  }

  /**
   * Applies the given key, cut to 32 characters, to the content in place.
   *
   * @param key     the key
   * @param content content to transform
   * @throws UnsupportedEncodingException
   */
  void applyKey(String key, byte[] content)
      throws UnsupportedEncodingException {
    String virtualKey = key;
    int keyLength = key.length();
    // The cut counts characters, not bytes, so non-ASCII keys can still encode to more than 32
    // bytes.
    if (keyLength > 32) {
      virtualKey = key.substring(0, 32);
    }
    byte[] raw = virtualKey.getBytes("UTF-8");
    // 32 characters encode to at most 96 UTF-8 bytes, within the cipher's 1 to 256; createToken
    // passes only non-empty salts, so the key has at least 1 byte.
    com.google.d.a.Rc4Cipher cipher = new com.google.d.a.Rc4Cipher(raw);
    // Content is changed in place; the caller's array carries the result.
    cipher.apply(content);
  }
}
