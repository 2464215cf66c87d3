// Stand-in for zhy FlowLayout/TagFlowLayout (not served by any registry): only the members this app calls.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Shows one view per adapter item; a tap goes to the listener, and when it returns false the tag toggles selected. */
public class TagFlowLayout extends FlowLayout {
    private OnTagClickListener listener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View v = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            v.setOnClickListener(x -> {
                if (listener == null || !listener.onTagClick(v, position, this)) v.setSelected(!v.isSelected());
            });
            addView(v);
        }
    }
}
