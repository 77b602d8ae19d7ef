/*
 * Serializable holder for a conference application's settings, with plain getters and setters that
 * do no validation. maxMember and minMember start at -1 until set, the other ints at 0, and the
 * references at null. setTelNums stores the given list itself, and getTelNums returns that same
 * object, so changes made through either reference are shared.
 */
package com.yuntongxun.ecsdk;

import java.io.Serializable;
import java.util.List;

public class ECConferenceAppSettingInfo implements Serializable{
	private int multiTerminal;
    private List<String> telNums;
    private int mediaVendor;
    private String appId;
    private String appData;
    private int maxMember = -1;
    private int minMember = -1;

	public String getAppData() {
		return appData;
	}
	public String getAppId() {
		return appId;
	}
	public int getMaxMember() {
		return maxMember;
	}
	public int getMediaVendor() {
		return mediaVendor;
	}
	public int getMinMember() {
		return minMember;
	}
	public int getMultiTerminal() {
		return multiTerminal;
	}

	public List<String> getTelNums() {
		return telNums;
	}
	public void setAppData(String appData) {
		this.appData = appData;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setMaxMember(int maxMember) {
		this.maxMember = maxMember;
	}
	public void setMediaVendor(int mediaVendor) {
		this.mediaVendor = mediaVendor;
	}
	public void setMinMember(int minMember) {
		this.minMember = minMember;
	}
	public void setMultiTerminal(int multiTerminal) {
		this.multiTerminal = multiTerminal;
	}
	public void setTelNums(List<String> telNums) {
		this.telNums = telNums;
	}
	

}
