/*
 * Unread message counters by category: coupon, system and special counts plus an overall count,
 * each an int that defaults to 0.
 */
package com.app.wyyj.bean;

public class MessageNumBean {
    private int coupon_msg_num;
    private int system_msg_num;
    private int special_msg_num;
    /**
     * all_msg_num is stored on its own and is not derived here from the three category counts, so
     * callers should not assume it equals their sum.
     */
    private int all_msg_num;

    public int getCoupon_msg_num() {
        return coupon_msg_num;
    }

    public void setCoupon_msg_num(int coupon_msg_num) {
        this.coupon_msg_num = coupon_msg_num;
    }

    public int getSystem_msg_num() {
        return system_msg_num;
    }

    public void setSystem_msg_num(int system_msg_num) {
        this.system_msg_num = system_msg_num;
    }

    public int getSpecial_msg_num() {
        return special_msg_num;
    }

    public void setSpecial_msg_num(int special_msg_num) {
        this.special_msg_num = special_msg_num;
    }

    public int getAll_msg_num() {
        return all_msg_num;
    }

    public void setAll_msg_num(int all_msg_num) {
        this.all_msg_num = all_msg_num;
    }
}
