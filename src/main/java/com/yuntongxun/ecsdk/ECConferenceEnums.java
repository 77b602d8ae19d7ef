/*
 * Groups the conference enums used by the SDK. Some carry an explicit integer code read through
 * getValue, and others have none, so ordinal() is their only numeric form and reordering their
 * constants would change it.
 */
package com.yuntongxun.ecsdk;

public class ECConferenceEnums {
	
	
	/**
	 * The codes are -1, 8, 9 and 12, held in a public field named price that getValue returns.
	 */
	public enum ECAccountVersion{
		ECAccountVersion_UnKnow(-1),ECAccountVersion_ThirdCisco(8),ECAccountVersion_ThirdPolycom(9),ECAccountVersion_ThirdSip(12);

		public int price;

		ECAccountVersion(int price) {
			this.price = price;
		}

		public final int getValue() {
			return price;
		}
	}

	public enum ECConfAbstractType{
		ECConfAbstractType_Private,
		ECConfAbstractType_Public,
	}
	
	public enum ECConferenceVoiceMode
	{
		ECConferenceVoiceMode_OnlyBackground, // 不允许有声音（不播放提示音）
		ECConferenceVoiceMode_All,                // 允许所有声音
		ECConferenceVoiceMode_None,              // 没有后台提示音
		ECConferenceVoiceMode_OnlyPrompt      //允许声音，不能静音( 播放提示音)
	}
	
	public enum ECConferenceType{
		ECConferenceType_Temporary,
		ECConferenceType_Permanent,
		ECConferenceType_Reservation,
		ECConferenceType_Sudoku
    };
	/**
	 * Each start code is a multiple of ten and its stop code is one higher, e.g. RecordCameraVideo
	 * 10 and StopCameraVideo 11, up to RecordAll 40 and StopAll 41.
	 */
	public enum ECRecordAction {
	    ECRecordAction_RecordSound(0),		// 录制音频
	    ECRecordAction_StopSound(1),			// 停止录制音频
	    ECControlMediaAction_RecordCameraVideo(10),	// 录制摄像头视频
	    ECControlMediaAction_StopCameraVideo(11),	// 停止录制摄像头视频
	    ECControlMediaAction_RecordScreenVideo(20),	// 录制屏幕共享视频
	    ECControlMediaAction_StopScreenVideo(21),	// 停止录制屏幕共享视频
	    ECControlMediaAction_RecordWbss(30),			// 录制白板
	    ECControlMediaAction_StopWbss(31),			// 停止录制白板
	    ECControlMediaAction_RecordAll(40),			// 录制全部
	    ECControlMediaAction_StopAll(41),			// 停止录制全部
		;
		
		private int value;
		private ECRecordAction(int value) {
			this.value = value;
		}

		public final int getValue() {
			return value;
		}
	};
	 public enum ECConferenceSourceType {
		 ECConferenceSourceType_Video,  //视频或PPT
		 ECConferenceSourceType_Screen  //共享屏幕
	 }
	/**
	 * getValue has package access, so code outside com.yuntongxun.ecsdk cannot read these codes;
	 * the codes jump from 6 to 17 and then to 22.
	 */
	public enum ECConferenceNotificationType{
		// 会议
	    ECConferenceNotificationType_Delete(1),			// 删除会议		
	    ECConferenceNotificationType_Join(2),			// 加入会议	
	    ECConferenceNotificationType_Quit(3),			// 退出会议	
	    ECConferenceNotificationType_KickOut(4),			// 踢出会议	
	    ECConferenceNotificationType_MemberInfo(5),		// 成员信息	
	    ECConferenceNotificationType_Invite(6),          // 邀请成员加入

	    ECConferenceNotificationType_Update(17),				// 通用更新通知
	    ECConferenceNotificationType_MediaControl(22)			// 媒体控制通知
		;
		private int value;

		private ECConferenceNotificationType(int value) {
			this.value = value;
		}

		final int getValue() {
			return value;
		}
	}

	public enum ECConferenceContentType{
		ECConference_ContentTypeCommon,// 普通会议
		ECConference_ContentTypeEntity, // 实体会议
		ECConference_ContentTypeEnterpriseCloud,// 企业云会议
		ECConference_ContentTypeEnterpriseEntity // 企业云实体会议
	}

	public enum ECAccountType{
		ECAccountType_PhoneNumber, // 注册账号类型：手机号码注册
		ECAccountType_AppNumber // 注册账号类型：应用注册账号
	};
	
	/**
	 * Delete reasons use codes 60 to 65, again readable only inside the package.
	 */
	public enum ECConferenceDeleteNotificationType{

		// 会议
	    ECCONTROL_DELCONF_BYUSER(60),				        // 用户手动删除会议回调值
	    ECCONTROL_DELCONF_BYIDLECONF(61),			        // 空闲会议资源释放删除会议回调值
	    ECCONTROL_DELCONF_BYEXCEEDLIMIT(62),			        // 超过最大并发限制
	    ECCONTROL_DELCONF_BYCONFLICTINCONFROOMERROR(63),		// 因时间冲突在空闲会议室内创建于预订会议间出现冲突
	    ECCONTROL_DELCONF_BYCONFLICTINCONFROOMPRIVATE(64),	// 时间冲突优先级为空闲会议的优先级，因会议优先级原因，需要继续保留，重新预订。与在会议室CR中与普通预订进行冲突保护的再冲突保护使用相同的提示
	    ECCONTROL_DELCONF_BYCONFLICTINCONFROOMORGPUB(65),	// 会议组织者临时预订的时间冲突，后台CR不接受时间变更时的删除回调，杀掉会议的同时，回调此时间
	    ;
		private int value;
		private ECConferenceDeleteNotificationType(int value) {
			this.value = value;
		}
		final int getValue() {
			return value;
		}
	}
	
	public enum ECSearchType{
		SELF,  // 我的会议
		JOINED,//  相关会议
		ABOUT // 关于我的会议
	}
	
	/**
	 * Most media pairs give the close action an even code and the open action the next odd one,
	 * e.g. CloseListen 0 and OpenListen 1, or CloseScreen 22 and OpenScreen 23. Declaration order
	 * does not follow the codes, since ControlSetConfLayout 92 comes after ControlMemberDisconnect
	 * 121, and MoreChange uses -1.
	 */
	public enum ECControlMediaAction {
		// 控制单个用户在会议中的状态
	    ECControlMediaAction_MoreChange(-1),	        // 聚合命令通知
	    ECControlMediaAction_CloseListen(0),			// 关闭听
	    ECControlMediaAction_OpenListen(1),			// 打开听
	    ECControlMediaAction_CloseSpeak(2),			// 关闭讲
	    ECControlMediaAction_OpenSpeak(3),			// 打开讲
	    ECControlMediaAction_CloseLookVideo(10),		// 关闭看视频
	    ECControlMediaAction_OpenLookVideo(11),		// 打开看视频
	    ECControlMediaAction_StopPublish(12),        // 关闭发布视频
	    ECControlMediaAction_PublishVideo(13),		// 打开发布视频
	    ECControlMediaAction_CloseLookScreen(20),	// 关闭看屏幕共享
	    ECControlMediaAction_OpenLookScreen(21),		// 打开看屏幕共享
	    ECControlMediaAction_CloseScreen(22),            // 关闭发布屏幕共享
	    ECControlMediaAction_OpenScreen(23),			// 打开发布屏幕共享
	    ECControlMediaAction_SetRole(50),			// 修改成员类型
	    ECControlMediaAction_UserInfo(51),			// 成员信息变更(数据、电子白板状态)
	    ECControlMediaAction_MultiMediaRemove(66),	// 多媒体移除
	    ECControlMediaAction_MemberQuit(67),         //成员通知离开现场请求
	    
	     ECControlAction_ConfLiveStart(69),			// 开启会议直播
	     ECControlAction_ConfLiveStop(70),			// 停止会议直播
		 ECControlAction_ConfLiveSwitch(71),		    // 会议直播切换
		 ECControlAction_ConfLiveGetPlayUrl(72),	// 基于会议获取直播播放的URL
	     
		 ECControlAction_ConfFileChanged(75),
		 ECControlAction_ConfAbstractChanged(76),
		 ECControlAction_ApplyPublishVoiceByModerator(77),//主持人申请成员的voice发布
		 ECControlAction_AcceptPublishVoiceByModerator(78),
		 ECControlAction_RejectPublishVoiceByModerator(79),
		 ECControlAction_StopPublishVoiceByModerator(80),
		 ECControlAction_ApplyPublishVoiceBySelf(81),//用户自己申请voice发布权限
		 ECControlAction_AcceptPublishVoiceBySelf(82),
		 ECControlAction_RejectPublishVoiceBySelf(83),
		 ECControlAction_StopPublishVoiceBySelf(84),
		 ECControlAction_ControlMemberDisconnect(121),//强制成员断开连接
		 ECControlAction_ControlSetConfLayout(92),//设置会议画面模式
		 ECControlAction_CancelRaiseHandBySelf(126),// 取消举手请求
	    ;
		
		public int price;
		ECControlMediaAction(int price) {
			this.price = price;
		}
		public final int getValue() {
			return price;
		}
	    
	};

}
