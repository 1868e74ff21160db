/*
 * On each subscription, installs a search listener on the fragment and removes it again on
 * unsubscribe. The listener emits a SearchQueryEvent for every text change or submit and hands out
 * the given adapter. While subscribed, events reach only the subscriber passed to subscribe.
 */
package de.renmezo.seventv.search;

import androidx.leanback.widget.ObjectAdapter;

import de.renmezo.seventv.fragments.leanback.LeanbackBaseFragment;
import rx.Subscriber;

final class SearchQueryOnSubscribe implements rx.Observable.OnSubscribe {
    private final ObjectAdapter adapter;
    private final LeanbackBaseFragment leanbackFragment;

    SearchQueryOnSubscribe(LeanbackBaseFragment leanbackFragment, ObjectAdapter objectAdapter) {
        this.leanbackFragment = leanbackFragment;
        this.adapter = objectAdapter;
    }

    public void subscribe(final Subscriber<? super SearchQueryEvent> subscriber) {
        // Subscribing from any thread other than the main one throws an IllegalStateException.
        rx.android.MainThreadSubscription.verifyMainThread();
        final LeanbackBaseFragment.SearchQueryListener searchQueryListener = new LeanbackBaseFragment.SearchQueryListener() {
            @Override
            public ObjectAdapter getAdapter() {
                return adapter;
            }

            @Override
            public boolean onQueryTextChange(String newQuery) {
                subscriber.onNext(new SearchQueryEvent(newQuery, SearchQueryEvent.Kind.CHANGED));
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                subscriber.onNext(new SearchQueryEvent(query, SearchQueryEvent.Kind.SUBMITTED));
                return false;
            }
        };
        leanbackFragment.setSearchQueryListener(searchQueryListener);

        subscriber.add(new rx.android.MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                // MainThreadSubscription runs this on the main thread even when unsubscribe is
                // called elsewhere, and clearing the listener stops further events to this
                // subscriber.
                leanbackFragment.setSearchQueryListener(null);
            }
        });
    }

    @Override
    public void call(Object o) {
        // Bridges the raw OnSubscribe call(Object) to the typed subscribe method; the cast fails
        // if anything other than a Subscriber is passed.
        subscribe((Subscriber) o);
    }
}
