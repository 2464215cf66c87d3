// Stand-in for XRecyclerView (not served by any registry): only the members this app calls.
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int BallSpinFadeLoader = 22;
}
