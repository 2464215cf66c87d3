/*
 * Posts a new-consultation event built from paramBean or, when that is null, from the visitor
 * profile and goods and order values saved locally. Nothing is sent unless hasReg passes. The
 * request adds the action name, the two Const identifiers, the guest number and the current time
 * in seconds, and the reply is only logged.
 */
package com.torvero.yst.dao.goods;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.dao.Yst_BaseDao;
import com.torvero.yst.dao.goods.beans.NewConBean;
import com.torvero.yst.utils.XmlUtils;

import java.util.HashMap;
import java.util.Map;

/** 上报一次新的咨询; paramBean 为空时取本地保存的访客资料和当前商品/订单 */
public class NewConDao extends Yst_BaseDao {
	/**
	 * Set this before exec to send explicit values; if it is left null, the saved values are used.
	 */
	public NewConBean paramBean;

	public NewConDao(Context context) {
		super(context, null, null);
	}

	@Override
	public void exec() throws Exception {
		if (!hasReg())
			return;
		NewConBean b = paramBean;
		if (b == null) {
			// Missing saved entries default to empty strings, so every field is still posted.
			b = new NewConBean();
			b.userName = XmlUtils.getFromXml(context, "user_userName", "");
			b.callNumber = XmlUtils.getFromXml(context, "user_callNumber", "");
			b.email = XmlUtils.getFromXml(context, "user_email", "");
			b.qq = XmlUtils.getFromXml(context, "user_qq", "");
			b.text = XmlUtils.getFromXml(context, "user_text", "");
			b.goodsId = XmlUtils.getFromXml(context, "GOODS_ID", "");
			b.goodsTitle = XmlUtils.getFromXml(context, "GOODS_TITLE", "");
			b.orderId = XmlUtils.getFromXml(context, "ORDER_ID", "");
			b.orderTitle = XmlUtils.getFromXml(context, "ORDER_TITLE", "");
		}
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("action", "putNewCon");
		maps.put("viIden", Const.vilden);
		maps.put("comId", Const.comId);
		maps.put("guestId", getUserNo());
		maps.put("actionTime", System.currentTimeMillis() / 1000 + "");
		maps.put("name", b.userName);
		maps.put("tell", b.callNumber);
		maps.put("email", b.email);
		maps.put("qq", b.qq);
		maps.put("otherText", b.text);
		maps.put("goodsId", b.goodsId);
		maps.put("goodsTitle", b.goodsTitle);
		maps.put("orderId", b.orderId);
		maps.put("orderTitle", b.orderTitle);
		postData(maps);
	}

	@Override
	protected void analyseData(String data) throws Exception {
		debug("putNewCon:" + data);
	}
}
