/*
 * Renders image tiles from MyBaseAdapter's data list. An entry equal to "s" becomes the add-button
 * icon, padded 50 px on each side. Any other entry is loaded by Glide from a fixed server base URL
 * plus the entry's text.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.wyyj.R;
import com.app.wyyj.base.MyBaseAdapter;
import com.bumptech.glide.Glide;

import java.util.List;

public class AddImageAdapter2 extends MyBaseAdapter {

    public AddImageAdapter2(Context context, List<? extends Object> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View inflate = mInflater.inflate(R.layout.item_add_iamge2, parent, false);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_data);
        if (mData.get(position).equals("s")) {
            imageView.setImageResource(R.mipmap.add_image_btn_icon);
            imageView.setPadding(50, 50, 50, 50);
        } else {
            // Spaces are stripped from the entry's text before it is appended to the base URL.
            Glide.with(mContext).load("http://203.0.113.10/" + mData.get(position).toString().replaceAll(" ", "")).into(imageView);
        }


        return inflate;
    }
}
