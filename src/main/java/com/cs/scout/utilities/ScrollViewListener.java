package com.cs.scout.utilities;

/**
 * 
 * A Listener for CustomScrollView
 * When the fling/scroll action changes the scroll position of CustomScrollView
 * this method is called along with the new params:
 *  param scrollView - The view that receives scroll changes
 *  param l - Current horizontal scroll origin.
 *  param t - Current vertical scroll origin.
 *  param oldl - Previous horizontal scroll origin.
 *  param oldt - Previous vertical scroll origin.
 * 
 */
public interface ScrollViewListener
{
	/**
	 * The existing doc covers the arguments; as an example, t = 140 with oldt = 100 means the
	 * vertical origin moved by 40.
	 */
	void onScrollChanged( CustomScrollView scrollView, int l, int t, int oldl, int oldt);
}
