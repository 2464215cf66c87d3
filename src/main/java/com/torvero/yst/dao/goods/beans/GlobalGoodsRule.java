/*
 * Plain record for the reminder rule shared by all goods.
 */
package com.torvero.yst.dao.goods.beans;

/** 共用的商品提醒规则: 访问时长time秒/次数num达到时提示 */
public class GlobalGoodsRule {
	public int time, num;
	public String img, text, position;
}
