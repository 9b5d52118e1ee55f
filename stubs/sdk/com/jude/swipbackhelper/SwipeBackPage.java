// Stand-in for SwipeBackHelper (not served by any registry): the settings of a page that has no swipe gesture here.
package com.jude.swipbackhelper;

public class SwipeBackPage {
    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        return this;
    }

    public SwipeBackPage setSwipeEdgePercent(float percent) {
        return this;
    }

    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        return this;
    }

    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        return this;
    }
}
