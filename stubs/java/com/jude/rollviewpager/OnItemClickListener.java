// Stand-in for RollViewPager's OnItemClickListener (com.jude.rollviewpager), written from the
// app's calls, not from the library maker's code.
package com.jude.rollviewpager;

public interface OnItemClickListener {

    void onItemClick(int position);
}
