/*
 * Holds a server result as a success flag and a message, both set through setters and false or
 * null until then.
 */
package com.torvero.android.yst.ui.httpUtils;

/**
 * 服务器返回结果：是否成功及提示信息
 */
public class ResultCode {
	private boolean sucess;
	private String msg;

	public void setSucess(boolean sucess) {
		this.sucess = sucess;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isSucess() {
		return sucess;
	}

	public String getMsg() {
		return msg;
	}
}
