package de.renmezo.seventv.fragments;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

final class FiveListCombiner implements e.c.g {
  private static final FiveListCombiner INSTANCE = new FiveListCombiner();

  private FiveListCombiner() {}

  public static e.c.g getInstance() {
    return INSTANCE;
  }

  @Override
  @LambdaForm$Hidden
  public Object a(Object first, Object second, Object third, Object fourth, Object fifth) {
    // Packs the five lists, in argument order, into one RowsState; swapping sources changes which
    // row gets which list.
    return BrowsePresenter.RowsState.of((List) first, (List) second, (List) third, (List) fourth, (List) fifth);
  }
}
