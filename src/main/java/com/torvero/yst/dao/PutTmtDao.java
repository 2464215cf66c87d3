/*
 * Uploads track, map or total content with the putTMT action. postData converts the enum into the
 * tableType string and stores the content, then calls loadData. exec posts only when hasReg() is
 * true.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;

import java.util.HashMap;
import java.util.Map;

public class PutTmtDao extends Yst_BaseDao {

	public static PutTmtDao mPutTmtDao;

	public PutTmtDao(Context context) {
		super(context, null, null);
	}

	public static PutTmtDao getIntance(Context context) {
		if (mPutTmtDao == null) {
			mPutTmtDao = new PutTmtDao(context);
		}
		return mPutTmtDao;

	}

	private String tableType;
	private String content;

	/**
	 * Selects which tableType string postData sends.
	 */
	public enum TmtType {
		track, map, total
	}

	/**
	 * Maps the enum to the text the server expects.
	 */
	public void postData(TmtType tmtType, String content, IDaoCallback callback) {

		if (tmtType == TmtType.track) {
			tableType = "track";
		} else if (tmtType == TmtType.map) {
			tableType = "map";
		} else {
			// Covers total and also a null tmtType, so a null argument is sent as total.
			tableType = "total";
		}

		this.content = content;
		loadData(callback);
	}

	@Override
	public void exec() throws Exception {
		// When hasReg() is false, exec builds nothing and sends no request.
		if (hasReg()) {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("action", "putTMT");
			maps.put("viIden", Const.vilden);
			maps.put("comId", Const.comId);
			maps.put("guestId", getUserNo());
			maps.put("actionTime", System.currentTimeMillis() / 1000 + "");
			maps.put("tableType", tableType);
			maps.put("content", content);
			postData(maps);
		}
	}

}
