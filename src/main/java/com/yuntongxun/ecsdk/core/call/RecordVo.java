/*
 * Holds a call id paired with an integer count, with plain getters and setters and no validation.
 */
package com.yuntongxun.ecsdk.core.call;

public class RecordVo {

	private String callid;

	private int num;

	public String getCallid() {
		return callid;
	}

	public int getNum() {
		return num;
	}

	public void setCallid(String callid) {
		this.callid = callid;
	}

	public void setNum(int num) {
		this.num = num;
	}

}
