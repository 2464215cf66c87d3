/*
 * Plain record of one goods item's visit times and counters.
 */
package com.torvero.yst.dao.goods.beans;

/** 商品访问记录 (时间为毫秒, 时长为秒) */
public class GoodsInfo {
	public String goodsId, goodsTitle, goodsPrice, goodsImg;
	public long firstTime, lastTime, inTime, outTime;
	public int diffSecond, sumSecond, sumTimes;
}
