/*
 * Shows a list of menu entries as clickable tags and opens a details screen for the tapped one.
 * The list travels through the fragment arguments: newInstace stores it, onCreateView inflates and
 * binds the layout, then init reads the list back, fills the TagFlowLayout through an adapter and
 * wires the click handler. The click handler indexes the same list the adapter was built on, so
 * tag positions match list positions.
 */
package com.app.wyyj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.wyyj.R;
import com.app.wyyj.activity.ClassificationDetailsActivity;
import com.app.wyyj.bean.IMenuText;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class ProductCategoryFragment extends BaseFragment {


    private View contentView;
    @BindView(R.id.flowlayout)
    TagFlowLayout mFlowLayout;
    Unbinder unbinder;



    /**
     * Factory that stores the list in the arguments Bundle under "mVals", so the list comes back
     * with the fragment's arguments rather than being held in a field.
     */
    public static ProductCategoryFragment newInstace(ArrayList<? extends IMenuText> mVals) {


        ProductCategoryFragment fragment = new ProductCategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("mVals", mVals);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.ft_product_cg,container,false);
        // Binding must come before init, which uses mFlowLayout.
        unbinder=ButterKnife.bind(this,contentView);
        init();
        return contentView;
    }

    private void init() {

        // Requires the arguments set by newInstace; a fragment created some other way has no
        // arguments, and getArguments() returns null here.
        final ArrayList<IMenuText> mVals = (ArrayList<IMenuText>) getArguments().getSerializable("mVals");

        mFlowLayout.setAdapter(new TagAdapter<IMenuText>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, IMenuText s) {
                // Each tag is a freshly inflated TextView that shows the entry's menu text.
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tv, null);
                tv.setText(s.getMenuText());
                return tv;
            }
        });
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                Intent intent=new Intent(getActivity(),ClassificationDetailsActivity.class);
                // Passes the tapped entry's menu id and text as the "id" and "name" extras;
                // returning true marks the tap as handled.
                intent.putExtra("id",mVals.get(position).getMenuID());
                intent.putExtra("name",mVals.get(position).getMenuText());
                startActivity(intent);
                return true;
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears mFlowLayout so the fragment does not keep the destroyed view.
        unbinder.unbind();
    }
}
