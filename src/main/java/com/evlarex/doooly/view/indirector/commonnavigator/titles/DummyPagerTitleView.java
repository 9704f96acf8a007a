package com.evlarex.doooly.view.indirector.commonnavigator.titles;

import android.content.Context;
import android.view.View;

import com.evlarex.doooly.view.indirector.commonnavigator.abs.IPagerTitleView;

/**
 * Empty title: only takes its share of the width so that the indicator has a slot per page.
 */
public class DummyPagerTitleView extends View implements IPagerTitleView {

    /**
     * Draws nothing. In adjust mode each one takes an equal share of the width.
     */
    public DummyPagerTitleView(Context context) {
        super(context);
    }
}
