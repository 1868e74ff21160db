/*
 * Keeps launch pings as a JSON array that is AES/CBC-encrypted and Base64-encoded in a file under
 * storageDir, and keeps SDK state flags in shared preferences. init must run first: it supplies
 * the context that performEncryptOrDecrypt uses to reach the keystore file and its password
 * preference, and the preferences that setSdkDisabled writes. loadLaunchPings reads the file, then
 * decodes, decrypts and parses it into LaunchPing objects, while clearLaunchPingsFromStorage
 * overwrites an existing file with an encrypted empty array. All state is static, so every caller
 * shares one context, one directory and one key.
 */
package com.zenmeno.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchPingStorage {
    /**
     * Null until init runs. While it is null, performEncryptOrDecrypt returns null, so no ping can
     * be encrypted or decrypted.
     */
    private static Context appContext;
    private static SharedPreferences preferences;
    /**
     * While this is null or empty, loadLaunchPings returns null and clearLaunchPingsFromStorage
     * does nothing, so callers must set it before either one is useful.
     */
    public static String storageDir = "";
    public static int maxPingCount = 5;
    public static int crashState = -1;

    /**
     * Hands in the context that the key store and the SDK preferences are opened with. Until it is
     * called, pings can be neither read nor written and setSdkDisabled does nothing.
     */
    public static void init(Context context) {
        // Keeping the application context rather than the one passed in stops this static field
        // from holding a shorter-lived context such as an Activity.
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences("applaunch_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when storageDir is unset, when the file is missing or empty, when decryption
     * fails, or on an I/O error. Returns an empty list for the encrypted "[]" that
     * clearLaunchPingsFromStorage writes, so null and empty mean different things to callers.
     */
    public static ArrayList<LaunchPing> loadLaunchPings() {
        File fileToBeRead;
        BufferedReader bufferedReader = null;
        StringBuilder savedDataBuilder;
        JSONObject ping;
        JSONArray pingArr;
        byte[] decryptedData;
        String decryptedStr;
        ArrayList<LaunchPing> pingArrayList = null;
        if(storageDir!=null && !storageDir.isEmpty()){
            fileToBeRead = new File(storageDir, "launchpings.txt");
            if (fileToBeRead.exists()) {
                try {
                        // Lines are joined with no separator. The Base64.DEFAULT encoder wraps its
                        // output across lines, so dropping the newlines still leaves one
                        // continuous Base64 string for the decoder.
                        bufferedReader= new BufferedReader(new FileReader(fileToBeRead));
                        String line;
                        savedDataBuilder = new StringBuilder();
                        while ((line = bufferedReader.readLine()) != null) {
                                savedDataBuilder.append(line);
                        }
                    if(savedDataBuilder.length()!=0){
                            // Base64.decode throws IllegalArgumentException on malformed text,
                            // which is handled below like unparseable JSON. When decryption
                            // fails, the load returns null.
                            decryptedData = performEncryptOrDecrypt(Base64.decode(savedDataBuilder.toString(),Base64.DEFAULT),Cipher.DECRYPT_MODE);
                            if (decryptedData == null)
                                return null;
                            // Uses the platform default charset, as getBytes() does when the array
                            // is written, so both sides must keep using the same charset.
                            decryptedStr = new String(decryptedData);
                            pingArr = new JSONArray(decryptedStr);
                            pingArrayList = new ArrayList<>();
                        // Every element needs totalduration, crashflag and timestamp. For example,
                        // {"totalduration":1200,"crashflag":0,"timestamp":5} becomes one
                        // LaunchPing with a duration of 1200. A missing key throws JSONException
                        // in the middle of the loop.
                        for (int i = 0; i < pingArr.length(); i++) {
                                LaunchPing launchPing = new LaunchPing();
                                ping = pingArr.getJSONObject(i);
                                launchPing.setTotalDuration(ping.getLong("totalduration"));
                                launchPing.setCrashFlag(ping.getInt("crashflag"));
                                launchPing.setTimestamp(ping.getLong("timestamp"));
                                pingArrayList.add(launchPing);
                        }
                    }

                    // Logs null when the file was empty, because the list is created only after
                    // data has been decrypted.
                    Log.d("LaunchMeterLog", "Ping Details from Storage ----> " + pingArrayList);
                }catch (StreamCorruptedException e){
                    Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: readPingDetails:: StreamCorruptedException occured" + e.getMessage());
                }catch (OptionalDataException e){
                    Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: readPingDetails:: OptionalDataException occured" + e.getMessage());
                }catch (FileNotFoundException e){
                    Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: readPingDetails:: FileNotFoundException occured" + e.getMessage());
                }catch (IOException e){
                    Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: readPingDetails:: IOException occured" + e.getMessage());
                } catch (JSONException | IllegalArgumentException e) {
                    fileToBeRead.delete();
                    Log.d("LaunchMeterLog","AppLaunchMeasurementManager :: readPingDetails:: File used for storing launch pings is corrupted. Deleting it from storage.");
                    Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: readPingDetails:: JSONException occured" + e.getMessage());
                }finally {
                    // Closing in finally releases the reader on every path, including the early
                    // return taken when decryption yields null.
                    try {
                        if (bufferedReader != null)
                            bufferedReader.close();
                    } catch (IOException e) {
                        Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: readPingDetails:: IOException occured" + e.getMessage());
                    }
                }
            }
        }
        return pingArrayList;
    }

    /**
     * apply() writes asynchronously, so a read made at once through the same SharedPreferences
     * instance already sees the keys removed.
     */
    private static void clearSessionPrefs(SharedPreferences pref){
        if(pref!=null){
            SharedPreferences.Editor spE=pref.edit();
            spE.remove("FgStartTime");
            spE.remove("FgEndTime");
            spE.remove("isCrashed");
            spE.apply();
        }
    }

    /**
     * Does nothing before init. Enabling and disabling both wipe the session keys and the stored
     * pings first, and only then record the flag.
     */
    public static void setSdkDisabled(boolean isSdkDisabled){
        if(preferences!=null){
            clearSessionPrefs(preferences);
            // Needs storageDir to be set. Otherwise the pings file is left as it is, while the
            // flag below is still written.
            clearLaunchPingsFromStorage();
            SharedPreferences.Editor prefsEditor = preferences.edit();
            prefsEditor.putBoolean("SDK_DISABLED",isSdkDisabled);
            prefsEditor.apply();
        }

    }

    /**
     * Both directions share one key and IV, fetched from or created in "applaunch.keystore"; the
     * first call that finds no keystore file creates them, so reading and writing must both go
     * through here. Returns null on any failure or when appContext or plainData is null.
     */
    private static byte[] performEncryptOrDecrypt(byte[] plainData, int mode) {
        KeyStore applaunchKS;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        if(appContext!=null && plainData!=null){
            try {
                // The platform default keystore type is loaded from and stored to a private file,
                // not a system-managed keystore.
                applaunchKS = KeyStore.getInstance(KeyStore.getDefaultType());
                SharedPreferences prefs = appContext.getSharedPreferences("applaunch_keystore_prefs", Context.MODE_PRIVATE);
                String filesDirPath = appContext.getFilesDir().getPath();
                File keystoreFile = new File(filesDirPath, "applaunch.keystore");
                String keystorePassword;
                SecretKey key, ivKey;
                byte[] secKeyBytes = null;
                IvParameterSpec ivSpec = null;

                // Reuse the stored key and IV, or create new ones and persist them in the keystore
                if (keystoreFile.exists()) {
                    // This password must match the one saved when the keystore file was created.
                    // Only the branch below writes both the file and the preference.
                    keystorePassword = prefs.getString("KEYSTORE_PASSWORD","");
                    fis = appContext.openFileInput("applaunch.keystore");
                    applaunchKS.load(fis, keystorePassword.toCharArray());
                    key =  (SecretKey) applaunchKS.getKey("SECRET_KEY", keystorePassword.toCharArray());
                    if(key!=null)
                        secKeyBytes = key.getEncoded();
                    ivKey = (SecretKey) applaunchKS.getKey("IV_KEY", keystorePassword.toCharArray());
                    if(ivKey!=null)
                        ivSpec = new IvParameterSpec(ivKey.getEncoded());
                }else {
                    // Generates a 256-bit AES key that is seeded from the same SHA1PRNG instance
                    // used for the password and IV bytes.
                    KeyGenerator keyGen = KeyGenerator.getInstance("AES");
                    SecureRandom secRan = SecureRandom.getInstance("SHA1PRNG");
                    keyGen.init(256, secRan);

                    byte seed[] = new byte[16];
                    secRan.nextBytes(seed);
                    keystorePassword = Base64.encodeToString(seed, Base64.DEFAULT);
                    keystorePassword = keystorePassword.replaceAll("[^A-Za-z]+", "");
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("KEYSTORE_PASSWORD",keystorePassword);
                    // commit() writes synchronously, so the password is on disk before the
                    // keystore that depends on it is stored.
                    editor.commit();

                    key = keyGen.generateKey();
                    secKeyBytes = key.getEncoded();

                    // 16 bytes is the AES block size, which CBC requires for its IV. The IV is
                    // wrapped as an AES SecretKeySpec only so that the keystore can hold it as a
                    // key entry.
                    byte seed1[] = new byte[16];
                    secRan.nextBytes(seed1);
                    SecretKey secIvKey = new SecretKeySpec(seed1, 0, seed1.length, "AES");
                    ivSpec = new IvParameterSpec(seed1);
                    // Loading with a null stream creates an empty keystore, and setKeyEntry needs
                    // that before it can be called.
                    applaunchKS.load(null, keystorePassword.toCharArray());
                    // Creating this file makes every later call take the branch that reads
                    // existing entries, so the key and IV are generated only once.
                    fos = appContext.openFileOutput("applaunch.keystore", Context.MODE_PRIVATE);
                    applaunchKS.setKeyEntry("SECRET_KEY", key, keystorePassword.toCharArray(), null);
                    applaunchKS.setKeyEntry("IV_KEY", secIvKey, keystorePassword.toCharArray(), null);
                    applaunchKS.store(fos, keystorePassword.toCharArray());
                }

                // Decryption only succeeds with the same key and IV that encrypted the data. If
                // the keystore file is replaced, earlier ciphertext no longer decrypts or parses,
                // and loadLaunchPings then returns null or deletes the pings file.
                SecretKeySpec skeySpec = new SecretKeySpec(secKeyBytes, "AES");
                // PKCS5 padding rounds the ciphertext up to the next multiple of 16 bytes. For
                // example, "[]" is 2 bytes and encrypts to 16 bytes, which is 24 Base64
                // characters.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(mode, skeySpec, ivSpec);
                // Returning here still runs the finally block, so the keystore streams are closed
                // on success as well.
                return cipher.doFinal(plainData);
            } catch (KeyStoreException e) {
                Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: performEncryptOrDecrypt:: KeyStoreException occured" + e.getMessage());
            } catch (FileNotFoundException e) {
                Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: performEncryptOrDecrypt:: FileNotFoundException occured" + e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: performEncryptOrDecrypt:: NoSuchAlgorithmException occured" + e.getMessage());
            } catch (CertificateException e) {
                Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: performEncryptOrDecrypt:: CertificateException occured" + e.getMessage());
            } catch (IOException e) {
                Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: performEncryptOrDecrypt:: IOException occured" + e.getMessage());
            } catch (UnrecoverableKeyException e) {
                Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: performEncryptOrDecrypt:: UnrecoverableKeyException occured" + e.getMessage());
            } catch (NoSuchPaddingException e) {
                Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: performEncryptOrDecrypt:: NoSuchPaddingException occured" + e.getMessage());
            } catch (InvalidKeyException e) {
                Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: performEncryptOrDecrypt:: InvalidKeyException occured" + e.getMessage());
            } catch (InvalidAlgorithmParameterException e) {
                Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: performEncryptOrDecrypt:: InvalidAlgorithmParameterException occured" + e.getMessage());
            } catch (IllegalBlockSizeException e) {
                Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: performEncryptOrDecrypt:: IllegalBlockSizeException occured" + e.getMessage());
            } catch (BadPaddingException e) {
                Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: performEncryptOrDecrypt:: BadPaddingException occured" + e.getMessage());
            }finally {
                if(fis!=null){
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: performEncryptOrDecrypt:: IOException occured" + e.getMessage());
                    }
                }
                if(fos!=null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: performEncryptOrDecrypt:: IOException occured" + e.getMessage());
                    }
                }
            }
        }else{
            Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: performEncryptOrDecrypt:: Unable to encrypt/decrypt ! App Context or the data passed is NULL");
        }
        // Reached after any caught exception or when the input was null. Callers treat null as a
        // failure and write or parse nothing.
        return null;
    }

    /**
     * Only rewrites a file that already exists, and never creates one. The result is the encrypted
     * empty array, which loadLaunchPings reads back as an empty list.
     */
    public static void clearLaunchPingsFromStorage() {
        File fileToBeCleared;
        BufferedWriter bufferedWriter = null;
        JSONArray jsonAry;
        String plainJsonString;
        byte[] encryptedJsonStr;
        if(storageDir!=null && !storageDir.isEmpty()) {
            fileToBeCleared = new File(storageDir, "launchpings.txt");
            if (fileToBeCleared.exists()) {
                try {
                        jsonAry = new JSONArray();
                        // FileWriter truncates the file as soon as it opens, before the encryption
                        // runs. If encryption then returns null, the file stays empty, and
                        // loadLaunchPings returns null for it.
                        bufferedWriter = new BufferedWriter(new FileWriter(fileToBeCleared));
                        plainJsonString = jsonAry.toString();
                        // Encodes with the platform default charset, matching the new String(...)
                        // decode in loadLaunchPings.
                        encryptedJsonStr = performEncryptOrDecrypt(plainJsonString.getBytes(),Cipher.ENCRYPT_MODE);
                        if (encryptedJsonStr != null)
                            bufferedWriter.write(Base64.encodeToString(encryptedJsonStr, Base64.DEFAULT));
                }catch (IOException e){
                    if (LogConfig.isLogLevelEnabled('E'))
                        Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: clearLaunchPingsFromStorage:: IOException occured" + e.getMessage());
                }finally {
                    try {
                        if (bufferedWriter != null)
                            bufferedWriter.close();
                    } catch (IOException e) {
                        if (LogConfig.isLogLevelEnabled('E'))
                            Log.e("LaunchMeterLog", "AppLaunchMeasurementManager :: clearLaunchPingsFromStorage:: IOException occured" + e.getMessage());
                    }
                }
            }
        }
    }
}
