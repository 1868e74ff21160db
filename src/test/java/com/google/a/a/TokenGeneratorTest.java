package com.google.a.a;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TokenGeneratorTest {
  private final Context context = RuntimeEnvironment.getApplication();

  /** A store that keeps the last record it handed out. */
  static class KeptStore extends TokenStore {
    byte[] last;

    @Override
    public byte[] read() throws IOException {
      // Keeps the record so a test can compare the token with exactly what was read.
      return last = super.read();
    }
  }

  /** The kind of collector a caller hands in: screen width and device id, plus a value on update. */
  static class Signals extends TokenGenerator {
    final String value;

    Signals(Context context, TokenStore store, String value) {
      super(context, new TokenEncoder(), store);
      this.value = value;
    }

    @Override
    protected void collect(Context context) {
      try {
        put(1, displayMetrics.widthPixels);
        // A canonical UUID, so encodeUuid packs it into 16 bytes.
        put(2, encodeUuid("123e4567-e89b-12d3-a456-426614174000"));
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }

    @Override
    protected void collectForUpdate(Context context) {
      collect(context);
      try {
        put(3, value);
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /** Undoes salt and scramble; the record inside, or null when the MD5 prefix does not match. */
  private static byte[] payload(String token, String salt) throws Exception {
    // Every token decodes to exactly 256 bytes of URL-safe Base64.
    byte[] out = Base64.decode(token, Base64.URL_SAFE);
    assertEquals(256, out.length);
    if (salt != null) {
      // The salt's UTF-8 bytes key the cipher, which is applied in place over the whole token.
      new com.google.d.a.Rc4Cipher(salt.getBytes("UTF-8")).apply(out);
    }
    byte[] in = new byte[256];
    for (int k = 0; k < 256; k++) {
      // Each output byte was XORed with the previous output byte and came from index (167k+13) mod
      // 256. Since 167 is odd, this covers all 256 indexes: k=0 reads 13, k=1 reads 180.
      in[(167 * k + 13) % 256] = (byte) (out[k] ^ (k == 0 ? 0 : out[k - 1]));
    }
    // The first 16 bytes hold the MD5 of the remaining 240.
    byte[] block = Arrays.copyOfRange(in, 16, 256);
    if (!Arrays.equals(MessageDigest.getInstance("MD5").digest(block), Arrays.copyOf(in, 16))) {
      return null;
    }
    // block[0] is the record length. Only 239 bytes fit after it.
    return Arrays.copyOfRange(block, 1, 1 + block[0]);
  }

  @Test
  public void tokenCarriesTheStoreDataAndTheSalt() throws Exception {
    KeptStore store = new KeptStore();
    Signals signals = new Signals(context, store, "tv");

    String token = signals.getToken(context);
    // An unsalted token carries exactly the bytes the store read.
    assertArrayEquals(store.last, payload(token, null));
    int plain = store.last.length;

    // The salted call goes through collectForUpdate, which adds key 3.
    String salted = signals.getToken(context, "s3cret");
    assertArrayEquals(store.last, payload(salted, "s3cret"));
    assertEquals(plain + 4, store.last.length); // the update hook added key 3 = "tv"
    // Read without the salt, the MD5 check fails.
    assertNull(payload(salted, null));
  }

  @Test
  public void emptyFailingAndOversizedStores() throws Exception {
    // A collector that puts nothing gives the bare token "5".
    assertEquals("5", new Signals(context, new TokenStore(), null) {
      @Override
      protected void collect(Context context) {
      }
    }.getToken(context));

    // A store whose read fails gives the bare token "3".
    assertEquals("3", new Signals(context, new TokenStore() {
      @Override
      public byte[] read() throws IOException {
        throw new IOException("store gone");
      }
    }, null).getToken(context));

    // Over 239 bytes the store is reopened and holds only the overflow mark (key 20 = 1).
    char[] big = new char[300];
    Arrays.fill(big, 'x');
    KeptStore store = new KeptStore();
    String token = new Signals(context, store, new String(big)).getToken(context, "s");
    // Only the overflow mark is left; none of the 300 characters are in the record.
    assertArrayEquals(new byte[] {(byte) 0xA0, 0x01, 0x01}, payload(token, "s"));
  }

  @Test
  public void onlyCanonicalUuidsArePacked() {
    Signals signals = new Signals(context, new TokenStore(), null);
    // Non-canonical text comes back unchanged, and null stays null.
    assertEquals("not-a-uuid", signals.encodeUuid("not-a-uuid"));
    assertNull(signals.encodeUuid(null));
    String packed = signals.encodeUuid("123E4567-E89B-12D3-A456-426614174000");
    // Hex case makes no difference to the packed form.
    assertEquals(signals.encodeUuid("123e4567-e89b-12d3-a456-426614174000"), packed);
    // The packing is the 16 raw UUID bytes; %032x keeps leading zeros.
    assertEquals("123e4567e89b12d3a456426614174000",
        String.format("%032x", new java.math.BigInteger(1, Base64.decode(packed, Base64.URL_SAFE))));
  }
}
