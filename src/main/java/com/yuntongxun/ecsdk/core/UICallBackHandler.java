/*
 * Turns conference events from the lower SDK layer into listener calls on the UI thread. Two kinds
 * of input arrive. Unsolicited pushes carry JSON content: onHandleNotification and callBackContent
 * route them by a numeric note type to private parsers, which build a notification object for the
 * single OnConferenceListener stored by setConferenceListener. Replies to earlier requests carry a
 * serial number, which looks up the pending callback entry in CallBackMgr, and their result code
 * is wrapped by ECSDKUtils.buildError. Every listener call is posted through
 * ECHandlerHelper.postRunnOnUI, and most push parsers fill only the keys present, still delivering
 * a partly filled object when parsing stops early.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECConferenceInfo;
import com.yuntongxun.ecsdk.ECConferenceManager.*;
import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import com.yuntongxun.ecsdk.ECConferenceProfile;
import com.yuntongxun.ecsdk.OnConferenceListener;
import com.yuntongxun.ecsdk.conference.ECConferenceCancelInviteNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceCmdNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceDeleteNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceExtendNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceInviteNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceInviteResultNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceJoinNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceKickOutNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceMediaControlNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceMemberInfoNotification;
import com.yuntongxun.ecsdk.conference.ECConferencePersonInfoChangeNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceQuitNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceRecomContactNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceRemindBeforeNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceSpeakingMembersNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceSubscribeNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceUpdateNotification;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.model.CallBackMgr;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.utils.ConferenceHelper;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调应用层，所有回调都经过该类，将事件与状态调用UI层接口
 */
public class UICallBackHandler implements IMeeting ,IUICallBack{

	private final static String TAG = ECLogger.getLogger(UICallBackHandler.class);
	/**
	 * Single receiver for all pushed notifications, replaced by each setConferenceListener call.
	 * Each push parser checks it for null after parsing and before posting, so pushes that arrive
	 * while it is unset are logged and dropped rather than queued for a later listener.
	 */
	OnConferenceListener listener;
	
	@Override
	public void setConferenceListener(OnConferenceListener l) {
		this.listener = l;
	}
	
	/**
	 * Builds a speaking-members notification. The "member" value is itself a JSON string, so it is
	 * parsed twice: once as part of the outer object, then again to reach the inner "members"
	 * array.
	 */
	@Override
	public void onReceiveSpeakingMembers(final String content) {
		
		final ECConferenceSpeakingMembersNotification member = new ECConferenceSpeakingMembersNotification();
		try {
			final JSONObject json = new JSONObject(content);
			if(json.has("confId")){
				member.setConfId(json.getString("confId"));
				// The same confId value is stored as both the conference id and the super
				// conference id.
				member.setSuperConferenceId(json.getString("confId"));
			}
			
			// Two parallel lists are filled in step. members keeps the full account objects and
			// list keeps only their account ids, so index i in one matches index i in the other.
			List<ECAccountInfo> members = new ArrayList<ECAccountInfo>();
			List<String> list = new ArrayList<String>();
			if(json.has("member")){

				// The value is read as text and reparsed, e.g.
				// {"member":"{\"members\":[{\"memberId\":\"a\"}]}"} yields one ECAccountInfo,
				// passed to ConferenceParser.parseMemberIdByString to fill, plus its id in the
				// string list.
				final String string = json.getString("member");
				final JSONObject obj = new JSONObject(string);
				JSONArray array = obj.getJSONArray("members");
				for(int i = 0 ; i < array.length() ; i++){
					ECAccountInfo ecAccountInfo = new ECAccountInfo();
					JSONObject jsonObject = array.getJSONObject(i);
					if(jsonObject.has("memberId")){
						ConferenceParser.parseMemberIdByString(jsonObject.getString("memberId"), ecAccountInfo);
					}
					
					// memberIdType is optional per element; without it the account keeps whatever
					// type ECAccountInfo starts with.
					if(jsonObject.has("memberIdType")){
						ecAccountInfo.setEcAccountType(ConferenceHelper.getMemberType(jsonObject.getInt("memberIdType")));
					}
					members.add(ecAccountInfo);
					// Added even when memberId was absent, so the id list stays the same length as
					// the account list.
					list.add(ecAccountInfo.getAccountId());
				}
				// Both setters run only when "member" exists; otherwise neither list is set on the
				// notification.
				member.setSpeakMembers(members);
				member.setMembers(list);
			}
			
		} catch (Exception e) {
			// The catch takes any exception from either parse level. Fields set before the failure
			// are kept, and the notification is still posted below.
			e.printStackTrace();
		}
		
		// Parsing has already happened at this point; with no listener the result is discarded,
		// not saved for later.
		if(listener == null ){
			ECLogger.e(TAG, "notify ui error listener is null");
			return;
		}
		
		// The finished object is handed to the UI thread. The local is final so the anonymous
		// Runnable can capture it.
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onReceivedConferenceNotification(member);
			}
		});
		// Logged once the post is made, which does not mean the listener has already run.
		ECLogger.d(TAG, "notify UI success  ");
		
	}

	/**
	 * Routes a push by a note type passed in separately from the content. Types 1, 2, 3, 4, 5, 7,
	 * 17, 19, 22 and 26 each have a parser; any other value falls through the switch and is
	 * ignored without a log line. Types 1, 4, 7, 17 and 26 are also accepted by callBackContent,
	 * which reads the type from inside the JSON.
	 */
	@Override
	public void onHandleNotification(String content, int noteType) {
		switch (noteType) {
		case 2:
			logicJoinMsg(content);
			break;
		case 3:
			logicQuitMsg(content);
			break;
		case 4:
			logicKickMsg(content);
			break;
		case 5:
			logicOthermsg(content);
			break;
		case 22:
			logicSelfMsg(content);
			break;
		case 17:
			logicUpdateConfernece(content);
			break;
		case 1:
			logicDeleteMsg(content);
			break;
		case 19:
			parseCmdMsg(content);
			break;
		case 7:
			parseConferenceInviteResult(content);
			break;

		case 26:
			logicExtendConferenceTime(content);
			break;
		}

	}
	
	/**
	 * Forwards the raw content and the two counts unchanged to the listener method of the same
	 * name. Unlike the other push paths, no parsing happens here.
	 */
	@Override
	public void onHandleThreeNotification(final String content , final int memberTotal , final int speakingTotal){
		if(listener == null ){
			ECLogger.e(TAG, "notify ui error listener is null");
			return;
		}
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onHandleThreeNotification(content, memberTotal, speakingTotal);
			}
		});
		ECLogger.d(TAG, "notify UI success  ");
	}

	/**
	 * Note type 26 from either dispatcher: builds an extend notification. conferenceId and
	 * sendTime are public fields assigned directly; the rest go through setters. The numeric keys
	 * reserveEnable, duration, remindBeforeEnd and state are read with getInt, which throws when a
	 * value cannot be converted to a number and so ends parsing at that key.
	 */
	private void logicExtendConferenceTime(String content) {
		
		ECConferenceExtendNotification extendNotification = new ECConferenceExtendNotification();
		try {
			JSONObject msg = new JSONObject(content);
			if(msg.has("confId")){
				extendNotification.conferenceId = msg.getString("confId");
			}
			
			if(msg.has("confName")){
				extendNotification.setConfName(msg.getString("confName"));
			}
			
			if(msg.has("sendTime")){
				extendNotification.sendTime = msg.getString("sendTime");
			}
			
			if(msg.has("startTime")){
				extendNotification.setStartTime(msg.getString("startTime"));
			}
			
			if(msg.has("nextEndTime")){
				extendNotification.setNextEndTime(msg.getString("nextEndTime"));
			}
			
			if(msg.has("reserveEnable")){
				extendNotification.setReserveEnable(msg.getInt("reserveEnable"));
			}
			
			if(msg.has("duration")){
				extendNotification.setDuration(msg.getInt("duration"));
			}
			
			if(msg.has("remindBeforeEnd")){
				extendNotification.setRemindBeforeEnd(msg.getInt("remindBeforeEnd"));
			}
			
			if(msg.has("state")){
				extendNotification.setState(msg.getInt("state"));
			}
			
			
		} catch (JSONException e) {
			// Only JSONException is caught here. Keys read before the failing one stay set, and
			// the object is still delivered.
			e.printStackTrace();
		}
		
		if(listener == null ){
			ECLogger.e(TAG, "notify ui error listener is null");
			return;
		}
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onReceivedConferenceNotification(extendNotification);
			}
		});
		ECLogger.d(TAG, "notify UI success  ");
	}

	/**
	 * Note type 12, reached only from callBackContent: collects the members whose invitation was
	 * cancelled, plus conference id and send time.
	 */
	private void logicCancelInviteMsg(String content) {
		ECConferenceCancelInviteNotification canInvite = new ECConferenceCancelInviteNotification();
		try {
			JSONObject msg = new JSONObject(content);
			ECLogger.d(TAG, "logicCancelInviteMsg is "+msg.toString());
			if(msg.has("sendTime")){
				canInvite.sendTime = msg.getString("sendTime");
			}
			
			if(msg.has("confId")){
				canInvite.conferenceId = msg.getString("confId");
			}
			
			List<ECConferenceMemberInfo> list = new ArrayList<ECConferenceMemberInfo>();
			if(msg.has("members")){
				JSONArray array = msg.getJSONArray("members");
				if(array != null && array.length() > 0 ){
					for( int i = 0 ; i < array.length() ; i++){
						
						// Each element must be a JSON object for the cast to succeed. It is
						// serialized back to text because ConferenceParser.getMember takes a
						// string.
						Object item = array.get(i);
						ECConferenceMemberInfo member = ConferenceParser.getMember(((JSONObject)item).toString());
						list.add(member);

					}
				}
				
				
			}
			// Set whenever parsing reaches this line, so a missing or empty "members" key gives
			// the receiver an empty list.
			canInvite.setAnswerMembers(list);
		
		} catch (Exception e) {
			// The catch takes any exception, including a failed cast of an array element, and
			// delivery continues below.
			e.printStackTrace();
		}
		
		if(listener == null ){
			ECLogger.e(TAG, "notify ui error listener is null");
			return;
		}
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onReceivedConferenceNotification(canInvite);
			}
		});
		ECLogger.d(TAG, "notify UI success  ");
	}

	/**
	 * Note type 1 from either dispatcher: describes a deleted conference. The contentType and
	 * action integers are converted through ConferenceParser.getConfType and
	 * ConferenceHelper.getDelNotifyAction, so the notification holds the converted values, not the
	 * raw numbers.
	 */
	private void logicDeleteMsg(String content) {
		ECConferenceDeleteNotification delMsg = new ECConferenceDeleteNotification();
		try {
			JSONObject msg = new JSONObject(content);
			if(msg.has("confId")){
				delMsg.conferenceId = msg.getString("confId");
			}
			
			if(msg.has("sendTime")){
				delMsg.sendTime = msg.getString("sendTime");
			}
			
			if(msg.has("startTime")){
				delMsg.setStartTime(msg.getString("startTime"));
			}
			
			if(msg.has("state")){
				delMsg.setState(msg.getInt("state"));
			}
			
			if(msg.has("confName")){
				delMsg.setConfName(msg.getString("confName"));
			}
			
			if(msg.has("contentType")){
				delMsg.setContentType(ConferenceParser.getConfType(msg.getInt("contentType")));
			}
			
			if(msg.has("action")){
				delMsg.setAction(ConferenceHelper.getDelNotifyAction(msg.getInt("action")));
			}
			
			// An operator account is built only when memberId is present. memberIdType, version,
			// memberName and memberRoleId are read into that account, so they are ignored when
			// memberId is missing.
			if(msg.has("memberId")){
				
				ECAccountInfo info = new ECAccountInfo();
				ConferenceParser.parseMemberIdByString(msg.getString("memberId"), info);
				
				if(msg.has("memberIdType")){
					info.setEcAccountType(ConferenceHelper.getMemberType(msg.getInt("memberIdType")));
				}
				
				if(msg.has("version")){
					info.setAccountVersion(ConferenceHelper.getAccountVersion(msg.getInt("version")));
				}
				
				if(msg.has("memberName")){
					info.setUserName(msg.getString("memberName"));
				}
				
				if(msg.has("memberRoleId")){
					info.setRoleId(msg.getInt("memberRoleId"));
				}
				// The operator is attached only after all of its optional keys are read; a JSON
				// error among them leaves no operator on the notification.
				delMsg.setOperator(info);
			}
			
			if(msg.has("confRoomInfo")){
				ECLogger.d(TAG, "logicDeleteMsg parse confroominfo");
				// confRoomInfo is read as a string and handed to ConferenceParser.parseInfo, which
				// returns the conference info object stored on the notification.
				delMsg.setInfo(ConferenceParser.parseInfo(msg.getString("confRoomInfo")));
			}
			// Runs even without confRoomInfo, in which case it logs whatever getInfo returns for
			// an unset info.
			ECLogger.d(TAG, ""+delMsg.getInfo());
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Reported both to stderr and to the SDK log; the notification is still posted with
			// the fields set so far.
			ECLogger.printErrStackTrace(TAG, e, "logicDeleteMsg error ");
		}
		
		if(listener == null ){
			ECLogger.e(TAG, "notify ui error listener is null");
			return;
		}
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onReceivedConferenceNotification(delMsg);
			}
		});
		ECLogger.d(TAG, "notify UI success  ");
	}

	/**
	 * Note type 17 from either dispatcher: builds an update notification. The member account is
	 * filled by ConferenceParser.parseMemberId from the top level of the same object that carries
	 * the conference fields, before any key is checked.
	 */
	private void logicUpdateConfernece(String content) {
        ECConferenceUpdateNotification update = new ECConferenceUpdateNotification();
		try {
			// action starts at 0 so that a message without an "action" key skips the block guarded
			// by the action test below.
			int action = 0;
			JSONObject msg = new JSONObject(content);
			ECAccountInfo info = new ECAccountInfo();
			ConferenceParser.parseMemberId(msg, info);
			if(msg.has("memberIdType")){
				info.setEcAccountType(ConferenceHelper.getMemberType(msg.getInt("memberIdType")));
			}
			if(msg.has("version")){
				info.setAccountVersion(ConferenceHelper.getAccountVersion(msg.getInt("version")));
			}
			update.member = info;
			if(msg.has("confId")){
				update.conferenceId =msg.getString("confId");
			}
			
			if(msg.has("confName")){
				update.setConfName(msg.getString("confName"));
			}
			if(msg.has("contentType")){
				update.setContentType(ConferenceParser.getConfType(msg.getInt("contentType")));
			}
			
			if(msg.has("mediaType")){
				update.setMediaType(msg.getInt("mediaType"));
			}
			
			if(msg.has("joinState")){
				update.setJoinState(msg.getInt("joinState"));
			}
			
			if(msg.has("action")){
				// The value is kept in a local as well as stored, because the block below tests
				// it. For example, {"action":92,"sessionId":"s"} stores the session id, while the
				// same message with any other action leaves it unset.
				action = msg.getInt("action");
				update.setAction(msg.getInt("action"));
			}
			
			// 白板相关字段
			if(action == 92){
				ECLogger.d(TAG , "logicUpdateConfernece found action =92");
				if(msg.has("sessionId")){
					update.setSessionId(msg.getString("sessionId"));
				}
				
				if(msg.has("mainVenue")){
					update.setMainVenue(msg.getString("mainVenue"));
				}
				
				if(msg.has("layoutIdx")){
					update.setLayoutIdx(msg.getString("layoutIdx"));
				}
				
				if(msg.has("layoutPos")){
					update.setLayoutPos(msg.getString("layoutPos"));
				}
				
			}
			
			// The remaining keys are read whatever the action is.
			if(msg.has("maxMember")){
				update.setMaxMember(msg.getInt("maxMember"));
			}
			
			if(msg.has("state")){
				update.setState(msg.getInt("state"));
			}
			
			if(msg.has("liveStartTime")){
				update.setLiveStartTime(msg.getString("liveStartTime"));
			}
			
			if(msg.has("startTime")){
				update.setStartTime(msg.getString("startTime"));
			}
			
			if(msg.has("endTime")){
				update.setEndTime(msg.getString("endTime"));
			}
			
			if(msg.has("confTopic")){
				update.setConfTopic(msg.getString("confTopic"));
			}
			
			if(msg.has("sendTime")){
				update.sendTime = msg.getString("sendTime");
			}
			
			// wbInfo is stored as a raw string, while confRoomInfo below is parsed into an object.
			if(msg.has("wbInfo")){
				update.setWbInfo(msg.getString("wbInfo"));
			}
			
			if(msg.has("confRoomInfo")){
				update.setInfo(ConferenceParser.parseInfo(msg.getString("confRoomInfo")));
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
			// Logged as an error; the listener still gets the update with the fields read before
			// the bad key.
			ECLogger.printErrStackTrace(TAG, e, "logicUpdateConfernece error ");
		}
		
		if(listener == null ){
			ECLogger.e(TAG, "notify ui error listener is null");
			return;
		}
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onReceivedConferenceNotification(update);
			}
		});
		ECLogger.d(TAG, "notify UI success  ");
	
	}

	/**
	 * Note type 22: builds a media-control notification. The operator is recorded twice: as a
	 * plain id and a raw type number in public fields, and as an ECAccountInfo passed to
	 * setOperator.
	 */
	private void logicSelfMsg(String content) {
		ECConferenceMediaControlNotification self = new ECConferenceMediaControlNotification();
		try {
			JSONObject msg = new JSONObject(content);
			if(msg.has("action")){
				// The raw action number is converted by ConferenceHelper.getMediaAction before
				// storing.
				self.action = ConferenceHelper.getMediaAction(msg.getInt("action"));
			}
			
			if(msg.has("confId")){
				self.conferenceId = msg.getString("confId");
			}
			
			ECAccountInfo account_info = new ECAccountInfo();
			ConferenceParser.parseMemberId(msg, account_info);
			// Copied right after parseMemberId, so this string reflects only what that call set.
			// The type and version applied to account_info afterwards do not change it.
			self.operator = account_info.getAccountId();
			if(msg.has("memberIdType")){
				account_info.setEcAccountType(ConferenceHelper.getMemberType(msg.getInt("memberIdType")));
				// Both the mapped type on the account and this raw integer come from the same
				// memberIdType value.
				self.operatorIdType = msg.getInt("memberIdType");
			}
			
			if(msg.has("version")){
				account_info.setAccountVersion(ConferenceHelper.getAccountVersion(msg.getInt("version")));
			}
			self.setOperator(account_info);
			
			if(msg.has("sendTime")){
				self.sendTime = msg.getString("sendTime");
			}
			
			if(msg.has("allMember")){
				// allMember is optional and kept as the raw integer.
				self.setAllMember(msg.getInt("allMember"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(listener == null ){
			ECLogger.e(TAG, "notify ui error listener is null");
			return;
		}
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onReceivedConferenceNotification(self);
			}
		});
		ECLogger.d(TAG, "notify UI success  ");
		
	}

	/**
	 * Note type 5: lists the members affected by a media action, with the action converted by
	 * ConferenceHelper.getMediaAction.
	 */
	private void logicOthermsg(String content) {
        ECConferenceMemberInfoNotification other = new ECConferenceMemberInfoNotification();
		try {
			JSONObject msg = new JSONObject(content);
			if(msg.has("confId")){
				other.conferenceId = msg.getString("confId");
			}
			if(msg.has("action")){
				other.action = ConferenceHelper.getMediaAction(msg.getInt("action"));
			}
			
			List<ECConferenceMemberInfo> list = new ArrayList<ECConferenceMemberInfo>();
			if(msg.has("members")){
				JSONArray array = msg.getJSONArray("members");
				if(array != null && array.length() > 0 ){
					
					for(int i = 0 ; i < array.length() ; i++){
						// Each element must be a JSON object. It is cast, serialized back to text
						// and parsed again by ConferenceParser.getMember.
						ECConferenceMemberInfo member = ConferenceParser.getMember(((JSONObject)array.get(i)).toString());
						list.add(member);
					}
				}
			}
			// Runs for a missing or empty array too, giving the receiver an empty list.
			other.setMembers(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(listener == null ){
			ECLogger.e(TAG, "notify ui error listener is null");
			return;
		}
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onReceivedConferenceNotification(other);
			}
		});

		ECLogger.d(TAG, "notify UI success  ");
	}

	/**
	 * Note type 3: records which member left, the conference id and the converted action. No
	 * member list is involved.
	 */
	private void logicQuitMsg(String content) {
        ECConferenceQuitNotification quit = new ECConferenceQuitNotification();
		try {
			JSONObject msg = new JSONObject(content);
			if(msg.has("confId")){
				quit.conferenceId = msg.getString("confId");
			}
			if(msg.has("action")){
				quit.action = ConferenceHelper.getMediaAction(msg.getInt("action"));
			}
			ECAccountInfo accountinfo = new ECAccountInfo();
			// The leaving member's id fields are read from the top level of the message.
			ConferenceParser.parseMemberId(msg, accountinfo);

			if(msg.has("memberIdType")){
				accountinfo.setEcAccountType(ConferenceHelper.getMemberType(msg.getInt("memberIdType")));
			}
			if(msg.has("version")){
				accountinfo.setAccountVersion(ConferenceHelper.getAccountVersion(msg.getInt("version")));
			}
			quit.member = accountinfo;
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(listener == null ){
			ECLogger.e(TAG, "notify ui error listener is null");
			return;
		}
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onReceivedConferenceNotification(quit);
			}
		});
		ECLogger.d(TAG, "notify UI success  ");
		
	}

	/**
	 * Note type 4 from either dispatcher: builds a kick-out notification. It holds the account
	 * read from the top-level id fields as member, plus the list of kicked members; the conference
	 * fields are public and assigned directly.
	 */
	private void logicKickMsg(String content) {
        ECConferenceKickOutNotification kick = new ECConferenceKickOutNotification();
		try {
			JSONObject msg = new JSONObject(content);
			if(msg.has("confId")){
				kick.conferenceId = msg.getString("confId");
			}
			// Created early but filled only after the conference fields. It becomes kick.member at
			// the end.
			ECAccountInfo objects = new ECAccountInfo();
			if(msg.has("confName")){
				kick.confName = msg.getString("confName");
			}
			if(msg.has("startTime")){
				kick.startTime = msg.getString("startTime");
			}
			if(msg.has("state")){
				kick.state = msg.getInt("state");
			}
			if(msg.has("sendTime")){
				kick.sendTime = msg.getString("sendTime");
			}
			
			ConferenceParser.parseMemberId(msg, objects);
			
			if(msg.has("memberIdType")){
				objects.setEcAccountType(ConferenceHelper.getMemberType(msg.getInt("memberIdType")));
			}
			
			if(msg.has("version")){
				objects.setAccountVersion(ConferenceHelper.getAccountVersion(msg.getInt("version")));
			}
			
			// Each kicked entry gets a new ECConferenceMemberInfo whose only filled part is its
			// account. Two objects in kickedMembers produce a list of two, in the same order.
			List<ECConferenceMemberInfo> list = new ArrayList<ECConferenceMemberInfo>();
			if(msg.has("kickedMembers")){
				JSONArray array = msg.getJSONArray("kickedMembers");
				
				for(int i = 0 ; i < array.length() ; i++){
					// The cast requires each array element to be a JSON object.
					JSONObject object = (JSONObject) array.get(i);
					ECConferenceMemberInfo info = new ECConferenceMemberInfo();
					ECAccountInfo accountinfo = new ECAccountInfo();
					ConferenceParser.parseMemberId(object, accountinfo);
					if(object.has("memberIdType")){
						accountinfo.setEcAccountType(ConferenceHelper.getMemberType(object.getInt("memberIdType")));
					}
					
					if(object.has("version")){
						accountinfo.setAccountVersion(ConferenceHelper.getAccountVersion(object.getInt("version")));
					}
					info.setMember(accountinfo);
					list.add(info);
				}
			}
			// Both assignments sit at the end of the try, so a JSON error anywhere above leaves
			// kickedMembers and member unset on the posted object.
			kick.kickedMembers = list;
			kick.member = objects;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(listener == null ){
			ECLogger.e(TAG, "notify ui error listener is null");
			return;
		}
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onReceivedConferenceNotification(kick);
			}
		});
		ECLogger.d(TAG, "notify UI success  ");
		
	}

	/**
	 * Note type 2: builds a join notification with the joining members, optional appData and an
	 * optional inviter.
	 */
	private void logicJoinMsg(String content) {
        ECConferenceJoinNotification join = new ECConferenceJoinNotification();
		
		try {
			JSONObject msg = new JSONObject(content);
			if(msg.has("confId")){
				join.conferenceId = msg.getString("confId");
			}
			
			if(msg.has("appData")){
				join.appData = msg.getString("appData");
			}
			
			// Nothing is read into this account, but it is still set on the notification whenever
			// parsing reaches that line.
			ECAccountInfo member = new ECAccountInfo();
			if(msg.has("members")){
				List<ECConferenceMemberInfo> membersList = new ArrayList<ECConferenceMemberInfo>();
				JSONArray array = msg.getJSONArray("members");
				// Each element is read with getJSONObject, which throws for a non-object element
				// and ends parsing; the caught JSONException still leads to delivery.
				for(int i = 0 ; i < array.length() ; i++){
					JSONObject object = array.getJSONObject(i);
					ECConferenceMemberInfo accountinfo = ConferenceParser.getMember(object.toString());
					membersList.add(accountinfo);
				}
				// setMembersList is called only when "members" exists, so without that key the
				// list is never set.
				join.setMembersList(membersList);
			}
			join.setMember(member);

			if(msg.has("inviter")){
				ECAccountInfo inivter = new ECAccountInfo();
				// The inviter id is taken as is with setAccountId, and the top-level memberIdType
				// and version are applied to this inviter account.
				inivter.setAccountId(msg.getString("inviter"));
				if(msg.has("memberIdType")){
					inivter.setEcAccountType(ConferenceHelper.getMemberType(msg.getInt("memberIdType")));
				}
				if(msg.has("version")){
					inivter.setAccountVersion(ConferenceHelper.getAccountVersion(msg.getInt("version")));
				}
				
				join.setInviter(inivter);
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(listener == null ){
			ECLogger.e(TAG, "notify ui error listener is null");
			return;
		}
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onReceivedConferenceNotification(join);
			}
		});
		ECLogger.d(TAG, "notify UI success  ");
		
	}

	
	/**
	 * Note type 6, reached only from callBackContent, with inviteTime supplied by that caller:
	 * builds an invitation. The creator and inviter are each parsed into an ECAccountInfo attached
	 * by setters. Some of their values (creator id, raw creator type number, creator and inviter
	 * names) are also copied into public fields.
	 */
	private void logicInviteMsg(long inviteTime, String content) {
        ECConferenceInviteNotification invite = new ECConferenceInviteNotification();
		try {
			JSONObject msg = new JSONObject(content);
			if(msg.has("confId")){
				invite.conferenceId = msg.getString("confId");
				// The same confId is stored as both conference id and super conference id, as in
				// the speaking-members path.
				invite.setSuperConferenceId(msg.getString("confId"));
			}
			if(msg.has("confName")){
				invite.confName = msg.getString("confName");
			}
			
			if(msg.has("password")){
				invite.password = msg.getString("password");
			}
			
			if(msg.has("appData")){
				invite.appData = msg.getString("appData");
			}
			
			if(msg.has("mediaType")){
				invite.mediaType = msg.getInt("mediaType");
			}
			
			if(msg.has("contentType")){
				invite.setContentType(ConferenceParser.getConfType(msg.getInt("contentType")));
			}
			
			if(msg.has("state")){
				invite.state = msg.getInt("state");
			}
			
			if(msg.has("startTime")){
				invite.startTime = msg.getString("startTime");
			}
			
			if(msg.has("sendTime")){
				invite.sendTime = msg.getString("sendTime");
			}
			
			// The creator account is created and attached even without a "creator" key;
			// creatorIdType and creatorName are still applied to it.
			ECAccountInfo creator = new ECAccountInfo();
			if(msg.has("creator")){
				ConferenceParser.parseMemberIdByString(msg.getString("creator"), creator);
				invite.creatorId = creator.getAccountId();
			}
			
			if(msg.has("creatorIdType")){
				creator.setEcAccountType(ConferenceHelper.getMemberType(msg.getInt("creatorIdType")));
				// The raw type number is read a second time for the public field; the account
				// holds the converted type.
				invite.creatorIdType = msg.getInt("creatorIdType");
			}
			
			if(msg.has("creatorName")){
				creator.setUserName(msg.getString("creatorName"));
				invite.creatorName = creator.getUserName();
			}
			
			invite.setCreator(creator);
			
			
			
			// The inviter follows the same pattern as the creator but copies only the name into a
			// public field.
			ECAccountInfo inviter = new ECAccountInfo();
			if(msg.has("inviter")){
				ConferenceParser.parseMemberIdByString(msg.getString("inviter"), inviter);
			}
			
			if(msg.has("inviterIdType")){
				inviter.setEcAccountType(ConferenceHelper.getMemberType(msg.getInt("inviterIdType")));
			}
			
			if(msg.has("inviterName")){
				inviter.setUserName(msg.getString("inviterName"));
				invite.inviterName = inviter.getUserName();
			}
			invite.setInviter(inviter);
			
			if(msg.has("callImmediately")){
				invite.callImmediately = msg.getInt("callImmediately");
			}
			
			if(msg.has("reserveEnable")){
				invite.reserveEnable = msg.getInt("reserveEnable");
			}
			
			if(msg.has("confRoomInfo")){
				
				ECLogger.d("conf", "parse ivitenotification");
				
				// confRoomInfo is parsed into the conference info object, as in the delete and
				// update paths.
				invite.setInfo(ConferenceParser.parseInfo(msg.getString("confRoomInfo")));
				ECLogger.d("conf", "parse ivitenotification"+invite.getInfo());
			}
			
			// Set last, so an exception earlier in parsing leaves inviteTime unset on the
			// delivered invitation.
			invite.setInviteTime(inviteTime);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(listener == null ){
			ECLogger.e(TAG, "notify ui error listener is null");
			return;
		}
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onReceivedConferenceNotification(invite);
			}
		});
		ECLogger.d(TAG, "notify UI success  ");
		
	}

	/**
	 * 收到命令消息
	 * @param content
	 */
	private void parseCmdMsg(String content) {
        // Note type 19: carries command data as an opaque string, plus the sender account parsed
        // from the top-level id fields.
        ECConferenceCmdNotification notification = new ECConferenceCmdNotification();
		try {
			JSONObject jsonObject = new JSONObject(content);
			if(jsonObject.has("confId")){
				notification.conferenceId =jsonObject.getString("confId");
			}
			
			if(jsonObject.has("cmdData")){
				notification.setCmdData(jsonObject.getString("cmdData"));
			}
			ECAccountInfo accountInfo = new ECAccountInfo();
			// parseMemberId runs unconditionally, reading the sender id from the same object as
			// cmdData.
			ConferenceParser.parseMemberId(jsonObject, accountInfo);
			if(jsonObject.has("memberIdType")){
				accountInfo.setEcAccountType(ConferenceHelper.getMemberType(jsonObject.getInt("memberIdType")));
			}
			if(jsonObject.has("version")){
				accountInfo.setAccountVersion(ConferenceHelper.getAccountVersion(jsonObject.getInt("version")));
			}
			// The sender is set even when no id keys were present, leaving an account with default
			// values.
			notification.setSender(accountInfo);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		if(listener == null ){
			ECLogger.e(TAG, "notify ui error listener is null");
			return;
		}
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onReceivedConferenceNotification(notification);
			}
		});
		ECLogger.d(TAG, "notify UI success  ");
	}
	
	
	
	/**
	 * Note type 7 from either dispatcher: reports the answer to an invitation. The account built
	 * from invitee and inviteeIdType is handed to setInviter. Its id and raw type number are also
	 * copied into the public invitee fields, and "cause" is stored with setResult.
	 */
	private void parseConferenceInviteResult(String content){
        ECConferenceInviteResultNotification notification = new ECConferenceInviteResultNotification();
		try {
			JSONObject object = new JSONObject(content);
			if(object.has("confId")){
				notification.conferenceId = object.getString("confId");
			}
			
			ECAccountInfo ecAccountInfo = new ECAccountInfo();
			if(object.has("invitee")){
				ConferenceParser.parseMemberIdByString(object.getString("invitee"), ecAccountInfo);
				notification.invitee = ecAccountInfo.getAccountId();
			}
			
			if(object.has("inviteeIdType")){
				ecAccountInfo.setEcAccountType(ConferenceHelper.getMemberType(object.getInt("inviteeIdType")));
				notification.inviteeIdType = object.getInt("inviteeIdType");
			}
			
			
			// Set whether or not "invitee" was present.
			notification.setInviter(ecAccountInfo);
			if(object.has("cause")){
				notification.setResult(object.getString("cause"));
			}
			 
		} catch (JSONException e) {
		}
		
		
		if(listener == null ){
			ECLogger.e(TAG, "notify ui error listener is null");
			return;
		}
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onReceivedConferenceNotification(notification);
			}
		});
		ECLogger.d(TAG, "notify UI success  ");
		
	}
	
	/**
	 * 收到订阅通知消息
	 * @param content
	 */
	private void parseSubscribeNotification(String content){
		 // Note type 24, reached only from callBackContent: fills a subscribe notification.
		 // duration is read as a string here, while the extend notification reads its duration
		 // with getInt.
		 ECConferenceSubscribeNotification notification = new ECConferenceSubscribeNotification();
			try {
				JSONObject object = new JSONObject(content);
				if(object.has("confId")){
					notification.conferenceId = object.getString("confId");
				}
				
				if(object.has("confName")){
					notification.confName = object.getString("confName");
				}
				
				if(object.has("password")){
					notification.password = object.getString("password");
				}
				
				if(object.has("appData")){
					notification.appData = object.getString("appData");
				}
				
				if(object.has("startTime")){
					notification.startTime = object.getString("startTime");
				}
				
				if(object.has("duration")){
					notification.duration = object.getString("duration");
				}
				
				// Created before sendTime is read but filled only from the inviter keys below.
				ECAccountInfo inviter = new ECAccountInfo();
				if(object.has("sendTime")){
					notification.sendTime = object.getString("sendTime");
				}
				
				if(object.has("inviter")){
					// The inviter id is taken as is, without parseMemberIdByString.
					inviter.setAccountId(object.getString("inviter"));
				}
				
				if(object.has("inviterIdType")){
					inviter.setEcAccountType(ConferenceHelper.getMemberType(object.getInt("inviterIdType")));
				}
				// Assigned at the end of the try, so a JSON error above leaves the notification
				// without an inviter.
				notification.inviter = inviter;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(listener == null ){
				ECLogger.e(TAG, "notify ui error listener is null");
				return;
			}
			
			ECHandlerHelper.postRunnOnUI(new Runnable() {
				
				@Override
				public void run() {
					listener.onReceivedConferenceNotification(notification);
				}
			});
			ECLogger.d(TAG, "notify UI success  ");
			
	}
	
	
	
	@Override
	public void call(ECPushMsgInner msg) {
	}

	/**
	 * Passes the raw event string straight to onReceiveSharePosition, with no parsing and no note
	 * type.
	 */
	@Override
	public void pushConfEventUI(final String event) {
		if(listener == null ){
			ECLogger.e(TAG, "notify ui error listener is null");
			return;
		}
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onReceiveSharePosition(event);
			}
		});
		ECLogger.d(TAG, "notify UI success pushConfEventUI ");
	}

	/**
	 * Reply to a create request. The serial number selects the pending entry in CallBackMgr; the
	 * entry's obj is cast to the ECConferenceInfo that is filled in and returned to the caller.
	 */
	@Override
	public void onCreateMeeting(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		// A missing entry and an entry whose listener is not an OnCreateConferenceListener are
		// treated alike: logged and dropped, with no callback.
		if(entry == null || !(entry.listener instanceof OnCreateConferenceListener)) {
			ECLogger.e(TAG,"notify UI error callback null");
			return;
		}

		final OnCreateConferenceListener listener = (OnCreateConferenceListener) entry.listener;
		final ECConferenceInfo info = (ECConferenceInfo) entry.obj;
		ECLogger.e("onCreateMeeting", "code is "+resultCode);
		// The conference id is copied from data when ConferenceHelper.isTrue accepts the code or
		// the code equals 814028. For any other code this step is skipped and info is changed only
		// by parseConf below.
		if(ConferenceHelper.isTrue(resultCode) || resultCode == 814028){
			info.setConferenceId(this.parseConferenceID(data));
		}
		
		try {
			// Runs for every result code. A JSON error is logged, and the listener is still called
			// with info as filled so far.
			JSONObject json = new JSONObject(data);
			ConferenceParser.parseConf(info, json);
		} catch (JSONException e) {
			e.printStackTrace();
			ECLogger.printErrStackTrace(TAG, e, " onCreateMeeting parse is error ");
		}
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				// buildError turns the numeric code into the error object the listener receives
				// with the conference info.
				listener.onCreateConference(ECSDKUtils.buildError(resultCode), info);
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNumber);
	}
	
	/**
	 * Returns the confId string from content. A missing key or invalid JSON leaves the local null,
	 * which is passed through ECSDKUtils.nullAsNil before returning.
	 */
	private String parseConferenceID(String content) {
		String conferenceId = null;
		try {
			JSONObject json = new JSONObject(content);
			if (json.has("confId")) {
				String id = json.getString("confId");
				conferenceId = id;
			}
		} catch (JSONException e) {
			ECLogger.printErrStackTrace(TAG, e, "get Exception on parseConferenceID");
		}
		return ECSDKUtils.nullAsNil(conferenceId);
	}

	/**
	 * Reply to an update request. Only the result code reaches OnUpdateConferenceListener; data is
	 * not read.
	 */
	@Override
	public void onUpdateConference(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnUpdateConferenceListener)) {
			ECLogger.e(TAG,"notify UI error callback null");
			return;
		}

		final OnUpdateConferenceListener listener = (OnUpdateConferenceListener) entry.listener;

		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onUpdateConference(ECSDKUtils.buildError(resultCode));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNumber);
	}

	/**
	 * Same lookup and type check as onUpdateConference, for OnDeleteConferenceListener, and again
	 * only the code is passed on.
	 */
	@Override
	public void onDeleteMeeting(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnDeleteConferenceListener)) {
			ECLogger.e(TAG,"notify UI error callback null");
			return;
		}

		final OnDeleteConferenceListener listener = (OnDeleteConferenceListener) entry.listener;

		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onDeleteConference(ECSDKUtils.buildError(resultCode));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNumber);
	}

	/**
	 * Second push entry point, used when the note type is inside the JSON. Null or empty content
	 * returns at once. noteType is read with getInt, so a message without it throws JSONException
	 * and is only logged. Types without a branch are skipped silently, and inviteTime is used only
	 * by type 6.
	 */
	@Override
	public void callBackContent(String content , long inviteTime) {
		if (ECSDKUtils.isNullOrNil(content)) {
			return;
		}
		 try {
			JSONObject jsonObject = new JSONObject(content);
			int type = jsonObject.getInt("noteType");
			// Each branch passes the original string, and its parser parses it again, so the JSON
			// is parsed twice per push.
			if(type == 6){
				ECLogger.d(TAG, "onNotifyEvent for notetype 6 ");
				logicInviteMsg(inviteTime, content);
			}else if(type == 24){
				ECLogger.d(TAG, "onNotifyEvent for notetype 24 ");
				parseSubscribeNotification(content);
			}else if(type == 17){
				ECLogger.d(TAG, "onNotifyEvent for notetype 17 ");
				logicUpdateConfernece(content);
			}else if(type == 1){
				ECLogger.d(TAG, "onNotifyEvent for notetype 1 ");
				logicDeleteMsg(content);
			}else if(type == 30 || type == 31){
				
				ECLogger.d(TAG, "onNotifyEvent for notetype "+type);
				parseConfAppNofify(content);
			}else if(type == 25){
				ECLogger.d(TAG, "onNotifyEvent for notetype 25");
				parseRemindBeforeStart(content);
			}else if(type == 4){
				ECLogger.d(TAG, "onNotifyEvent for notetype 4");
				logicKickMsg(content);
			}else if(type == 12){
				ECLogger.d(TAG, "onNotifyEvent for notetype 12");
				logicCancelInviteMsg(content);
			}else if(type == 7){
				ECLogger.d(TAG, "onNotifyEvent for notetype 7");
				parseConferenceInviteResult(content);
			}else if(type == 26){
				ECLogger.d(TAG, "onNotifyEvent for notetype 26");
				logicExtendConferenceTime(content);
			}


		} catch (JSONException e) {
			e.printStackTrace();
			ECLogger.e(TAG, e.getMessage());
		}
		
	}

	/**
	 * Note type 25, reached only from callBackContent: a reminder before a conference starts.
	 * Creator handling mirrors logicInviteMsg: an account object plus a copied id, raw type number
	 * and name.
	 */
	private void parseRemindBeforeStart(String content) {
		ECConferenceRemindBeforeNotification notification = new ECConferenceRemindBeforeNotification();
		
		try {
			JSONObject jsonObject = new JSONObject(content);
			
			if(jsonObject.has("confId")){
				notification.conferenceId = jsonObject.getString("confId");
			}
			
			if(jsonObject.has("confName")){
				notification.setConfName(jsonObject.getString("confName"));
			}
			
			if(jsonObject.has("contentType")){
				notification.setContentType(ConferenceParser.getConfType(jsonObject.getInt("contentType")));
			}
			
			if(jsonObject.has("remindBeforeStart")){
				// remindBeforeStart is read as an integer; duration and startTime below are kept
				// as strings.
				notification.setRemineBeforeStart(jsonObject.getInt("remindBeforeStart"));
			}
			
			if(jsonObject.has("appData")){
				notification.setAppData(jsonObject.getString("appData"));
			}
			
			if(jsonObject.has("sendTime")){
				notification.sendTime = jsonObject.getString("sendTime");
			}
			
			if(jsonObject.has("duration")){
				notification.setDuration(jsonObject.getString("duration"));
			}
			
			if(jsonObject.has("startTime")){
				notification.setStartTime(jsonObject.getString("startTime"));
			}
			
			if(jsonObject.has("confRoomInfo")){
				// confRoomInfo is parsed into the conference info object like in the invite path.
				notification.setInfo(ConferenceParser.parseInfo(jsonObject.getString("confRoomInfo")));
			}
			
			ECAccountInfo creator = new ECAccountInfo();
			
			if(jsonObject.has("creator")){
				ConferenceParser.parseMemberIdByString(jsonObject.getString("creator"), creator);
				notification.creator = creator.getAccountId();
			}
			
			if(jsonObject.has("creatorIdType")){
				creator.setEcAccountType(ConferenceHelper.getMemberType(jsonObject.getInt("creatorIdType")));
				notification.creatorIdType = jsonObject.getInt("creatorIdType");
			}
			
			if(jsonObject.has("creatorName")){
				creator.setUserName(jsonObject.getString("creatorName"));
				notification.creatorName = creator.getUserName();
			}
			
			// The creator is attached even when none of the creator keys were present.
			notification.setCreator(creator);
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Logged with the exception message; the reminder is still delivered with the fields
			// read so far.
			ECLogger.e(TAG, "ECConferenceRemindBeforeNotification parse error "+e.getMessage());
		}
		
		
		if(listener == null ){
			ECLogger.e(TAG, " notify ui error listener is null");
			return;
		}
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onReceivedConferenceNotification(notification);
			}
		});
		ECLogger.d(TAG, "notify UI success  ");
	}

	/**
	 * Types 30 and 31: reads the nested confAppParam object and picks a parser by its InnerType.
	 * For example {"confAppParam":{"InnerType":1}} goes to parseContactRecom, while InnerType 2 or
	 * any other value goes to parsePersonInfoChange. Without confAppParam or InnerType nothing is
	 * delivered, and a JSON error here also means no delivery.
	 */
	private void parseConfAppNofify(String content) {
		
		try {
			JSONObject obj = new JSONObject(content);
			if (obj.has("confAppParam")) {
				// getJSONObject requires confAppParam to be a nested object, not a JSON string.
				JSONObject json = obj.getJSONObject("confAppParam");
				if(json.has("InnerType")){

					if(json.getInt("InnerType") == 1){
						parseContactRecom(json);
					}else{
						parsePersonInfoChange(json);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Builds its notification from the already parsed confAppParam object, whose keys are
	 * capitalized (InnerType, Profiles, Text, Url, ClientSecretKey) unlike the camelCase keys of
	 * the other pushes.
	 */
	private void parsePersonInfoChange(JSONObject json) {
		
		ECConferencePersonInfoChangeNotification notification = new ECConferencePersonInfoChangeNotification();
		
		 try {
			if(json.has("InnerType")){
				notification.setInnerType(json.getInt("InnerType"));
			}
			
			// parseProfiles can throw JSONException; if it does, Text, Url and ClientSecretKey are
			// not read, but the notification is still posted.
			notification.setProfiles(parseProfiles(json));
			
			if(json.has("Text")){
				notification.setContent(json.getString("Text"));
			}
			
			if(json.has("Url")){
				 notification.setMsgUrl(json.getString("Url"));
			}
			
			if(json.has("ClientSecretKey")){
				notification.setClientSecretKey(json.getString("ClientSecretKey"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		  if(listener == null ){
				ECLogger.e(TAG, "notify ui error listener is null");
				return;
			}
			
  		ECHandlerHelper.postRunnOnUI(new Runnable() {
  			
  			@Override
  			public void run() {
  				listener.onReceivedConferenceNotification(notification);
  			}
  		});
  		ECLogger.d(TAG, "notify UI success  ");
    
		
	}

	/**
	 * Reads from the same confAppParam object as parsePersonInfoChange, but only InnerType and the
	 * profiles are used.
	 */
	private void parseContactRecom(JSONObject json) {
		ECConferenceRecomContactNotification notification = new ECConferenceRecomContactNotification();
		
		try {
			if(json.has("InnerType")){
				notification.setInnerType(json.getInt("InnerType"));
			}
			
			// A profile parse error is caught below, and the notification is posted with whatever
			// was set before it.
			notification.setProfiles(parseProfiles(json));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(listener == null ){
			ECLogger.e(TAG, "notify ui error listener is null");
			return;
		}
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onReceivedConferenceNotification(notification);
			}
		});
		ECLogger.d(TAG, "notify UI success  ");
	}

	/**
	 * Converts the Profiles array into ECConferenceProfile objects, one per element and in array
	 * order. A missing Profiles key gives an empty list. A non-object element makes getJSONObject
	 * throw, and the exception goes to the caller.
	 */
	private List<ECConferenceProfile> parseProfiles(JSONObject json) throws JSONException {
		List<ECConferenceProfile> list = new ArrayList<ECConferenceProfile>();
		if(json.has("Profiles")){
			JSONArray array = json.getJSONArray("Profiles");
			for(int i = 0 ; i < array.length() ; i++){
				ECConferenceProfile profile = new ECConferenceProfile();
				JSONObject obj = array.getJSONObject(i);
				
				if(obj.has("UserId")){
					profile.setUserId(obj.getString("UserId"));
				}
				
				if(obj.has("NickName")){
					profile.setNickName(obj.getString("NickName"));
				}
				
				if(obj.has("PhotoUrl")){
					profile.setPhotoUrl(obj.getString("PhotoUrl"));
				}
				
				if(obj.has("Email")){
					profile.setEmail(obj.getString("Email"));
				}
				
				if(obj.has("Mobile")){
					profile.setMobile(obj.getString("Mobile"));
				}
				
				if(obj.has("Gender")){
					// Gender, UserType and FirstLogin are read as integers; the other profile keys
					// are kept as strings.
					profile.setGender(obj.getInt("Gender"));
				}
				
				if(obj.has("UpdatedAt")){
					profile.setUpdateAt(obj.getString("UpdatedAt"));
				}
				
				if(obj.has("UserType")){
					profile.setUserType(obj.getInt("UserType"));
				}
				
				if(obj.has("FirstLogin")){
					profile.setFirstLogin(obj.getInt("FirstLogin"));
				}
				
				if(obj.has("CompanyUserId")){
					profile.setCompanyUserId(obj.getString("CompanyUserId"));
				}
				
				list.add(profile);
			}
		}
		return list;
	}
	

	/**
	 * Generic reply for requests registered with an OnConferenceCommonListener. The raw data
	 * string is passed through unparsed together with the built error.
	 */
	@Override
	public void onConferenceCommon(int serialNumber , int resultCode ,String data) {
		
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnConferenceCommonListener)) {
			ECLogger.e(TAG,"notify UI onConferenceCommon error callback null");
			return;
		}

		final OnConferenceCommonListener listener = (OnConferenceCommonListener) entry.listener;
		final int code = resultCode;
		final String notify = data;
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onConferenceCommon(ECSDKUtils.buildError(code), notify);
			}
		});
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNumber);
		
	}
	
	@Override
	public void onConferenceAudioPlay(int serialNumber , int resultCode , String data){
		
	}
	

	/**
	 * Reply to an extend-duration request. Only the result code reaches
	 * onReceiveExtendConferenceApi.
	 */
	@Override
	public void onExtendDurationInConference(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnExtendDurationInConferenceListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnExtendDurationInConferenceListener listener = (OnExtendDurationInConferenceListener) entry.listener;

		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onReceiveExtendConferenceApi(ECSDKUtils.buildError(resultCode));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNumber);
	}

	/**
	 * Reply to a lock request. The serial number must map to an OnLockConferenceListener, and only
	 * the code is passed on.
	 */
	@Override
	public void onLockConference(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnLockConferenceListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnLockConferenceListener listener = (OnLockConferenceListener) entry.listener;

		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onLockConference(ECSDKUtils.buildError(resultCode));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNumber);
	}

	/**
	 * Reply to a reject-invitation request. Only the code reaches onRejectResult; data is not
	 * read.
	 */
	@Override
	public void onRejectInvite(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnRejectInvitationListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnRejectInvitationListener listener = (OnRejectInvitationListener) entry.listener;

		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onRejectResult(ECSDKUtils.buildError(resultCode));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNumber);
	}

	/**
	 * Reply to a conference info query. ConferenceParser.parseInfo runs inside the Runnable, so
	 * data is converted on the UI thread when the post executes, not on the calling thread.
	 */
	@Override
	public void onGetConferenceInfo(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnGetConferenceListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnGetConferenceListener listener = (OnGetConferenceListener) entry.listener;
		final String extra = data;
		final int serialNum = serialNumber;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onGetConference(ECSDKUtils.buildError(code), ConferenceParser.parseInfo(extra));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Same pattern for a list query: ConferenceParser.getConferences parses data on the UI thread
	 * just before the listener call.
	 */
	@Override
	public void onGetConferenceInfoList(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnGetConferenceListWithCondition)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}
		final OnGetConferenceListWithCondition listener = (OnGetConferenceListWithCondition) entry.listener;
		final String extra = data;
		final int serialNum = serialNumber;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.OnGetConferenceListWithCondition(ECSDKUtils.buildError(code), ConferenceParser.getConferences(extra));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Reply to an app-setting query. The listener receives the built error and null in place of a
	 * settings object.
	 */
	@Override
	public void onGetConferenceAppSetting(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnConferenceGetAppSettingListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}
		final OnConferenceGetAppSettingListener listener = (OnConferenceGetAppSettingListener) entry.listener;
		final String extra = data;
		final int serialNum = serialNumber;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onConferenceGetAppSetting(ECSDKUtils.buildError(code), null);
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Reply to an invite-member request. Only the result code reaches onMemberAddedInConference.
	 */
	@Override
	public void onConferenceInviteMember(int serialNumber , int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnInviteMemberListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnInviteMemberListener listener = (OnInviteMemberListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onMemberAddedInConference(ECSDKUtils.buildError(code));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Reply to a kick-member request. Only the result code reaches onKickMembers.
	 */
	@Override
	public void onConferenceKickoutMember(int serialNumber , int resultCode , String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnKickMemberListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnKickMemberListener listener = (OnKickMemberListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onKickMembers(ECSDKUtils.buildError(code));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Reply to a media-control request, reported through onHandleMeidaControlInConference with the
	 * built error only.
	 */
	@Override
	public void onConferenceMediaControl(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnConferenceMediaControlListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnConferenceMediaControlListener listener = (OnConferenceMediaControlListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onHandleMeidaControlInConference(ECSDKUtils.buildError(code));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Reply to a record request. Only the result code reaches onRecordStateInConference.
	 */
	@Override
	public void onConferenceRecord(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnConferenceRecordListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnConferenceRecordListener listener = (OnConferenceRecordListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onRecordStateInConference(ECSDKUtils.buildError(code));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}


	/**
	 * Reply to a start-video request. The registered listener must be an
	 * OnPublishVideoInConferenceListener, and only the code is passed on.
	 */
	@Override
	public void onConferenceStartPublishVideo(int serialNumber, int resultCode,String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnPublishVideoInConferenceListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnPublishVideoInConferenceListener listener = (OnPublishVideoInConferenceListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onVideoStatusInConference(ECSDKUtils.buildError(code));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Reply to a start-voice request, passed to onPublishVoiceInConference with the built error
	 * only.
	 */
	@Override
	public void onConferenceStartPublishVoice(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnPublishVoiceInConferenceListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnPublishVoiceInConferenceListener listener = (OnPublishVoiceInConferenceListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onPublishVoiceInConference(ECSDKUtils.buildError(code));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Reply to a start screen-sharing request, passed to onShareScreenInConference with the built
	 * error only.
	 */
	@Override
	public void onConferenceStartScreenSharing(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnShareScreenInConferenceListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnShareScreenInConferenceListener listener = (OnShareScreenInConferenceListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onShareScreenInConference(ECSDKUtils.buildError(code));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Start and stop whiteboard replies both call onStartOrStop on an
	 * OnStartOrStopWhiteboardListener. The serial number alone ties each reply to whichever
	 * request registered that listener.
	 */
	@Override
	public void onConferenceStartWhiteboardSharing(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnStartOrStopWhiteboardListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnStartOrStopWhiteboardListener listener = (OnStartOrStopWhiteboardListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onStartOrStop(ECSDKUtils.buildError(code));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Reply to a stop-video request, passed to onStopVideoStatusInConference with the built error
	 * only.
	 */
	@Override
	public void onConferenceStopPublishVideo(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnCancelPublishVideoInConferenceListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnCancelPublishVideoInConferenceListener listener = (OnCancelPublishVideoInConferenceListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onStopVideoStatusInConference(ECSDKUtils.buildError(code));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Reply to a stop-voice request, passed to onCancelPublishVoiceInConference with the built
	 * error only.
	 */
	@Override
	public void onConferenceStopPublishVoice(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnCancelPublishVoiceInConferenceListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnCancelPublishVoiceInConferenceListener listener = (OnCancelPublishVoiceInConferenceListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onCancelPublishVoiceInConference(ECSDKUtils.buildError(code));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Reply to a stop screen-sharing request, passed to onStopShareScreenInConference with the
	 * built error only.
	 */
	@Override
	public void onConferenceStopScreenSharing(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnStopShareScreenInConferenceListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnStopShareScreenInConferenceListener listener = (OnStopShareScreenInConferenceListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onStopShareScreenInConference(ECSDKUtils.buildError(code));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Stop counterpart of the whiteboard start reply; it delivers through the same onStartOrStop
	 * method.
	 */
	@Override
	public void onConferenceStopWhiteboardSharing(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnStartOrStopWhiteboardListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnStartOrStopWhiteboardListener listener = (OnStartOrStopWhiteboardListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onStartOrStop(ECSDKUtils.buildError(code));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Reply to an abstract delete request. Only the result code reaches
	 * onDeleteConferenceAbstract.
	 */
	@Override
	public void onDeleteConferenceAbstract(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnDeleteConferenceAbstractListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnDeleteConferenceAbstractListener listener = (OnDeleteConferenceAbstractListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onDeleteConferenceAbstract(ECSDKUtils.buildError(code));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Reply to an abstract list query. ConferenceParser.getConfAbstractsList parses data inside
	 * the Runnable, on the UI thread.
	 */
	@Override
	public void onGetConferenceAbstractList(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnGetConferenceAbstractListListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnGetConferenceAbstractListListener listener = (OnGetConferenceAbstractListListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		final String result = data;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onGetConferenceAbstractList(ECSDKUtils.buildError(code), ConferenceParser.getConfAbstractsList(result));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Reply to an abstract update. ConferenceParser.getAbstract turns data into the single
	 * abstract passed with the error, on the UI thread.
	 */
	@Override
	public void onUpdateConferenceAbstract(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnUpdateConferenceAbstractListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnUpdateConferenceAbstractListener listener = (OnUpdateConferenceAbstractListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		final String result = data;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onUpdateConferenceAbstract(ECSDKUtils.buildError(code), ConferenceParser.getAbstract(result));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Reply to a room list query. ConferenceParser.getRoomId parses data on the UI thread just
	 * before the callback.
	 */
	@Override
	public void onGetConferenceRoomList(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnGetConferenceRoomListListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnGetConferenceRoomListListener listener = (OnGetConferenceRoomListListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		final String result = data;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onGetConferenceRoomList(ECSDKUtils.buildError(code), ConferenceParser.getRoomId(result));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Reply to a record-list query. The files are parsed from data by ConferenceParser.getFiles
	 * inside the Runnable.
	 */
	@Override
	public void onGetConferenceRecordList(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnGetConferenceRecordListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnGetConferenceRecordListener listener = (OnGetConferenceRecordListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		final String msg = data;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onOnGetConferenceRecord(ECSDKUtils.buildError(code), ConferenceParser.getFiles(msg));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Reply to a summary query. ConferenceParser.getSummary parses data on the UI thread before
	 * onGetConferenceSummary.
	 */
	@Override
	public void onGetConferenceSummaryList(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnGetConferenceSummaryListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnGetConferenceSummaryListener listener = (OnGetConferenceSummaryListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		final String msg = data;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onGetConferenceSummary(ECSDKUtils.buildError(code), ConferenceParser.getSummary(msg));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Reply to a send-command request. Only the result code reaches onConferenceSendCmd.
	 */
	@Override
	public void onConferenceSendCmd(int serialNumber, int resultCode, String data){

		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnConferenceSendCmdListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnConferenceSendCmdListener listener = (OnConferenceSendCmdListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onConferenceSendCmd(ECSDKUtils.buildError(code));
			}
		});
		

		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
		
	}

	/**
	 * Reply to a single-member query. The member parsed from data is wrapped in a one-element list
	 * so that it shares onGetMember with the list queries.
	 */
	@Override
	public void onGetConferenceMemberInfo(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnGetMembersListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnGetMembersListener listener = (OnGetMembersListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		final String msg = data;
		
		final List<ECConferenceMemberInfo> list = new ArrayList<ECConferenceMemberInfo>();
		// Unlike the list queries, parsing happens here on the calling thread before posting.
		// Whatever getMember returns becomes the list's sole element.
		ECConferenceMemberInfo member = ConferenceParser.getMember(msg);
		list.add(member);
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onGetMember(ECSDKUtils.buildError(code), list);
			}
		});

		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
		
	}

	/**
	 * Reply to a member update. Only the result code reaches onUpdateMember.
	 */
	@Override
	public void onUpdateConferenceMember(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnUpdateMemberListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnUpdateMemberListener listener = (OnUpdateMemberListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onUpdateMember(ECSDKUtils.buildError(code));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
		
	}
	
	/**
	 * Reply to a member list query. ConferenceParser.getMembers runs inside the Runnable, so the
	 * list is built on the UI thread.
	 */
	@Override
	public void onGetConferenceMemberInfoList(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnGetMembersListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		final OnGetMembersListener listener = (OnGetMembersListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		final String msg = data;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onGetMember(ECSDKUtils.buildError(code), ConferenceParser.getMembers(msg));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
		
	}
	
	/**
	 * One reply path for four live operations. operateType selects the listener interface
	 * entry.listener is cast to and the arguments it gets. START passes content as the conference
	 * id and extra as a URL; STOP passes content only; GET_URLS passes content and extra;
	 * SWITCH_MEMBER passes only the code. An operateType matching none of them posts nothing.
	 */
	@Override
	public void onConferenceLiveOperate(int serialNumber, String content, int resultCode, String extra, int operateType) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if (entry == null) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}

		// The comparison uses ordinals, so it depends on the declaration order of LiveOperateType;
		// reordering its constants changes which branch a given operateType reaches.
		if (operateType == LiveOperateType.START.ordinal()) {
			final OnConferebceStartLiveListener listener = (OnConferebceStartLiveListener) entry.listener;
			final int serialNum = serialNumber;
			final String conferenceId = content;
			final int state = resultCode;
			final String url = extra;
			ECHandlerHelper.postRunnOnUI(new Runnable() {
				
				@Override
				public void run() {
					listener.onResult(ECSDKUtils.buildError(state), conferenceId, url);
				}
			});
			
			ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
		} else if (operateType == LiveOperateType.STOP.ordinal()) {
			final OnConferenceStopLiveListener listener = (OnConferenceStopLiveListener) entry.listener;
			final int serialNum = serialNumber;
			final String conferenceId = content;
			final int state = resultCode;
			
			ECHandlerHelper.postRunnOnUI(new Runnable() {
				
				@Override
				public void run() {
					listener.onResult(ECSDKUtils.buildError(state), conferenceId);
				}
			});
			
			ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
		} else if (operateType == LiveOperateType.GET_URLS.ordinal()) {
			// Here content is handed on as a message string rather than a conference id, alongside
			// extra.
			final OnConferenceGetPlayUrlListener listener = (OnConferenceGetPlayUrlListener) entry.listener;
			final int serialNum = serialNumber;
			final String msg = content;
			final int state = resultCode;
			final String url = extra;
			
			ECHandlerHelper.postRunnOnUI(new Runnable() {
				
				@Override
				public void run() {
					listener.onResult(ECSDKUtils.buildError(state), msg, url);
				}
			});
			
			ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
		} else if (operateType == LiveOperateType.SWITCH_MEMBER.ordinal()) {
			final OnConferenceSwitchMembersListener listener = (OnConferenceSwitchMembersListener) entry.listener;
			final int serialNum = serialNumber;
			final int state = resultCode;
			
			ECHandlerHelper.postRunnOnUI(new Runnable() {
				
				@Override
				public void run() {
					listener.onResult(ECSDKUtils.buildError(state));
				}
			});
			
			ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
		}
		
		
	}

	/**
	 * Reply to a join request. ConferenceParser.parseInfo converts data into the conference info
	 * given to onResult, on the UI thread.
	 */
	@Override
	public void onMemberJoinConference(int serialNumber , int resultCode , String data) {
		
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnJoinOrQuitConferenceListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}
		
		final OnJoinOrQuitConferenceListener listener = (OnJoinOrQuitConferenceListener) entry.listener;
		final int serialNum = serialNumber;
		final String members = data;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onResult(ECSDKUtils.buildError(code), ConferenceParser.parseInfo(members));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}

	/**
	 * Shares OnJoinOrQuitConferenceListener with the join reply but passes null as the info
	 * argument; data is not read.
	 */
	@Override
	public void onMemberQuitConference(int serialNumber, int resultCode , String data) {
		
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnJoinOrQuitConferenceListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}
		
		final OnJoinOrQuitConferenceListener listener = (OnJoinOrQuitConferenceListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onResult(ECSDKUtils.buildError(code), null);
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	
	}
	
	/**
	 * History member list reply, handled exactly like the current member list: getMembers parses
	 * data on the UI thread.
	 */
	@Override
	public void onGetHistoryConferenceMemberInfoList(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnGetMembersListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}
		
		final OnGetMembersListener listener = (OnGetMembersListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		final String msg = data;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onGetMember(ECSDKUtils.buildError(code), ConferenceParser.getMembers(msg));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}
	
	/**
	 * Reply to a history conference update. Only the result code reaches
	 * onUpdateiHistoryConference.
	 */
	@Override
	public void onUpdateHistoryConference(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnUpdateiHistoryConferenceListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}
		
		final OnUpdateiHistoryConferenceListener listener = (OnUpdateiHistoryConferenceListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onUpdateiHistoryConference(ECSDKUtils.buildError(code));
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}
	
	/**
	 * Reply to a role change. The raw data string is passed unparsed to onSetMemberRoleResult
	 * together with the built error.
	 */
	@Override
	public void onSetMemberRole(int serialNumber, int resultCode, String data) {
		CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
		if(entry == null || !(entry.listener instanceof OnSetMemberRoleListener)) {
			ECLogger.e(TAG, "notify UI error callback null");
			return;
		}
		
		final OnSetMemberRoleListener listener = (OnSetMemberRoleListener) entry.listener;
		final int serialNum = serialNumber;
		final int code = resultCode;
		final String msg = data;
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				listener.onSetMemberRoleResult(ECSDKUtils.buildError(code), msg);
			}
		});
		
		ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
	}
}
