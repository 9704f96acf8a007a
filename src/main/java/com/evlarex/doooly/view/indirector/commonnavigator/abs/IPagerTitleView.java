package com.evlarex.doooly.view.indirector.commonnavigator.abs;

/**
 * A title of a CommonNavigator (implemented by Views).
 */
public interface IPagerTitleView {
}
