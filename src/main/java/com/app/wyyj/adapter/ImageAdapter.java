/*
 * Shows certificate images in a plain list, each loaded from a fixed server prefix joined to the
 * relative path held in the list.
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

/**
 * 证书图片 (服务器相对路径)
 */
public class ImageAdapter extends MyBaseAdapter {

    public ImageAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_image, parent, false);
        }
        // centerCrop fills the image view and cuts off whatever overflows instead of leaving empty
        // bands.
        Glide.with(mContext).load("http://203.0.113.10/" + mData.get(position)).centerCrop()
                .into((ImageView) convertView.findViewById(R.id.iv_image));
        return convertView;
    }
}
