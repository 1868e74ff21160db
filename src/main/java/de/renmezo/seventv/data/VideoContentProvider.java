/*
 * Answers search-suggestion queries. It searches shows and videos for the words in selectionArgs,
 * waits synchronously for both results, and returns them as MatrixCursor rows in SearchManager
 * suggestion columns. Repositories are injected lazily on the first query through the application
 * component. When an app title is configured, only shows and videos of that brand become rows;
 * otherwise all of them do. Insert, update and delete are unsupported, and every thumbnail falls
 * back to a placeholder image.
 */
package de.renmezo.seventv.data;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import de.renmezo.seventv.advertising.DeepLinks;
import de.renmezo.seventv.component.ComponentLocator;
import de.renmezo.seventv.config.AppNameConfig;
import de.renmezo.seventv.middleware.repository.TvShowRepository;
import de.renmezo.seventv.middleware.repository.VideoRepository;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;
import de.renmezo.seventv.util.BrandUtils;
import de.renmezo.seventv.data.ShowItemsFunction;
import de.renmezo.seventv.data.PageItemsExtractor;
import de.renmezo.seventv.data.PairFunction;

import java.util.List;

public class VideoContentProvider extends ContentProvider {

    /**
     * Package-private so VideoContentProviderMembersInjector can assign them; both stay null until
     * the first query.
     */
    VideoRepository videoRepository;
    TvShowRepository showRepository;

    /**
     * showRepository being null marks "not injected yet"; the injector sets it together with
     * videoRepository.
     */
    private void injectDependencies() {
        if (showRepository == null) {
            ComponentLocator.applicationComponentOf(getContext()).injectContentProvider(this);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean isTemporary() {
        return true;
    }

    @Override
    public boolean onCreate() {
        // Nothing is injected here; query calls injectDependencies before it uses a repository.
        timber.log.Timber.d("provider onCreate");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        injectDependencies();
        timber.log.Timber.d("query(%s)", selection);

        // Only selectionArgs drives the search; selection is just logged. For example, {"foo",
        // "bar"} becomes "foo bar".
        String query = TextUtils.join(" ", selectionArgs);
        // Column order must match the order of the add calls in both row loops below.
        MatrixCursor cursor = new MatrixCursor(new String[]{
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_TEXT_2,
                SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE,
                SearchManager.SUGGEST_COLUMN_CONTENT_TYPE,
                SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR,
                SearchManager.SUGGEST_COLUMN_DURATION,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA
        });


        // load shows and videos together and wait for both results
        Pair<List<TvShow>, List<Video>> pair = (Pair<List<TvShow>, List<Video>>) rx.Observable.zip(
            showRepository.loadTvShowsBySelection(query).map(ShowItemsFunction.getInstance()),
            videoRepository.searchVideos(query, 100).map(PageItemsExtractor.getInstance()),
            PairFunction.getInstance()
            ).subscribeOn(rx.schedulers.Schedulers.io()).toBlocking().single();

        // first comes from the show stream because it is zip's first argument; second is at most
        // 100 videos.
        List<TvShow> shows = pair.first;
        List<Video> videos = pair.second;

        String appTitle = AppNameConfig.getAppTitle();
        String placeholder = "http://images.example/applications/mega-app/logo_transparent.png";
        // A non-empty app title switches on brand filtering for both loops.
        boolean containsProvider = !TextUtils.isEmpty(appTitle);

        for (TvShow show : shows) {
            // With filtering on, a show is skipped unless its provider string equals the app title
            // exactly.
            if (containsProvider && !appTitle.equals(show.provider)) {
                continue;
            }

            String url = null;
            if (show.image != null && !TextUtils.isEmpty(show.image.url)) {
                url = show.image.getSmallImageUrl();
            }
            // Covers both a missing image and an empty small-image URL.
            if (TextUtils.isEmpty(url)) {
                url = placeholder;
            }
            // Shows get fixed values: type video/mp4, year 2015, duration 1000.
            cursor.newRow()
                    .add(show.title)
                    .add(show.description)
                    .add(url)
                    .add("video/mp4")
                    .add(2015)
                    .add(1000)
                    .add(DeepLinks.showDeeplink(show));
        }

        for (Video video : videos) {
            boolean isVideoOfBrand = BrandUtils.isVideoOfBrand(appTitle, video);
            if(isVideoOfBrand) {
                // Rewrites the provider, so videoDeeplink below builds its scheme from the app's
                // brand identifier.
                video.provider = appTitle;
            }
            // Without an app title every video is kept; with one, only videos that BrandUtils
            // matches to the brand.
            if ((TextUtils.isEmpty(appTitle) || isVideoOfBrand)) {

                String url = null;
                if (video.image != null && !TextUtils.isEmpty(video.image.url)) {
                    url = video.image.getSmallImageUrl();
                }
                if (TextUtils.isEmpty(url)) {
                    url = placeholder;
                }

                cursor.newRow()
                        .add(video.title)
                        .add(video.description)
                        .add(url)
                        .add("video/mp4")
                        .add(2015)
                        .add(video.duration)
                        .add(DeepLinks.videoDeeplink(video));
            }
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

}
