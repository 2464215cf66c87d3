/*
 * Backs an image list whose entries are either the marker "s" or stored image paths. An "s" entry
 * draws the local add-image icon with no delete button. Any other entry is loaded by Picasso from
 * a fixed server base URL plus the path. Whether such a row shows its delete icon depends on the
 * static application bean in BecomeATeacherActivity, read again on every bind. Tapping delete
 * passes the row index to the listener set through setICityModelListener.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.wyyj.R;
import com.app.wyyj.activity.BecomeATeacherActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AddImageAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * These two fields hold only the views of the most recently built row, because each getView
     * call overwrites them.
     */
    private ImageView mImageView;
    LayoutInflater layoutInflater;
    private ICityModelListener listener;
    private ImageView mDelete;


    public AddImageAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // Inflated with a null parent, so the root's layout_ attributes from the row layout have
        // no parent to apply to, and a new row is built on every call.
        View view = layoutInflater.inflate(R.layout.item_add_image, null);
        mImageView = (ImageView) view.findViewById(R.id.iv_image);
        mDelete = (ImageView) view.findViewById(R.id.iv_delete);
        if (list.get(i).equals("s")) {
            mImageView.setImageResource(R.mipmap.add_image);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mDelete.setVisibility(View.GONE);
        } else {
            // The examine value decides only when the bean exists and apply status is 1: "-1"
            // shows delete, and "0" or "1" hides it. With any other apply status, delete is shown.
            if (BecomeATeacherActivity.becommeATeacherBeanBaseBean != null
                    && BecomeATeacherActivity.becommeATeacherBeanBaseBean.getData().getApply_status() == 1) {
                if (BecomeATeacherActivity.becommeATeacherBeanBaseBean != null) {
                    if (BecomeATeacherActivity.becommeATeacherBeanBaseBean.getData().getDatum().getExamine().equals("-1")) {

                        mDelete.setVisibility(View.VISIBLE);
                    } else if (BecomeATeacherActivity.becommeATeacherBeanBaseBean.getData().getDatum().getExamine().equals("0")
                            || BecomeATeacherActivity.becommeATeacherBeanBaseBean.getData().getDatum().getExamine().equals("1")) {
                        mDelete.setVisibility(View.GONE);
                    }
                } else {
                    mDelete.setVisibility(View.VISIBLE);
                }
            } else {
                mDelete.setVisibility(View.VISIBLE);
            }

            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The stored entry is appended directly after the base URL, so each entry is expected
            // to be a relative path.
            Picasso.with(context).load("http://203.0.113.10/" + list.get(i)).into(mImageView);
        }
        // This listener is also attached on the placeholder row, where the delete view is hidden.
        // setICityModelListener must be called before any tap, because itemClicked is invoked on
        // the field directly.
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemClicked(i);
            }
        });
        return view;
    }


    public void setICityModelListener(ICityModelListener listener) {
        this.listener = listener;
    }

    public interface ICityModelListener {
        void itemClicked(int i);
    }
}
