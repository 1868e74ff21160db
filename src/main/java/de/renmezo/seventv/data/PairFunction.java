/*
 * Stateless singleton Func2 used as a zip combiner. It pairs a show list (first) with a video list
 * (second) in an android Pair. The list casts are unchecked.
 */
package de.renmezo.seventv.data;

import android.util.Pair;

import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;

import rx.functions.Func2;

import java.util.List;

public final class PairFunction implements Func2 {

    private static final PairFunction INSTANCE = new PairFunction();

    private PairFunction() { }

    public static Func2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object shows, Object videos) {
        return Pair.create((List<TvShow>) shows, (List<Video>) videos);
    }


}
