/*
 * Read-only logistics reply with an int state, a message and a data object holding traces, each an
 * accept time and station.
 */
package com.app.wyyj.bean;

import java.util.List;

/**
 * 物流轨迹（express_detail 的整个回复）
 */
public class logisticInfoBean {
    private int state;
    private String msg;
    private DataBean data;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null when absent, so reaching traces needs null checks on both data and the list.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TracesBean> traces;

        public List<TracesBean> getTraces() {
            return traces;
        }

        public static class TracesBean {
            /**
             * These two fields start with capitals, unlike the rest of the package; the getters
             * keep the same spelling.
             */
            private String AcceptTime;
            private String AcceptStation;

            public String getAcceptTime() {
                return AcceptTime;
            }

            public String getAcceptStation() {
                return AcceptStation;
            }
        }
    }
}
