// Stand-in for ExoPlayer 1's demo player wrapper (DemoPlayer, with the members the code calls).
// There is no renderer here: it decodes nothing. prepare() reads the DASH manifest at the URL for
// its duration (mediaPresentationDuration) on a background thread and reports STATE_PREPARING,
// STATE_BUFFERING and STATE_READY on the main looper; the position moves with the clock while
// playWhenReady; STATE_ENDED is reported at the end. A URL it cannot read is reported as an error.
// Without a duration (a live manifest) it plays on without an end. It logs (tag "ExoPlayer") each
// URL it is given to prepare, with the Widevine licence URL if any, and each play, pause and seek
// with the position.
package com.google.android.exoplayer.demo.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.widget.MediaController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DemoPlayer {

    /**
     * Player listener: state changes, errors and video size changes.
     */
    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        /**
         * Never called by this stub, which decodes no video.
         */
        void onVideoSizeChanged(int width, int height, int unAppliedRotationDegrees, float pixelWidthHeightRatio);
    }

    /**
     * A track's format.
     */
    public static class Format {
        public final String mimeType;

        Format(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    public static final int STATE_IDLE = 1, STATE_PREPARING = 2, STATE_BUFFERING = 3, STATE_READY = 4,
            STATE_ENDED = 5;
    public static final int TYPE_VIDEO = 0;
    private static final Pattern DURATION = Pattern.compile(
            "mediaPresentationDuration=\"P(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?\"");
    private static final Pattern VIDEO_MIME = Pattern.compile("mimeType=\"(video/[^\"]+)\"");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            clockMs = SystemClock.elapsedRealtime();
            setState(STATE_ENDED);
        }
    };
    private final Control control = new Control();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = -1;
    private long positionMs;
    private long clockMs;
    private int generation;
    private String mimeType;
    private float volume = 1f;

    public MediaController.MediaPlayerControl getPlayerControl() {
        return control;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Selected track of a type (TYPE_VIDEO): the manifest's first.
     */
    public int getSelectedTrack(int type) {
        // Always 0 here, whatever the type; DemoPlayer returns the track actually selected.
        return 0;
    }

    public Format getTrackFormat(int type, int index) {
        // Type and index are ignored: every track reports the manifest's first video MIME type, or
        // null.
        return new Format(mimeType);
    }

    /**
     * Reads the manifest at url; the license URL is not used, as nothing is decrypted.
     */
    public void prepare(final String url, String drmLicenseUrl) {
        Log.d("ExoPlayer", "prepare " + url + (drmLicenseUrl == null ? "" : " licence " + drmLicenseUrl));
        final int request = ++generation;
        mainHandler.removeCallbacks(endRunnable);
        positionMs = 0;
        durationMs = -1;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request == generation) {
                    setState(STATE_PREPARING);
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String manifest = read(url);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request == generation) {
                                onManifest(manifest);
                            }
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request == generation) {
                                state = STATE_IDLE;
                                for (Listener listener : listeners) {
                                    listener.onError(new Exception("Cannot read " + url, e));
                                }
                            }
                        }
                    });
                }
            }
        }, "manifest-reader").start();
    }

    private static String read(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (connection instanceof HttpURLConnection
                && ((HttpURLConnection) connection).getResponseCode() >= 400) {
            throw new IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private void onManifest(String manifest) {
        Matcher duration = DURATION.matcher(manifest);
        if (duration.find()) {
            double seconds = number(duration.group(1)) * 86400 + number(duration.group(2)) * 3600
                    + number(duration.group(3)) * 60 + number(duration.group(4));
            durationMs = (long) (seconds * 1000);
        }
        Matcher mime = VIDEO_MIME.matcher(manifest);
        mimeType = mime.find() ? mime.group(1) : null;
        setState(STATE_BUFFERING);
        clockMs = SystemClock.elapsedRealtime();
        setState(STATE_READY);
        scheduleEnd();
    }

    private static double number(String value) {
        return value == null ? 0 : Double.parseDouble(value);
    }

    private boolean isMoving() {
        return state == STATE_READY && playWhenReady;
    }

    private long position() {
        long position = positionMs + (isMoving() ? SystemClock.elapsedRealtime() - clockMs : 0);
        return durationMs >= 0 ? Math.min(position, durationMs) : position;
    }

    /**
     * Fixes the position reached so far before the state or playWhenReady changes.
     */
    private void commitPosition() {
        positionMs = position();
        clockMs = SystemClock.elapsedRealtime();
    }

    private void scheduleEnd() {
        mainHandler.removeCallbacks(endRunnable);
        if (isMoving() && durationMs >= 0) {
            mainHandler.postDelayed(endRunnable, durationMs - positionMs);
        }
    }

    private void setState(int state) {
        this.state = state;
        for (Listener listener : listeners) {
            listener.onStateChanged(playWhenReady, state);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        commitPosition();
        Log.d("ExoPlayer", (playWhenReady ? "play at " : "pause at ") + positionMs);
        this.playWhenReady = playWhenReady;
        scheduleEnd();
        // Reported while preparing or playing; an idle or ended player keeps its state.
        if (state > STATE_IDLE && state < STATE_ENDED) {
            setState(state);
        }
    }

    public void seekTo(long position) {
        commitPosition();
        Log.d("ExoPlayer", "seek from " + positionMs + " to " + position);
        positionMs = Math.max(0, durationMs >= 0 ? Math.min(position, durationMs) : position);
        if (state == STATE_ENDED && positionMs < durationMs) {
            setState(STATE_READY);
        }
        scheduleEnd();
    }

    public void setSurface(Surface surface) {
    }

    public void blockingClearSurface() {
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void release() {
        generation++;
        mainHandler.removeCallbacks(endRunnable);
        playWhenReady = false;
        state = STATE_IDLE;
    }

    private class Control implements MediaController.MediaPlayerControl {
        @Override
        public void start() {
            setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            return durationMs < 0 ? 0 : (int) durationMs;
        }

        @Override
        public int getCurrentPosition() {
            return (int) position();
        }

        @Override
        public void seekTo(int position) {
            DemoPlayer.this.seekTo(position);
        }

        @Override
        public boolean isPlaying() {
            return playWhenReady;
        }

        @Override
        public int getBufferPercentage() {
            // Only 0 or 100 here; DemoPlayer reports the share actually buffered.
            return state >= STATE_READY ? 100 : 0;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return 0;
        }
    }
}
