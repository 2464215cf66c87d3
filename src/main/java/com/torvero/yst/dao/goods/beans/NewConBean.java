/*
 * Plain carrier, filled field by field, for the values NewConDao posts.
 */
package com.torvero.yst.dao.goods.beans;

/** 访客发起咨询时上报的信息: 访客资料和正在看的商品/订单 */
public class NewConBean {
	public String userName, callNumber, email, qq, text, goodsId, goodsTitle, orderId, orderTitle;
}
