/*
 * A header row that plays a muted live preview and changes its look when selected. refresh and
 * startLiveStream resolve the stream through UrlsClient, using values from string resources. On
 * success the player view gets a MediaSource and starts muted once it is prepared. setSelected
 * shows the brand icon, marks the preview button and switches the live text colour.
 */
package de.renmezo.seventv.fragments.helper;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velririx.playback.DashUrls;
import com.velririx.playback.UrlsClient;
import com.velririx.vvsplayer.media.MediaSource;
import com.velririx.vvsplayer.playback.PlaybackListener;
import com.velririx.vvsplayer.widget.video.VvsPlayerBaseView;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.fragments.ContentTarget;

public class SelectableHeaderView extends RelativeLayout implements ContentTarget {

    private VvsPlayerBaseView playerView;

    private View previewPlayButton;

    private View brandIcon;

    private TextView liveText;

    public SelectableHeaderView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout, so the findViewById calls below
        // find its children.
        inflate(getContext(), R.layout.live_view, this);

        playerView = (VvsPlayerBaseView) findViewById(R.id.vvs_player_view);

        brandIcon = findViewById(R.id.brand_icon);
        previewPlayButton = findViewById(R.id.preview_play_button);
        liveText = (TextView) findViewById(R.id.live_text);


    }

    @Override
    public void play() {
        // Resumes the player without fetching stream URLs again, unlike refresh.
        playerView.getPlayerControl().start();
    }

    /**
     * Called on every bind of the header: starts the live preview again.
     */
    public void refresh() {
        startLiveStream();
    }

    public void startLiveStream() {

        final String URL = playerView.getContext().getString(R.string.live_tv_url);
        final String SECURITY_TOKEN = playerView.getContext().getString(R.string.vas_token);
        final String DEVICE_ID = playerView.getContext().getString(R.string.client_name);
        final String SALT = playerView.getContext().getString(R.string.vas_salt);
        // A new client is built on every call from the URL, token, client name and salt string
        // resources.
        UrlsClient client = new UrlsClient(URL, SECURITY_TOKEN, DEVICE_ID, SALT);

        String stationName = playerView.getContext().getString(R.string.stream_id);
        client.getUrlsAsync(stationName, new UrlsClient.UrlsListener() {

            @Override
            public void onSuccess(DashUrls urls) {
                // The DRM license URL, with its token added as a query parameter, becomes the
                // third MediaSource argument; licenseUrl L and token T give "L?token=T".
                String manifestUrl = urls.getDrm().licenseUrl + "?token=" + urls.getDrm().token;
                MediaSource mediaSource = new MediaSource(urls.getUrl(), 0, manifestUrl);
                playerView.setDataSource(mediaSource);

                playerView.getPlayerControl().addListener(new PlaybackListener() {

                    @Override
                    public void onPrepared() {
                        super.onPrepared();

                        // Muted before start so that the preview plays without sound.
                        playerView.setMuted(true);
                        playerView.getPlayerControl().start();
                    }


                });
            }

            @Override
            public void onError(Exception e) {
                //ignore
            }
        });
    }

    @Override
    public void setSelected(boolean selected) {
        // When unselected, the brand icon is set to GONE, so it takes no layout space.
        brandIcon.setVisibility(selected ? VISIBLE : GONE);
        previewPlayButton.setSelected(selected);
        liveText.setTextColor(selected ? ContextCompat.getColor(getContext(), R.color.live_text_selected) :
            ContextCompat.getColor(getContext(), R.color.live_text_color));

    }
}
