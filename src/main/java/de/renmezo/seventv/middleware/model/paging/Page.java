/*
 * Holds one page of API results: the server's total item count and the items in this page. They
 * are bound from the JSON keys totalCount and data, and any other keys are ignored.
 */
package de.renmezo.seventv.middleware.model.paging;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Page<T> {

    private int mTotalCount;

    private List<T> mItems;

    public Page(final @JsonProperty("totalCount") int totalCount, final @JsonProperty("data") List<T> items) {
        mTotalCount = totalCount;
        mItems = items;
    }

    public List<T> getItems() {
        return mItems;
    }

    public int getTotalCount() {
        return mTotalCount;
    }
}
