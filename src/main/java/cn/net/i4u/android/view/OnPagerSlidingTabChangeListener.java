/*
 * Declares callbacks for pager scroll progress, scroll-state changes and page selection.
 */
package cn.net.i4u.android.view;

public interface OnPagerSlidingTabChangeListener {

    public void onPageScrollStateChanged(int state);

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    public void onPageSelected(int position);

}
