package com.zenmeno.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyStore;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File pings;

    @Before
    public void setUp() {
        // init comes first; the directory is then pointed at the app files dir so the test can
        // reach the ping file.
        LaunchPingStorage.init(context);
        LaunchPingStorage.storageDir = context.getFilesDir().getPath();
        pings = new File(LaunchPingStorage.storageDir, "launchpings.txt");
    }

    /** Writes the ping file as the SDK does: JSON, encrypted with the stored key, Base64. */
    private void store(String json) throws Exception {
        // An empty password is used if none is stored.
        char[] password = context.getSharedPreferences("applaunch_keystore_prefs", Context.MODE_PRIVATE)
                .getString("KEYSTORE_PASSWORD", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // The keystore exists only after the storage has loaded or cleared once; every caller here
        // does that first.
        try (InputStream in = context.openFileInput("applaunch.keystore")) {
            keyStore.load(in, password);
        }
        // The IV is kept in the keystore as a key, and its raw encoded bytes are used.
        Key iv = keyStore.getKey("IV_KEY", password);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyStore.getKey("SECRET_KEY", password), new IvParameterSpec(iv.getEncoded()));
        // Base64.DEFAULT breaks lines, matching the file as loaded.
        Files.write(pings.toPath(), Base64.encode(cipher.doFinal(json.getBytes()), Base64.DEFAULT));
    }

    @Test
    public void launchPingsStoredLoadedAndCleared() throws Exception {
        // An empty file loads as null, not as an empty list.
        assertTrue(pings.createNewFile());
        assertNull(LaunchPingStorage.loadLaunchPings());
        // After clearing, the file loads as an empty list.
        LaunchPingStorage.clearLaunchPingsFromStorage();
        assertEquals(0, LaunchPingStorage.loadLaunchPings().size());

        String first = "{\"totalduration\":30,\"crashflag\":0,\"timestamp\":1000}";
        String second = "{\"totalduration\":5,\"crashflag\":1,\"timestamp\":2000}";
        store("[" + first + "," + second + "]");
        // Entries come back in file order.
        assertEquals("[" + first + ", " + second + "]", LaunchPingStorage.loadLaunchPings().toString());

        SharedPreferences prefs = context.getSharedPreferences("applaunch_prefs", Context.MODE_PRIVATE);
        // Set only to see that disabling removes it.
        prefs.edit().putLong("FgStartTime", 7).commit();
        LaunchPingStorage.setSdkDisabled(true);
        // Disabling also drops the stored pings.
        assertEquals(0, LaunchPingStorage.loadLaunchPings().size());
        assertTrue(prefs.getBoolean("SDK_DISABLED", false));
        assertFalse(prefs.contains("FgStartTime"));
    }

    @Test
    public void pingFileWithAnIncompleteEntryIsDeleted() throws Exception {
        assertTrue(pings.createNewFile());
        LaunchPingStorage.clearLaunchPingsFromStorage();
        // crashflag is missing, so the entry is incomplete.
        store("[{\"totalduration\":30,\"timestamp\":1000}]");
        LaunchPingStorage.loadLaunchPings();
        // A file with an incomplete entry is deleted during the load, and later loads give null.
        assertFalse(pings.exists());
        assertNull(LaunchPingStorage.loadLaunchPings());
    }

    @Test
    public void damagedPingFileOrKeystoreCrashesNothing() throws Exception {
        // A truncated Base64 text counts as corrupted: the file is removed.
        Files.write(pings.toPath(), "QUJDR".getBytes());
        assertNull(LaunchPingStorage.loadLaunchPings());
        assertFalse(pings.exists());

        // With a keystore that cannot be read, loading gives null and clearing empties the file.
        Files.write(new File(context.getFilesDir(), "applaunch.keystore").toPath(), "broken".getBytes());
        // Any content will do, because the unreadable keystore fails first.
        Files.write(pings.toPath(), Base64.encode(new byte[16], Base64.DEFAULT));
        assertNull(LaunchPingStorage.loadLaunchPings());
        LaunchPingStorage.clearLaunchPingsFromStorage();
        // Clearing leaves an empty file instead of removing it.
        assertEquals(0, pings.length());
    }

    /** Records its callbacks as text until the request's terminal message. */
    static class Recorder extends RequestManager.ResponseWorker {
        final StringBuffer events = new StringBuffer();
        final CountDownLatch done = new CountDownLatch(1);

        Recorder(RequestManager manager) {
            // ResponseWorker is an inner class, so its RequestManager is given explicitly.
            manager.super("test");
        }

        String await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // trim drops the space that each callback leaves at the end.
            return events.toString().trim();
        }

        public void onCreated(String tag, long time) { events.append(tag).append(" created "); }
        public void onSending(String tag, long time) { events.append("sending "); }
        public void onMetrics(String tag, long time, long sent, long received, String info) { events.append("metrics "); }
        public void onResponse(String tag, long time, RequestManager.HttpResponse response) {
            // Code and body. A body of null means there is none.
            events.append(response.getCode()).append(' ').append(response.getBody());
            done.countDown();
        }
        public void onError(String tag, long time, Exception error) {
            events.append("error");
            done.countDown();
        }
    }

    @Test
    public void requestTasksReportToTheirWorkers() throws Exception {
        // Port 0 lets the system pick any free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StringBuffer agents = new StringBuffer();
        server.createContext("/", exchange -> {
            agents.append(exchange.getRequestHeaders().getFirst("User-Agent"));
            byte[] body = "one<br>two".getBytes();
            // Only /config answers 200; every other path gets 404 with the same body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/config") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        RequestManager manager = new RequestManager(2, new Logger("test"));
        // Only the tag shows in the header, wrapped as "%%%ab%%%".
        manager.setUserAgentWithTag("agent", "ab");
        try {
            Recorder worker = new Recorder(manager);
            assertTrue(manager.new RequestTask("cfg", worker, 5000, 5000).sendRequest(0, base + "/config", 0, 0));
            String n = System.lineSeparator();
            // The <br> in the body arrives as a line break.
            assertEquals("cfg created sending 200 one" + n + "two" + n, worker.await() + n);
            assertEquals("%%%ab%%%", agents.toString());
            // A worker serves one request only.
            assertFalse(manager.new RequestTask("again", worker, 5000, 5000).sendRequest(1, base + "/config", 0, 0));

            Recorder missing = new Recorder(manager);
            manager.new RequestTask("404", missing, 5000, 5000).sendRequest(1, base + "/none", 0, 0);
            // A 404 is a response with a null body, not an error.
            assertEquals("404 created sending 404 null", missing.await());
        } finally {
            server.stop(0);
        }
        // The server has stopped, so the connection fails and onError ends the request.
        Recorder refused = new Recorder(manager);
        manager.new RequestTask("down", refused, 5000, 5000).sendRequest(1, base + "/config", 0, 0);
        assertEquals("down created sending error", refused.await());
    }

    @Test
    public void cutBodyFailsAndCloseRunsQueuedTasksOnly() throws Exception {
        ServerSocket server = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        CountDownLatch release = new CountDownLatch(1);
        // Answers two requests in turn, once let go: the first body is cut off, the second whole.
        new Thread(() -> {
            // The first reply announces a 4-byte chunk but never sends the closing chunk. The
            // second reply is complete.
            for (String reply : new String[] {"Transfer-Encoding: chunked\r\n\r\n4\r\none\n", "Content-Length: 4\r\n\r\none\n"}) {
                try (Socket client = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    // Skips the request headers up to the blank line.
                    while (!in.readLine().isEmpty()) {
                    }
                    // Holds every reply until the test has queued its tasks and closed the
                    // manager.
                    release.await(10, TimeUnit.SECONDS);
                    client.getOutputStream().write(("HTTP/1.1 200 OK\r\n" + reply).getBytes());
                } catch (Exception e) {
                    return;
                }
            }
        }).start();
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/";
        RequestManager manager = new RequestManager(1, new Logger("test"));
        try {
            Recorder cut = new Recorder(manager);
            // The server holds this reply, so the next task is still queued when close is called.
            manager.new RequestTask("cut", cut, 5000, 5000).sendRequest(1, url, 0, 0);
            Recorder queued = new Recorder(manager);
            assertTrue(manager.new RequestTask("queued", queued, 5000, 5000).sendRequest(1, url, 0, 0));
            manager.close();
            // Once closed, the manager refuses new tasks, yet the queued one still runs.
            assertFalse(manager.new RequestTask("late", new Recorder(manager), 5000, 5000).sendRequest(1, url, 0, 0));
            release.countDown();
            assertEquals("cut created sending error", cut.await());
            assertEquals("queued created sending 200 one", queued.await());
        } finally {
            server.close();
        }
    }

    @Test
    public void scheduledTaskRunsWhileMarkedRunning() throws Exception {
        TaskScheduler scheduler = new TaskScheduler(new Logger("test"));
        AtomicInteger calls = new AtomicInteger();
        CountDownLatch asked = new CountDownLatch(3);
        // The task runs only once it is marked running.
        TaskScheduler.ScheduledTask task = scheduler.new ScheduledTask("ping", 0, 5) {
            public boolean shouldContinue() {
                asked.countDown();
                return calls.incrementAndGet() < 3;
            }
        };
        try {
            assertSame(task, scheduler.getTask("ping"));
            Thread.sleep(50);
            // Not marked running yet, so shouldContinue has not been asked.
            assertEquals(0, calls.get());
            assertTrue(scheduler.markRunning("ping"));
            assertTrue(asked.await(5, TimeUnit.SECONDS));
            Thread.sleep(50);
            // The third call returns false, so there is no fourth.
            assertEquals(3, calls.get());

            // One task a name: a new one cancels the old; bad names and times add nothing.
            TaskScheduler.ScheduledTask next = scheduler.new ScheduledTask("ping", 10, 10) {
                public boolean shouldContinue() { return true; }
            };
            assertSame(next, scheduler.getTask("ping"));
            // Replacing cancelled the old task, so cancelling it again gives false.
            assertFalse(task.cancel());
            scheduler.new ScheduledTask("", 0, 5) {
                public boolean shouldContinue() { return true; }
            };
            scheduler.new ScheduledTask("late", -1, 5) {
                public boolean shouldContinue() { return true; }
            };
            // An empty name or a negative delay registers nothing.
            assertNull(scheduler.getTask(""));
            assertFalse(scheduler.markRunning("late"));
        } finally {
            // Stops the scheduler's tasks even when an assertion fails.
            scheduler.cancel();
        }
    }
}
