/*
 * Turns player, ad and controls callbacks into PlaybackTracker calls while tracking ad-break
 * state. onContentPauseRequested opens a break, onAdStarted builds and reports a StreamInfo and
 * sets adLoaded, and onContentResumeRequested clears both. onProgress uses this state and the
 * seeking flag to drop repeated positions, ticks during a seek, and ticks inside a break before
 * its ad starts. Live sessions forward every tick. The public track methods let the app report
 * session start and stop, errors, events, messages and mute changes directly.
 */
package de.renmezo.tracking.session;

import androidx.annotation.NonNull;

import com.velririx.playback.ApiException;
import com.velririx.vvsplayer.ads.AdException;
import com.velririx.vvsplayer.ads.AdListener;
import com.velririx.vvsplayer.ads.AdUnit;
import com.velririx.vvsplayer.playback.PlayerControl;
import com.velririx.vvsplayer.widget.controls.ControlsListener;

import de.renmezo.tracking.model.PlaybackTracker;
import de.renmezo.tracking.model.StreamInfo;
import de.renmezo.tracking.model.VideoSessionConfig;

import java.util.List;

public class PlayerEventForwarder implements AdListener, PlayerControl.Listener, ControlsListener.Callback {

    private final PlaybackTracker manager;
    /**
     * Read once from the config, so isLive is fixed for this forwarder's lifetime.
     */
    private final boolean live;
    /**
     * Starts at 0, so a first on-demand progress of 0 counts as a repeat and is dropped.
     */
    private int lastPosition;
    private boolean seeking;
    /**
     * Set when a preroll starts and never cleared here. It shifts how later midrolls are numbered.
     */
    private boolean preroll;
    /**
     * The last ad started. onAdError and onAdClicked reuse it, and it is not cleared when a break
     * ends.
     */
    private StreamInfo currentAd;
    private boolean inAdBreak;
    private boolean adLoaded;

    public PlayerEventForwarder(PlaybackTracker tracker, VideoSessionConfig config) {
        live = config.isLive();
        manager = tracker;
    }

    // Letter suffix for an ad's position within its pod; anything unmapped falls back to 'b'
    private char toLetter(int adPosition) {
        // onAdStarted calls this only for ad positions of 2 or more, so 2 reaches 'b' through the
        // default.
        switch (adPosition) {
            case 3:
                return 'c';
            case 4:
                return 'd';
            case 5:
                return 'e';
            case 6:
                return 'f';
            case 7:
                return 'g';
            case 8:
                return 'h';
            case 9:
                return 'i';
            case 10:
                return 'j';
            case 11:
                return 'k';
            case 12:
                return 'l';
            case 13:
                return 'm';
            case 14:
                return 'n';
            case 15:
                return 'o';
            case 16:
                return 'p';
            case 17:
                return 'q';
            case 18:
                return 'r';
            case 19:
                return 's';
            case 20:
                return 't';
            case 21:
                return 'u';
            case 22:
                return 'v';
            case 23:
                return 'w';
            case 24:
                return 'x';
            case 25:
                return 'y';
            case 26:
                return 'z';
            default:
                return 'b';
        }
    }

    @NonNull
    private String errorCodeOf(Exception e) {
        // Any other exception, or an ApiException code outside 11 to 17, yields "none". For
        // example, code 13 gives "303.013".
        String errorCode = "none";
        if (e instanceof ApiException) {
            switch (((ApiException) e).errorCode) {
                case 11:
                    errorCode = "303.011";
                    break;
                case 12:
                    errorCode = "303.012";
                    break;
                case 13:
                    errorCode = "303.013";
                    break;
                case 14:
                    errorCode = "303.014";
                    break;
                case 15:
                    errorCode = "303.015";
                    break;
                case 16:
                    errorCode = "303.016";
                    break;
                case 17:
                    errorCode = "303.017";
                    break;
            }
        }
        return errorCode;
    }

    @Override public void onContentPauseRequested() {
        // From here on, on-demand progress is held back until onAdStarted sets adLoaded.
        inAdBreak = true;
    }

    @Override public void onAdError(AdException error) {
        // Nothing is reported before any ad has started. Otherwise the stored StreamInfo is
        // changed to quality 6 with the error code and reported again.
        if (currentAd != null) {
            currentAd.setQuality(6);
            currentAd.setStreamUrlFromId(error.getErrorCode());
            manager.onStreamLoaded(currentAd);
        }

    }
    @Override public void onPause() {
        // ignored
    }

    @Override public void onCuePointReached() {
        // ignored
    }

    @Override public void onCuePointsLoaded(List<Float> adCuePoints) {
        // ignored
    }

    @Override
    public void onBuffering(boolean mute) {
        // The flag is passed on only as a status string.
        manager.notifyStatus(mute ? "Mute" : "Not Mute");
    }

    @Override public void onAllAdsCompleted() {
        // ignored
    }

    @Override public void onReady() {
        manager.onFinished();
    }

    @Override public void onProgress(int progress) {
        if (live) {
            manager.onPlaybackProgress(progress);
        } else if (lastPosition != progress && !seeking && ((inAdBreak && adLoaded) || !inAdBreak)) {
            manager.onPlaybackProgress(progress);
            lastPosition = progress;
        }
    }

    @Override public void onError(Exception e) {
        manager.onFailed();
    }

    @Override public void onAdStarted(AdUnit adUnit) {
        String code = null;
        // Short ads are reported with quality 5 and a fixed code. All other ads get quality 4 and
        // a null code.
        int quality = 4;
        if (adUnit.isShortAd()) {
            quality = 5;
            code = "503.101";
        }

        int position;
        StringBuilder name = new StringBuilder();
        // Pod position 0 is a preroll (position 1), 1 is a midroll (position 2), and any other
        // value is a postroll (position 3).
        switch (adUnit.getPodPosition()) {
            case 0:
                position = 1;
                name.append("preroll");
                preroll = true;
                break;
            case 1:
                position = 2;
                name.append("midroll");
                break;
            default:
                position = 3;
                name.append("postroll");
        }

        int index = 0;
        // Only midrolls get a nonzero index. If a preroll was seen, podIndex 2 gives index 1 and
        // the name "midroll2". Prerolls and postrolls always end in "1".
        if (position == 2) {
            index = adUnit.getPodIndex() - (preroll ? 1 : 0);
        }

        name.append(index + 1);

        // Later ads in a pod get a letter. For example, the first midroll's ad at position 3,
        // after a preroll, becomes "midroll1c". Ads below position 2 stay unlettered.
        if (adUnit.getAdPosition() >= 2) {
            name.append(toLetter(adUnit.getAdPosition()));
        }

        StreamInfo ad = new StreamInfo(adUnit.getAdId(), quality, position, index, name.toString(), adUnit.getDuration(), code);

        manager.onStreamLoaded(ad);

        // Kept so that errors and clicks can refer to this ad. Setting adLoaded then releases
        // progress ticks within the break.
        currentAd = ad;

        adLoaded = true;
    }

    @Override public void onAdCompleted(AdUnit adUnit) {
        // ignored
    }

    @Override public void onEnd() {
        // ignored
    }

    @Override public void onPlay() {
        // ignored
    }

    @Override public void onSeek() {
        // Seeks are reported as pauses, and onSeekComplete as resumes, of the ad or the content
        // depending on whether a break is open.
        if (inAdBreak) {
            manager.onAdPaused();
        } else {
            manager.onVideoPaused();
        }
    }

    @Override public void onSeekComplete() {
        if (inAdBreak) {
            manager.onAdResumed();
        } else {
            manager.onVideoPlaying();
        }
    }

    @Override public void onPlayRequested() {
        manager.markReady();
    }

    @Override public void onContentResumeRequested() {
        inAdBreak = false;
        // Both are cleared so that the next break again waits for its ad to start.
        adLoaded = false;
    }

    @Override public void onSeekStarted() {
        // While this is set, on-demand progress is suppressed until onSeekTo clears it.
        seeking = true;
        manager.onSeekStart();
    }

    @Override public void onSeekTo(int milliseconds) {
        // The seek target is forwarded without the repeat check and, for live sessions too,
        // without updating lastPosition.
        seeking = false;
        manager.onPlaybackProgress(milliseconds);
    }

    @Override public void onAdClicked(AdUnit adUnit) {
        // The adUnit argument is not used. The click is reported with the stored ad, which is null
        // if no ad has started.
        manager.notifyStreamInfo(currentAd);
    }

    public void startTracking() {
        manager.onRequestingVas();
    }

    public void stopTracking() {
        manager.onVideoReady();
    }

    public void trackError(Exception err) {
        // Non-API errors still reach the tracker, as the code "none".
        String errCode = errorCodeOf(err);
        manager.onError(errCode);
    }

    public void trackEvent(String event) {
        manager.notifyMessage(event);
    }

    public void trackMessage(String message) {
        manager.notifyMetadata(message);
    }

    public void trackMute(boolean mute) {
        manager.onConnectionChanged(mute);
    }
}
