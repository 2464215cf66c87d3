/*
 * Wraps the pickerview library's OptionsPickerView so three flat lists can be shown either as
 * separate columns or as a linked picker. The Builder collects display settings in the library's
 * own builder plus a linkage flag, and build() passes both to the private constructor. When
 * linkage is on, setNPicker turns the three flat lists into the nested shape setPicker takes.
 */
package com.app.wyyj.view;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 约课时间选择器: 日期, 小时, 分钟三列. 不联动 (setLinkage(false)) 时三列各自独立;
 * 联动时每一天都挂上同样的小时和分钟列表. 可读取当前滚到的位置 (getCurrentItems).
 */
public class CustomTimePickerView extends OptionsPickerView {
    private final boolean linkage;

    private CustomTimePickerView(OptionsPickerView.Builder builder, boolean linkage) {
        super(builder);
        this.linkage = linkage;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setNPicker(List options1, List options2, List options3) {
        // Unlinked: the library's own non-linked picker takes the lists as they are.
        if (!linkage) {
            super.setNPicker(options1, options2, options3);
            return;
        }
        // Each day gets the same hours list object and each hour the same minutes list, so nothing
        // is copied: 7 days, 24 hours and 60 minutes give 7 references to the hours and 7×24
        // references to the minutes.
        List<List> hours = new ArrayList<>();
        List<List<List>> minutes = new ArrayList<>();
        for (int i = 0; i < options1.size(); i++) {
            hours.add(options2);
            List<List> perHour = new ArrayList<>();
            for (int j = 0; j < options2.size(); j++) {
                perHour.add(options3);
            }
            minutes.add(perHour);
        }
        setPicker(options1, hours, minutes);
    }

    public static class Builder {
        private final OptionsPickerView.Builder builder;
        /**
         * Defaults to true, so builders that never call setLinkage get the nested picker.
         */
        private boolean linkage = true;

        public Builder(Context context, OptionsPickerView.OnOptionsSelectListener listener) {
            builder = new OptionsPickerView.Builder(context, listener);
        }

        public Builder setTitleText(String text) {
            builder.setTitleText(text);
            return this;
        }

        public Builder setTitleColor(int color) {
            builder.setTitleColor(color);
            return this;
        }

        public Builder setSubmitText(String text) {
            builder.setSubmitText(text);
            return this;
        }

        public Builder setSubCalSize(int size) {
            builder.setSubCalSize(size);
            return this;
        }

        public Builder setSubmitColor(int color) {
            builder.setSubmitColor(color);
            return this;
        }

        public Builder setCancelColor(int color) {
            builder.setCancelColor(color);
            return this;
        }

        public Builder setTitleBgColor(int color) {
            builder.setTitleBgColor(color);
            return this;
        }

        public Builder setLinkage(boolean linkage) {
            this.linkage = linkage;
            return this;
        }

        public Builder setLayoutRes(int res, CustomListener listener) {
            builder.setLayoutRes(res, listener);
            return this;
        }

        public CustomTimePickerView build() {
            return new CustomTimePickerView(builder, linkage);
        }
    }
}
