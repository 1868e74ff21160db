/*
 * Exposes a LeanbackBaseFragment's search input as an RxJava 1 Observable of SearchQueryEvent.
 * Each subscription installs its own listener through SearchQueryOnSubscribe.
 */
package de.renmezo.seventv.search;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.leanback.widget.ObjectAdapter;

import de.renmezo.seventv.fragments.leanback.LeanbackBaseFragment;

public final class SearchQueryObservable {

    @CheckResult @NonNull
    public static rx.Observable<SearchQueryEvent> create(@NonNull LeanbackBaseFragment leanbackFragment, @NonNull ObjectAdapter objectAdapter) {
        return rx.Observable.create(new SearchQueryOnSubscribe(leanbackFragment, objectAdapter));
    }
}
