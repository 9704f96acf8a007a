package com.evlarex.doooly.view.indirector.commonnavigator.abs;

/**
 * A title of a CommonNavigator (implemented by Views), told when its page gets or loses the
 * selection.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
