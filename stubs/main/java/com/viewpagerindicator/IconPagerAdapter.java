/* Stand-in for ViewPagerIndicator (com.viewpagerindicator): only the members the app calls, written for this project. */
package com.viewpagerindicator;

/**
 * A pager adapter that gives each page an icon for IconPageIndicator.
 */
public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
