// Stand-in for RollViewPager's HintView (com.jude.rollviewpager), written from the app's calls,
// not from the library maker's code: the page hint a RollPagerView shows over its pages.
package com.jude.rollviewpager;

public interface HintView {

    void initView(int length, int gravity);

    void setCurrent(int current);
}
