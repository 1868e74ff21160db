package de.renmezo.seventv.fragments.leanback;

import android.os.Bundle;
import androidx.leanback.app.SearchFragment;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.bumptech.glide.RequestManager;

/**
 * Leanback search screen whose query text and results go through one SearchQueryListener, so a
 * subclass can take them as a stream (SearchQueryObservable). Item clicks go to onItemClicked.
 */
public class LeanbackBaseFragment extends SearchFragment implements SearchFragment.SearchResultProvider {

    public interface SearchQueryListener {
        ObjectAdapter getAdapter();

        boolean onQueryTextChange(String newQuery);

        boolean onQueryTextSubmit(String query);
    }

    /**
     * Protected and set from FragmentMembersInjector in this package; subclasses may read it only
     * after injection.
     */
    protected RequestManager imageLoader;

    private SearchQueryListener searchQueryListener;

    /**
     * One listener at a time; null stops the events.
     */
    public void setSearchQueryListener(SearchQueryListener listener) {
        searchQueryListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate; the results adapter comes from whichever listener is set when
        // leanback asks.
        setSearchResultProvider(this);
        setOnItemViewClickedListener(ItemClickForwarder.create(this));
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        // With no listener leanback gets a null adapter, and both query callbacks return false,
        // leaving the text unhandled.
        return searchQueryListener == null ? null : searchQueryListener.getAdapter();
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        return searchQueryListener != null && searchQueryListener.onQueryTextChange(newQuery);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return searchQueryListener != null && searchQueryListener.onQueryTextSubmit(query);
    }

    /**
     * The default does nothing, so clicks are ignored unless a subclass overrides this.
     */
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
            RowPresenter.ViewHolder rowViewHolder, Row row) {
        // subclasses open the clicked item
    }
}
