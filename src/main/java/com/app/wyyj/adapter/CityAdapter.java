/*
 * RecyclerView adapter for a city picker built from four row kinds. Position 0 shows the located
 * city, 1 up to three recent cities, 2 a three-column grid of hot cities, and each position from 3
 * on one entry of cityList. The constructor fixes the item count and fills the static first-letter
 * index. onBindViewHolder maps a position to its row kind and, for list rows, to the cityList
 * index position minus 3. City clicks in every row kind end in the single OnitemClickListener,
 * with the city name as text.
 */
package com.app.wyyj.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.wyyj.R;
import com.app.wyyj.bean.LocationTypeBean;
import com.app.wyyj.view.CheckTextView;
import com.app.wyyj.view.cityCheckView.City;

import java.util.HashMap;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter {

    //4个view，定位城市，历史城市，热门城市，城市列表
    //view的种类，依次都是从0开始

    /**
     * 城市首字母下标
     */
    public static HashMap<String, Integer> getLetterIndex() {
        // The map is static and shared by all instances, so building a second adapter replaces the
        // letters of the first one.
        return letterIndex;
    }

    /**
     * Values are indexes into cityList, not adapter positions; the adapter position of a city is
     * its index plus 3.
     */
    private static HashMap<String, Integer> letterIndex = new HashMap<>();      //首字母下标

    private static final int VIEWTYPE_LOCATION = 0;        //定位城市
    private static final int VIEWTYPE_HISTORY = 1;         //历史城市
    private static final int VIEWTYPE_HOT = 2;             //热门城市
    private static final int VIEWTYPE_CITYLIST = 3;       //城市列表

    private List<String> hotList;           //热门城市
    private List<String> historyList;            //历史城市
    private List<City> cityList;            //城市列表
    private LocationTypeBean locationTypeBean;      //定位城市相关属性
    /**
     * Set once in the constructor, so later changes to the passed lists do not change the count.
     */
    private int itemCount;              //需要显示的item数量

    /**
     * Inner holders read this field at click time, so a listener set after binding still receives
     * clicks.
     */
    private CityAdapter.OnitemClickListener listener;

    public void setOnitemClickListener(CityAdapter.OnitemClickListener listener) {
        this.listener = listener;
    }

    public CityAdapter(LocationTypeBean locationTypeBean, List<String> historyList, List<String> hotList, List<City> cityList) {
        this.locationTypeBean = locationTypeBean;
        this.historyList = historyList;
        this.hotList = hotList;
        this.cityList = cityList;
        // The count is the cities plus the three head rows; for example, 10 cities give 13 items.
        // cityList must not be null.
        itemCount += this.cityList.size();
        itemCount += 3;
        //开始获取城市列表首字母下标集合
        letterIndex.clear();
        String last = "";
        for (int i = 0; i < this.cityList.size(); i++) {
            // Each pinyin must be non-empty, or substring throws. The key is its uppercased first
            // character.
            String curr = cityList.get(i).getPinyi().substring(0, 1).toUpperCase();
            //例如A下面N个，B下面N个，写入的时候就1个A，1个B，没必要重复一样的下标，所以第一次遇到的才写入
            if (!last.equals(curr)) {
                // Only the first index of each run is stored. For example, pinyins anqing, anshan,
                // beijing give A to 0 and B to 2. If a letter appears again after another one, put
                // overwrites it with the later run's start.
                letterIndex.put(curr, i);
            }
            last = curr;
        }
    }

    @Override
    public int getItemViewType(int position) {
        //根据当前item的下标说出view的类型
        //如果position <3，则说明还没到 城市列表
        if (position < 3) {
            if (position == 0) {
                return VIEWTYPE_LOCATION;
            } else if (position == 1) {
                return VIEWTYPE_HISTORY;
            } else {
                return VIEWTYPE_HOT;
            }
        } else {
            return VIEWTYPE_CITYLIST;
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Only the four types from getItemViewType arrive here; any other value would return null.
        switch (viewType) {
            case VIEWTYPE_LOCATION:
                View view_location = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_head, parent, false);
                viewHolder = new ViewHolder_Location(view_location);
                break;
            case VIEWTYPE_HISTORY:
                View view_history = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_history, parent, false);
                viewHolder = new ViewHolder_history(view_history);
                break;
            case VIEWTYPE_HOT:
                View view_hot = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_hot, parent, false);
                viewHolder = new ViewHolder_hot(view_hot);
                break;
            case VIEWTYPE_CITYLIST:
                View view_citys = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_citys, parent, false);
                viewHolder = new ViewHolder_citys(view_citys);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The kind is recomputed from the position. It matches the holder created for that
        // position because both come from getItemViewType.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEWTYPE_LOCATION:
                ViewHolder_Location holder_location = (ViewHolder_Location) holder;
                holder_location.bindData(locationTypeBean);
                break;
            case VIEWTYPE_HISTORY:
                ViewHolder_history holder_history = (ViewHolder_history) holder;
                holder_history.bindData(historyList);
                break;
            case VIEWTYPE_HOT:
                ViewHolder_hot holder_hot = (ViewHolder_hot) holder;
                holder_hot.bindData(hotList);
                break;
            case VIEWTYPE_CITYLIST:
                ViewHolder_citys holder_citys = (ViewHolder_citys) holder;
                int localPosition = position - 3;
                // The previous city decides whether the letter header shows. At local index 0
                // there is no previous city, so the first city always gets a header.
                holder_citys.isShowLetter((localPosition - 1) >= 0 ? cityList.get(localPosition - 1) : null, cityList.get(localPosition), localPosition);
                holder_citys.bindData(cityList.get(localPosition));
                break;
        }
    }

    /**
     * 定位城市viewholder
     */
    public class ViewHolder_Location extends RecyclerView.ViewHolder {
        @BindView(R.id.item_tv_city)
        TextView itemTvCity;
        @BindView(R.id.item_tv_locationType)
        TextView itemTvLocationType;

        public ViewHolder_Location(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(LocationTypeBean locationTypeBean) {
            // A null bean leaves whatever text the row already shows.
            if (locationTypeBean != null) {
                itemTvCity.setText(locationTypeBean.getLocationName());                     //显示定位城市
                itemTvLocationType.setText(locationTypeBean.getLocationType());              //显示定位状态
            }
        }
    }

    /**
     * 历史城市
     */
    public class ViewHolder_history extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_city0)
        CheckTextView tvCity0;
        @BindView(R.id.tv_city1)
        CheckTextView tvCity1;
        @BindView(R.id.tv_city2)
        CheckTextView tvCity2;

        public ViewHolder_history(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(List<String> historyList) {
            // A null or empty list returns before any listener is set, so the slots keep earlier
            // listeners or none.
            if (historyList == null || historyList.size() == 0) {
                //历史城市列表为空，就不会进来循环赋值了
                return;
            }
            // Only the first three entries fill a slot; further entries fall to default and are
            // dropped. Slots past the list size are left untouched.
            for (int i = 0; i < historyList.size(); i++) {
                switch (i) {
                    case 0:
                        tvCity0.setText(historyList.get(i));
                        tvCity0.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tvCity1.setText(historyList.get(i));
                        tvCity1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tvCity2.setText(historyList.get(i));
                        tvCity2.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
            //依次为点击条目设置监听
            tvCity0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.itemClick(tvCity0.getText().toString());
                    }
                }
            });
            tvCity1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.itemClick(tvCity1.getText().toString());
                    }
                }
            });
            tvCity2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.itemClick(tvCity2.getText().toString());
                    }
                }
            });
        }
    }

    /**
     * 热门城市
     */
    public class ViewHolder_hot extends RecyclerView.ViewHolder {
        @BindView(R.id.item_recycler_hot)
        RecyclerView itemRecyclerHot;

        public ViewHolder_hot(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(List<String> hotList) {
            // A null or empty list returns before an adapter is attached, leaving the grid as it
            // was.
            if (hotList == null || hotList.size() == 0) {
                return;
            }
            //为热门城市recyclerview设置适配器
            itemRecyclerHot.setLayoutManager(new GridLayoutManager(itemRecyclerHot.getContext(), 3));
            CityHotAdapter adapter = new CityHotAdapter(hotList);
            adapter.setOnItemClickListener(new CityHotAdapter.OnItemClickListener() {
                @Override
                public void itemClick(String city) {

                    if (listener != null) {
                        listener.itemClick(city);
                    }
                }
            });
            itemRecyclerHot.setAdapter(adapter);
        }
    }

    /**
     * 城市列表
     */
    public class ViewHolder_citys extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_cityName)
        TextView tvCityName;
        @BindView(R.id.tv_cityNameHead)
        TextView tv_cityNameHead;

        public ViewHolder_citys(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(City city) {
            tvCityName.setText(city.getName());
            //为条目设置点击监听
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.itemClick(tvCityName.getText().toString());
                    }
                }
            });
        }

        public void isShowLetter(City lastCity, City currCity, int position) {
            // The comparison uses the raw first character and is case-sensitive; the header shows
            // its uppercase form. For example, beijing after baoding hides the header, and
            // changsha after beijing shows C.
            String l_LastCity = currCity.getPinyi().substring(0, 1);
            if (lastCity != null && lastCity.getPinyi().substring(0, 1).equals(l_LastCity)) {
                tv_cityNameHead.setVisibility(View.GONE);
            } else {
                String letter = l_LastCity.toUpperCase();
                tv_cityNameHead.setVisibility(View.VISIBLE);
                tv_cityNameHead.setText(letter);
            }
        }

    }


    /**
     * 条目点击 接口
     */
    public interface OnitemClickListener {
        /**
         * Receives the displayed city name from every row kind.
         */
        public void itemClick(String str);
    }
}
