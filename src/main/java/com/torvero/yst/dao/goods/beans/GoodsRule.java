/*
 * Same fields as the shared rule, but tied to one goodsId.
 */
package com.torvero.yst.dao.goods.beans;

/** 某个商品的提醒规则 */
public class GoodsRule {
	public String goodsId;
	public int time, num;
	public String img, text, position;
}
