package de.renmezo.seventv.fragments;

/**
 * A header view that a PresenterHeaderItem's action fills; it plays its content and follows the
 * header's selection.
 */
public interface ContentTarget {
    void play();

    /**
     * Receives the header's selected state each time it is set; true means selected.
     */
    void setSelected(boolean selected);
}
