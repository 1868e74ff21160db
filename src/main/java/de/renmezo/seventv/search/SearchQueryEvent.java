/*
 * Immutable value for one search input event: the query text and whether it was an edit or a
 * submit. Two events are equal when both fields match.
 */
package de.renmezo.seventv.search;

import androidx.annotation.NonNull;

public final class SearchQueryEvent {

    /**
     * CHANGED is emitted for each text change and SUBMITTED when the query is submitted.
     */
    public enum Kind {
        CHANGED,
        SUBMITTED,
    }

    private final String query;
    private final Kind kind;

    public SearchQueryEvent(@NonNull String searchQuery, @NonNull Kind kind) {
        this.query = searchQuery;
        this.kind = kind;
    }

    public String getQuery() {
        return query;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchQueryEvent that = (SearchQueryEvent) o;
        // The query is compared null-safely even though the constructor parameter is marked
        // @NonNull, because the annotation is not enforced at runtime.
        return (query != null ? query.equals(that.query) : that.query == null) && kind == that.kind;
    }

    @Override
    public int hashCode() {
        int result = query != null ? query.hashCode() : 0;
        result = 31 * result + (kind != null ? kind.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SearchGridFragmentSearchQueryEvent{" +
                "mSearchQuery='" + query + '\'' +
                ", mKind=" + kind +
                '}';
    }
}
