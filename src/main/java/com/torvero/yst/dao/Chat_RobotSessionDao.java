/*
 * Reports a robot chat session to a fixed endpoint: a start event, each message, then an end event
 * carrying the rating. Every report is queued on one static single-thread executor, so posts from
 * all instances go out one at a time in the order they were submitted. Each payload carries the
 * action name, the saved robot company id, the user number, this session's start value and the
 * current time in seconds.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.XmlUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 机器人会话记录: 开始, 每条消息, 结束(评价) 依次上报 */
public class Chat_RobotSessionDao extends Yst_BaseDao {
	private static final String URL = "http://robot.kefu-cloud.example/?m=session&c=robot";
	/** 一个线程按顺序上报 */
	private static final ExecutorService POSTER = Executors.newSingleThreadExecutor();
	private final String startSec;

	public Chat_RobotSessionDao(Context context, String startSec) {
		super(context, null, null);
		this.startSec = startSec;
	}

	/** 上报会话开始 */
	@Override
	public void exec() throws Exception {
		postData(params("start"), URL);
	}

	public void robotStart() {
		// A null map tells queue to go through exec, which posts the start event.
		queue(null);
	}

	/** flag: 0 普通消息, 1 转人工, 2 结束 */
	public void robotSaveMsg(String msg, String from, String to, String flag) {
		Map<String, String> maps = params("msg");
		maps.put("msg", msg);
		maps.put("from", from);
		maps.put("to", to);
		maps.put("flag", flag);
		queue(maps);
	}

	/** evaluate: 1 满意, 0 不满意, 2 未评价 */
	public void robotEnd(String evaluate) {
		Map<String, String> maps = params("end");
		maps.put("evaluate", evaluate);
		queue(maps);
	}

	private Map<String, String> params(String act) {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("act", act);
		maps.put("com_id", XmlUtils.getFromXml(context, "robot_comId", ""));
		maps.put("user_id", Const.sta_userNo);
		maps.put("session", startSec);
		// Milliseconds divided by 1000, so 1234567 ms becomes "1234".
		maps.put("actionTime", System.currentTimeMillis() / 1000 + "");
		return maps;
	}

	private void queue(final Map<String, String> maps) {
		POSTER.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (maps == null)
						exec();
					else
						postData(maps, URL);
				} catch (Exception e) {
					// An error is logged for that report only; reports queued after it still run.
					error(e);
				}
			}
		});
	}

	@Override
	protected void analyseData(String data) throws Exception {
		debug("robot session:" + data);
	}
}
