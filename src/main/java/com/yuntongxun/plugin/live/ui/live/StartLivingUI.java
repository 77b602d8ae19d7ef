/*
 * Drives a screen for creating a live broadcast, and for viewing and then editing an existing one,
 * on a preference list. Launched without a channel extra, it starts in create mode with an empty
 * RLLiveBean. With a channel, it starts in view mode, fetches the full channel through
 * getLiveInfo, and its edit button moves it to edit mode. Input handlers copy title, description,
 * classify, start time, mode, screen type, chat, watch-limit and cover choices into mChannelBean.
 * startCreateLiveRoom checks that bean and sends it as a create or edit request, uploading a
 * chosen local document first when needed. Upload callbacks reach the main thread through a
 * Handler, and the type field decides which rows forward clicks, which footer buttons show and
 * which inputs accept edits.
 */
package com.yuntongxun.plugin.live.ui.live;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.base.CCPLayoutListenerView;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLFileUtil;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.common.SmoothScrollToPosition;
import com.yuntongxun.plugin.live.common.camerautil.BitmapHelper;
import com.yuntongxun.plugin.live.common.camerautil.CameraIntentHelper;
import com.yuntongxun.plugin.live.common.camerautil.CameraIntentHelperCallback;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.core.RLFileAccessor;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.core.oss.IViewDisplay;
import com.yuntongxun.plugin.live.core.oss.OssService;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.model.RLClassify;
import com.yuntongxun.plugin.live.model.RLLiveFile;
import com.yuntongxun.plugin.live.model.RLSignInfo;
import com.yuntongxun.plugin.live.net.model.RLLiveBean;
import com.yuntongxun.plugin.live.net.model.RLLiveMode;
import com.yuntongxun.plugin.live.net.model.ScreenMode;
import com.yuntongxun.plugin.live.preference.CCPPreference;
import com.yuntongxun.plugin.live.preference.CheckIconPreference;
import com.yuntongxun.plugin.live.preference.EditContentPreference;
import com.yuntongxun.plugin.live.preference.IPreferenceScreen;
import com.yuntongxun.plugin.live.preference.LiveCoverPreference;
import com.yuntongxun.plugin.live.preference.Preference;
import com.yuntongxun.plugin.live.preference.SemicircleSwitchPreference;
import com.yuntongxun.plugin.live.preference.TitleInputPreference;
import com.yuntongxun.plugin.live.ui.activity.FileBrowserActivity;
import com.yuntongxun.plugin.live.ui.activity.ParticipantListActivity;
import com.yuntongxun.plugin.live.ui.activity.QuestionSelectUI;
import com.yuntongxun.plugin.live.ui.activity.WarmUpSelectUI;
import com.yuntongxun.plugin.live.ui.activity.WatchLimitUI;
import com.yuntongxun.plugin.live.widget.RLLiveFooterView;
import com.yuntongxun.plugin.live.widget.RLProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements IViewDisplay to receive document upload progress and results, the channel listener to
 * receive the getLiveInfo reply in onRequestResult and onRequestFailure, and a list scroll
 * listener that drops the soft keyboard while the user drags the list.
 */
public class StartLivingUI extends CCPPreference implements IViewDisplay, RLLiveHelper.OnResponseListener<RLChannel>, AbsListView.OnScrollListener {

    private static final String TAG = "RLYTXLive.StartLivingUI";
    /**
     * Channel passed in through the extra_channel intent extra and replaced by a non-null
     * getLiveInfo reply; it stays null in create mode, which is how startRequestUpdateChannel
     * chooses createLive over editLive.
     */
    private RLChannel mChannel;
    /**
     * Request body for create and edit, written by every input handler. Create mode builds it in
     * onCreate; view mode leaves it null until onRequestResult or the edit button builds it from
     * mChannel, so writers check it for null first.
     */
    private RLLiveBean mChannelBean;

    /**
     * Request codes matched in onActivityResult; only REQUEST_CODE_SELECTOR_FILE's branch there
     * acts on the returned data.
     */
    private static final int REQUEST_CODE_EDIT_TITLE = 1;
    private static final int REQUEST_CODE_EDIT_DESC = 2;

    private static final int REQUEST_CODE_SELECTOR_FILE = 5;

    /**
     * Footer with a hollow and a solid button; it is looked up in onCreate before setType or
     * initPreference call initUIStyle, which set its text, visibility and click handlers.
     */
    private RLLiveFooterView mFooterView;
    /**
     * Current screen mode; it starts as create and only setType changes it, so any mode switch
     * should go through setType to refresh the footer, row states and share item.
     */
    private int type = TYPE_LIVE_NORMAL;
    /**
     * Action menu for choosing camera or album, built on first use in showPhotoTacker and reused
     * on later cover clicks.
     */
    RXContentMenuHelper mContentMenuHelper;
    /**
     * Modes: view is read-only, edit changes an existing channel, and normal creates a new one;
     * isEditMode counts both edit and normal as editable.
     */
    private static final int TYPE_LIVE_VIEW = 1;
    private static final int TYPE_LIVE_EDIT = 2;
    private static final int TYPE_LIVE_NORMAL = 3; // 正常在创建直播

    /**
     * Fetches the classify list with arguments 0 and 10 and rebuilds mClassifyList as one check
     * row per returned classify; an empty, null or failed reply leaves the previous list, or null,
     * in place.
     */
    private void loadClassify() {
        RLLiveHelper.getInstance().getClassifyList(0, 10, new RLLiveHelper.OnResponseListener<List<RLClassify>>() {
            @Override
            public void onRequestResult(List<RLClassify> mClassify) {
                if(null != mClassify && !mClassify.isEmpty()) {
                    // If the panel is open, the old row objects are in the screen; closing it
                    // before the rebuild removes them, and reopening afterwards inserts the new
                    // rows, so no stale rows are left behind.
                    boolean panelOpen = mClassifyPanelIndex != -1 && mClassifyList != null;
                    if (panelOpen) {
                        switchClassifyPanel(getIPreferenceScreen(), null);
                    }
                    mClassifyList = new ArrayList<>();
                    for (int i = 0; i< mClassify.size(); i++) {
                        CheckIconPreference classifyPreference = new CheckIconPreference(StartLivingUI.this);
                        classifyPreference.setTitle(mClassify.get(i).getClassify_name());
                        // The key suffix is the row's position in the reply; onPreferenceClick
                        // sends any key starting with settings_live_classify_ to
                        // dealWithClassifyClick.
                        classifyPreference.setKey("settings_live_classify_" + i);
                        mClassifyList.add(classifyPreference);
                    }
                    if (panelOpen) {
                        switchClassifyPanel(getIPreferenceScreen(), null);
                    }
                }
            }

            @Override
            public boolean onRequestFailure(int reason, String data) {
                // A failed fetch changes nothing on screen; returning false leaves any further
                // failure handling to RLLiveHelper.
                return false;
            }
        });
    }

    /**
     * Shows the posting dialog, asks the server to add a classify named by the user, and on
     * success puts a row for it into mClassifyList. It then opens the panel through the classify
     * row's click path and reloads the full list from the server.
     */
    private void startCreateClassify(String name) {
        showPostingDialog();
        RLLiveHelper.getInstance().addClassify(name, new RLLiveHelper.OnResponseListener<String>() {
            @Override
            public void onRequestResult(String s) {

                dismissDialog();
                if(null == mClassifyList) {
                    // The list is null when no classify has loaded yet, which is the very case in
                    // which switchClassifyPanel offered the create dialog.
                    mClassifyList = new ArrayList<>();
                }

                CheckIconPreference classifyPreference = new CheckIconPreference(StartLivingUI.this);
                classifyPreference.setTitle(s);
                // The suffix 0 is fixed here; loadClassify, called right after, replaces this row
                // with a list keyed by real positions.
                classifyPreference.setKey("settings_live_classify_" + 0);
                mClassifyList.add(classifyPreference);
                // Sending a synthetic click on the classify header reaches switchClassifyPanel in
                // edit modes; with the list now non-null and the panel closed, this opens the
                // panel showing the new classify.
                onPreferenceClick(getIPreferenceScreen(), getIPreferenceScreen().getBasePreference("settings_live_classify"));
                // With the panel now open, loadClassify closes it, rebuilds the rows from the
                // server reply and reopens it, so the server's full list replaces the local one.
                loadClassify();
            }

            @Override
            public boolean onRequestFailure(int reason, String data) {
                dismissDialog();
                return false;
            }
        });
    }

    static private final int REQUEST_CODE_SELECTOR_WARM_UP = 6;
    static private final int REQUEST_CODE_SELECTOR_QUESTION = 7;

    /**
     * Turns a duration in seconds into text with hour, minute and second labels; for example, 3725
     * seconds gives 1 hour, 02 minutes and 05 seconds, while 125 seconds gives 2 minutes and 05
     * seconds, with no hour part.
     */
    static String formatTime(long time) {
        // 3600 seconds is the threshold: at exactly one hour and above the hour part is shown;
        // below it only minutes and seconds are shown.
        if(time >= 60 * 60) {
            return String.format(Locale.US, "%d小时%02d分钟%02d秒", time / 3600, time % 3600 / 60, time % 60);
        }
        return String.format(Locale.US, "%d分钟%02d秒", time / 60, time % 60);
    }

    /**
     * Created lazily when a camera or album item is picked, and set back to null after
     * onActivityResult hands it one result, so each pick gets a fresh helper.
     */
    private CameraIntentHelper mCameraIntentHelper;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The helper's state is saved with the activity, so a capture still pending when the
        // activity is recreated can be matched to its result; nothing is saved when no helper
        // exists.
        super.onSaveInstanceState(outState);
        if (mCameraIntentHelper != null)
            mCameraIntentHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mCameraIntentHelper != null)
            mCameraIntentHelper.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Builds the camera helper. Only onPhotoUriFound changes the screen: it resolves the uri to a
     * file path, loads a suitably sized bitmap and makes it the cover. The other callbacks only
     * log.
     */
    private void setupCameraIntentHelper() {
        mCameraIntentHelper = new CameraIntentHelper(this, new CameraIntentHelperCallback() {

            @Override
            public void onPhotoUriFound(Date dateCameraIntentStarted, Uri photoUri, int rotateXDegrees) {
                LogUtil.d(TAG, "Photo uri found: %s ", photoUri);
                // The scaled bitmap may be null, for example when the path cannot be read; the
                // cover is then left unchanged.
                Bitmap scaledBitmap = BitmapHelper.getSuitableBitmap(RLFileUtil.getPath(StartLivingUI.this, photoUri));
                if (scaledBitmap != null) {
                    // A null url sends setLiveCoverImage down its bitmap path, which also clears
                    // the channel's remote cover so the new photo is the one encoded into the
                    // bean.
                    setLiveCoverImage(null, scaledBitmap);
                }
            }

            @Override
            public void deletePhotoWithUri(Uri photoUri) {
                BitmapHelper.deleteImageWithUriIfExists(photoUri, StartLivingUI.this);
            }

            @Override
            public void onSdCardNotMounted() {
                LogUtil.d(TAG, "External storage is required. Your SD card is most likely not mounted.");
            }

            @Override
            public void onCanceled() {
                LogUtil.d(TAG, "Camera Intent was canceled by user.");
            }

            @Override
            public void onCouldNotTakePhoto() {
                LogUtil.d(TAG, "There was an issue with your camera. We are very sorry for the inconvenience!");
            }

            @Override
            public void onPhotoUriNotFound() {
                LogUtil.d(TAG, "Photo uri not found!");
            }

            @Override
            public void logException(Exception e) {
                LogUtil.printErrStackTrace(TAG, e, "Something went wrong. Please try again.:");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the footer must exist before any initUIStyle call, and the
        // channel extra decides the mode before initPreference fills the rows.
        super.onCreate(savedInstanceState);
        mFooterView = findViewById(R.id.rlytx_footer);
        // The classify fetch starts at once and finishes asynchronously; if the user opens the
        // panel before it returns, switchClassifyPanel offers to create a classify instead.
        loadClassify();
        // Share action with id 1; setType shows it only in view mode, where mChannel is the
        // channel being shared.
        setActionMenuItem(1, R.mipmap.rlytx_title_shar_icon, getString(R.string.app_share), item -> {
            LiveService.getInstance().shareTo(this, mChannel);
            return true;
        });

        mChannel = getIntent().getParcelableExtra("extra_channel");
        if (mChannel == null) {
            setActionBarTitle(R.string.rlytx_create_live);
            setType(TYPE_LIVE_NORMAL);
            // Create mode needs an empty bean at once so that text watchers and pickers have a
            // place to write.
            mChannelBean = new RLLiveBean();
        } else {
            // The progress dialog stays up until getLiveInfo answers, and both onRequestResult and
            // onRequestFailure dismiss it.
            showProgressDialog(getString(R.string.rlytx_loading_channel_info));
            if(mFooterView != null) {
                // Passes false as the first flag, the flag that initUIStyle ties to
                // isAdvanceNotice for the edit button, until the channel details arrive.
                mFooterView.showButton(false, true);
            }
            // The request is only sent here; its reply arrives later through onRequestResult,
            // after setType and initPreference have run with the channel from the intent.
            initLiveInfo();
            setType(TYPE_LIVE_VIEW);
            setActionBarTitle(R.string.rlytx_live_desc);
            // Refreshes the footer state, which in view mode counts as valid whatever the bean
            // holds.
            onClickEnabled();
        }
        // These rows are removed before initPreference runs, so setChatLimit finds no switch and
        // only writes the chat choice into the bean.
        getIPreferenceScreen().removePreference("settings_live_limit_chat");
        getIPreferenceScreen().removePreference("settings_live_like_count");
        // initPreference runs initUIStyle again and then fills every row from mChannel or from
        // defaults.
        initPreference();
        initLayoutBaseListener();
        // The document row is removed after initShouldForward has set it; later
        // setLiveFilePreference calls then update only the bean, because they check for the row
        // first.
        getIPreferenceScreen().removePreference("settings_live_select_doc");

        // Scroll events clear input focus and hide the keyboard; see onScrollStateChanged.
        getListView().setOnScrollListener(this);

    }

    private void initLiveInfo() {
        // Sends the live id and password from the intent channel, with this activity as the
        // listener for the reply.
        RLLiveHelper.getInstance().getLiveInfo(mChannel.getLive_id(), mChannel.getPassword(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_preference_list_content;
    }

    private void initLayoutBaseListener() {
        // Registers a size-change listener on the base layout that only logs the old and new
        // sizes.
        CCPLayoutListenerView view = findViewById(R.id.ytx_base_view);
        if (view != null) {
            view.setOnSizeChangedListener(((w, h, oldw, oldh) -> {
                LogUtil.d(TAG, "onSizeChanged w %d h %d , oldw %d oldh %d ", w, h, oldw, oldh);
            }));
        }
    }

    private boolean isEditMode() {
        // True in both create and edit modes; it gates click handling, forward arrows,
        // required-field marks and the cover camera view.
        return (type != TYPE_LIVE_VIEW);
    }

    /**
     * Sets up the footer for the current mode. A channel that is shut or is a broadcast hides the
     * footer and only offers playback. Otherwise the statistics rows are removed and the buttons
     * are wired: create for new channels, edit and enter-room in view mode, and save in edit mode.
     */
    private void initUIStyle() {

        if (mChannel != null && (mChannel.isLiveShut() || mChannel.isTheBroadcast())) {
            mFooterView.setVisibility(View.GONE);
            showBroadcastPlayer();
            return;
        } else {
            // Only open channels reach here, so the duration, participant, like and sign-count
            // rows are kept only for shut or broadcast channels.
            initLiveDataPreference();
        }
        if (type == TYPE_LIVE_NORMAL) {
            mFooterView.showButton(false, true);
            mFooterView.setSolidText(R.string.rlytx_create_live);
            // In create mode mChannel is null, so startCreateLiveRoom ends in createLive.
            mFooterView.setOnSolidClickListener(v -> {
                startCreateLiveRoom();
            });
        } else if (type == TYPE_LIVE_VIEW) {
            // The hollow edit button shows only for channels that are advance notices; the solid
            // button enters the live room.
            mFooterView.showButton(mChannel != null && mChannel.isAdvanceNotice(), true);
            mFooterView.setHollowText(R.string.app_edit);
            mFooterView.setOnHollowClickListener(v -> {
                setType(TYPE_LIVE_EDIT);
                // The bean may already exist if getLiveInfo has answered; otherwise it is built
                // from the channel on the first edit tap so that edits have a target.
                if (mChannelBean == null) {
                    mChannelBean = new RLLiveBean(mChannel);
                }
                setActionBarTitle(R.string.rlytx_edit_live);
                getIPreferenceScreen().notifyDataSetChanged();
            });
            mFooterView.setSolidText(R.string.rlytx_enter_live_room);
            mFooterView.setOnSolidClickListener(v ->{
                if (EasyPermissionsEx.hasPermissions(this, PermissionActivity.needPermissionsCameraExternal)) {
                    gotoLiveBroadcast();
                } else {
                    // Request code 25 is matched in onRequestPermissionsResult, which enters the
                    // room once the camera and storage permissions are granted.
                    EasyPermissionsEx.requestPermissions(this, getString(R.string.rationaleCameraExternal),
                            25, PermissionActivity.needPermissionsCameraExternal);
                }
            });
        } else {
            mFooterView.showButton(false, true);
            mFooterView.setSolidText(R.string.rlytx_edit_save);
            // In edit mode mChannel is set, so startCreateLiveRoom ends in editLive and not in
            // createLive.
            mFooterView.setOnSolidClickListener(v -> {
                startCreateLiveRoom();
            });
        }
    }

    /**
     * Switches the cover row to playback only when the channel has a non-empty record URL; in view
     * mode, a click on that cover then starts on-demand playback in onPreferenceClick.
     */
    private void showBroadcastPlayer() {
        if (mChannel != null && !BackwardSupportUtil.isNullOrNil(mChannel.getRecordUrl())) {
            LiveCoverPreference liveCoverPreference = (LiveCoverPreference) getIPreferenceScreen().getBasePreference("settings_live_cover");
            if (liveCoverPreference != null) {
                liveCoverPreference.showPlayback();
            }
        }
    }

    /**
     * Fills every row from mChannel, or with empty defaults in create mode, after initUIStyle has
     * set up the footer and removed the rows that this mode hides.
     */
    private void initPreference() {

        initUIStyle();

        // A null url shows the default cover image and encodes it into the bean, so create mode
        // always starts with image data.
        setLiveCoverImage(mChannel != null ? mChannel.getCoverImg() : null, null);
        setLiveTitle(mChannel != null ? mChannel.getTitle() : "");
        setLiveIntroduce(mChannel != null ? mChannel.getIntroduce() : "");
        setLiveClassify(mChannel != null ? mChannel.getClassify_name() : null);
        // An empty start time leaves the time row and the bean's start fields untouched; the
        // submit step later fills them with a time 20 seconds ahead.
        setLiveStartDateTime(mChannel != null ? mChannel.getStarttime() : "");

        setLiveType();
        setLiveSignCount();
        setLiveWatchTimeLength();
        // Limit 1 means a password protects the channel. setWatchDefaultLimit stores the limit and
        // password in shared preferences, and setWatchLimit reads the same keys back to set the
        // row summary and the bean's password.
        int limit = (mChannel != null && !BackwardSupportUtil.isNullOrNil(mChannel.getPassword())) ? 1 : 0;
        setWatchDefaultLimit(limit, mChannel != null ? mChannel.getPassword() : "");
        setWatchLimit();
        if (type == TYPE_LIVE_NORMAL) {
            // New channels allow chat by default; existing ones allow it only when their chat
            // field is the string 1.
            setChatLimit(true);
        } else if (mChannel != null) {
            setChatLimit("1".equals(mChannel.getChat()));
        }
    }

    /**
     * Shows the channel's sign count; the row exists only for shut or broadcast channels, since
     * initUIStyle removes it otherwise.
     */
    private void setLiveSignCount() {
        Preference signCountPreference = getIPreferenceScreen().getBasePreference("settings_live_sign_count");
        if (signCountPreference != null) {
            signCountPreference.setSummary(mChannel != null ? String.valueOf(mChannel.getSignCount()) : "");
        }
    }

    private void setLiveWatchTimeLength() {
        if (mChannel != null) {
            // The duration text is parsed as a long with 0 as the fallback, so missing or
            // unparsable values leave the row summary unset.
            long time = BackwardSupportUtil.getLong(mChannel.getDuration(), 0L);
            if (time > 0L) {
                Preference timePreference = getIPreferenceScreen().getBasePreference("settings_live_time_length");
                if (timePreference != null) {
                    timePreference.setSummary(formatTime(time));
                }
            }
        }
    }

    /**
     * Shows the current screen mode by using its 1-based value as an index into the type string
     * array; value 1 maps to element 0, the same mapping that dealWithLiveTypeClick uses in
     * reverse with fromId(index + 1).
     */
    private void setLiveType() {
        if (mChannel != null) {
            ScreenMode screenMode = mChannel.getScreenMode();
            if (screenMode != null) {
                Preference typePreference = getIPreferenceScreen().getBasePreference("settings_live_type");
                if (typePreference != null) {
                    String[] types = getResources().getStringArray(R.array.rlytx_live_type);
                    typePreference.setSummary(types[screenMode.getValue() - 1]);
                }
            }
        }
    }

    /**
     * Removes the statistics rows (data header, duration, participants, likes and sign count),
     * which only shut or broadcast channels keep.
     */
    private void initLiveDataPreference() {
        IPreferenceScreen preferenceScreen = getIPreferenceScreen();
        preferenceScreen.removePreference("settings_live_data");
        preferenceScreen.removePreference("settings_live_time_length");
        preferenceScreen.removePreference("settings_live_participant");
        preferenceScreen.removePreference("settings_live_like_count");
        preferenceScreen.removePreference("settings_live_sign_count");

    }

    /**
     * One progress dialog shared by channel loading, document upload and submit; it is created on
     * first use and then reused.
     */
    RLProgressDialog mRLProgressDialog;

    /**
     * Creates the dialog once, then only updates its message and shows it if hidden, so repeated
     * upload-progress calls change the text without stacking dialogs.
     */
    public void showProgressDialog(String message) {
        if (mRLProgressDialog == null) {
            mRLProgressDialog = RLProgressDialog.show(this, message, false, dialog -> {});
        }
        mRLProgressDialog.setMessage(message);
        if (!mRLProgressDialog.isShowing()) {
            mRLProgressDialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        // Dismisses the base class's posting dialog and this progress dialog, so callers need not
        // know which of the two is showing.
        super.dismissDialog();
        if (mRLProgressDialog != null) {
            mRLProgressDialog.dismiss();
        }
    }

    /**
     * Marks the classify row as required and shows the chosen classify name; a null name leaves
     * the summary empty.
     */
    private void setLiveClassify(String classify_name) {
        Preference classifyPreference = getIPreferenceScreen().getBasePreference("settings_live_classify");
        if (classifyPreference != null) {
            buildRequiredCondition(classifyPreference);
            classifyPreference.setSummary(classify_name);
        }
    }

    /**
     * In edit modes the selectable rows show a forward arrow and the required marks are added; in
     * view mode buildRequiredCondition does nothing and the arrows are turned off.
     */
    private void initShouldForward() {
        Preference classifyPreference = getIPreferenceScreen().getBasePreference("settings_live_classify");
        if (classifyPreference != null) {
            classifyPreference.setShouldForward(isEditMode());
            buildRequiredCondition(classifyPreference);
        }
        Preference timePreference = getIPreferenceScreen().getBasePreference("settings_live_time");
        if (timePreference != null) {
            timePreference.setShouldForward(isEditMode());
        }
        Preference selectDocPreference = getIPreferenceScreen().getBasePreference("settings_live_select_doc");
        if (selectDocPreference != null) {
            selectDocPreference.setShouldForward(isEditMode());
        }
        Preference modePreference = getIPreferenceScreen().getBasePreference("settings_live_mode");
        if (modePreference != null) {
            // The mode summary is reset to the same fixed string on every mode change, whatever
            // mode the bean holds.
            modePreference.setSummary(R.string.rlytx_only_live);
            modePreference.setShouldForward(isEditMode());
        }
        Preference typePreference = getIPreferenceScreen().getBasePreference("settings_live_type");
        if (typePreference != null) {
            typePreference.setShouldForward(isEditMode());
        }
        Preference quePreference = getIPreferenceScreen().getBasePreference("settings_live_question");
        if (quePreference != null) {
            quePreference.setShouldForward(isEditMode());
        }
        Preference warmUpPreference = getIPreferenceScreen().getBasePreference("settings_live_warm_up");
        if (warmUpPreference != null) {
           warmUpPreference.setShouldForward(isEditMode());
        }

        Preference watchLimitPreference = getIPreferenceScreen().getBasePreference("settings_live_limit_watch");
        if (watchLimitPreference != null) {
            watchLimitPreference.setShouldForward(isEditMode());
        }
        // The title row also gets its required mark here, since setLiveTitle alone would not add
        // it after a switch from view to edit.
        buildRequiredCondition(getIPreferenceScreen().getBasePreference("settings_live_title"));
    }

    /**
     * Records the local document path and name in the bean; startCreateLiveRoom later uploads that
     * path when the bean has no object key.
     */
    private void setLiveFilePreference(String file, String fileName) {
        if(mChannelBean != null) {
            mChannelBean.setFileUrl(file);
            mChannelBean.setName(fileName);
        }
        Preference docPreference = getIPreferenceScreen().getBasePreference("settings_live_select_doc");
        if(docPreference != null) {
            docPreference.setSummary(fileName);
        }
    }

    /**
     * Reads the watch-limit index and password from the app's shared preferences, with 0 and empty
     * as defaults; it runs on every resume, so a change made on the watch-limit screen shows up on
     * return.
     */
    private void setWatchLimit() {
        int limit = getSharedPreferences(AppMgr.getSharePreferenceName(), MODE_PRIVATE).getInt("settings.watch.limit", 0);
        String password = getSharedPreferences(AppMgr.getSharePreferenceName(), MODE_PRIVATE).getString("settings.watch.password", "");
        Preference liveLimit = getIPreferenceScreen().getBasePreference("settings_live_limit_watch");
        // The stored limit indexes the summary array directly, so it must stay within that array's
        // bounds, and the watch-limit row must be present in the screen.
        liveLimit.setSummary(getResources().getStringArray(R.array.rlytx_watch_limit_summary)[limit]);
        // The password is copied into the bean only for limit 1; other limits leave whatever
        // password the bean already holds.
        if (limit == 1) {
            if (mChannelBean != null) {
                mChannelBean.setPassword(password);
            }
        }
    }

    /**
     * Fallback used before submit when the bean has no image data: it encodes the bitmap shown in
     * the cover row, or the default cover drawable when that bitmap is missing or recycled, as a
     * PNG data URI.
     */
    public void initLiveCover() {
        LiveCoverPreference liveCoverPreference = (LiveCoverPreference) getIPreferenceScreen().getBasePreference("settings_live_cover");
        if(liveCoverPreference == null) {
            return;
        }
        Bitmap coverBitmap = liveCoverPreference.getLiveCoverBitmap();
        if(coverBitmap == null || coverBitmap.isRecycled()) {
            Drawable drawable = ResourceHelper.getDrawable(this, R.drawable.rlytx_live_cover_default);
            // The cast assumes that the default cover resource decodes to a bitmap drawable.
            BitmapDrawable bd = (BitmapDrawable) drawable;
            coverBitmap = bd.getBitmap();
        }

        if(mChannelBean != null) {
            mChannelBean.setImgData("data:image/png;base64," + toBase64Image(coverBitmap));
        }
    }

    /**
     * A checked switch means chat is allowed: true maps to ChatType.CHAT and false to CHAT_LIMIT
     * in the bean, and the switch can't be changed when the channel is shut or the screen is in
     * view mode.
     */
    private void setChatLimit(boolean finalSelected) {
        SemicircleSwitchPreference chatLimit = (SemicircleSwitchPreference) getIPreferenceScreen().getBasePreference("settings_live_limit_chat");
        if(chatLimit != null) {
            chatLimit.setChecked(finalSelected);
            chatLimit.setEnabled(!isChannelClose());
        }

        if(mChannelBean != null) {
            mChannelBean.setChat(finalSelected ? RLLiveBean.ChatType.CHAT : RLLiveBean.ChatType.CHAT_LIMIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the stored watch limit to 0 with an empty password, so the next time this screen
        // opens it does not start with this channel's limit.
        setWatchDefaultLimit(0, "");
        if(mService != null) {
            // Releases the upload service if one was created for a document upload.
            mService.onDestroy();
        }
    }

    private void setWatchDefaultLimit(int limit, String psw) {
        // The same keys that setWatchLimit reads; apply writes them asynchronously, and later
        // reads in this process already see the new values.
        SharedPreferences.Editor sharedPreferences = getSharedPreferences(AppMgr.getSharePreferenceName(), MODE_PRIVATE).edit();
        sharedPreferences.putInt("settings.watch.limit", limit);
        sharedPreferences.putString("settings.watch.password", psw);
        sharedPreferences.apply();
    }

    @Override
    protected int getPreferencesFromResourceId() {
        return R.xml.rlytx_create_living;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * True when the channel is shut or the screen is in view mode; with no channel in create mode
     * it is false, so every input stays enabled.
     */
    boolean isChannelClose() {
        return (mChannel != null && (mChannel.isLiveShut())|| type == TYPE_LIVE_VIEW);
    }

    @Override
    protected boolean onPreferenceClick(IPreferenceScreen screen, Preference preference) {
        // Clearing focus and hiding the keyboard first stops a focused text field from scrolling
        // the list or keeping the keyboard up after a row is tapped.
        clearFocus();
        hideSoftKeyboard();
        // Participant rows open the participant list in any mode; they exist only for shut or
        // broadcast channels, where mChannel is set.
        if(preference.getKey().startsWith("settings_live_participant")) {
            Intent intent = new Intent(this, ParticipantListActivity.class);
            intent.putExtra("extra_meeting_no", mChannel.getMeetingNo());
            startActivity(intent);
            return true;
        }
        // In view mode the only tap handled is on the cover of a channel with a recording, which
        // starts on-demand playback; every other row click returns false.
        if(!isEditMode()) {
            if ("settings_live_cover".equals(preference.getKey()) && mChannel != null && !BackwardSupportUtil.isNullOrNil(mChannel.getRecordUrl())) {
                LiveService.getInstance().startLiveDemand(getContext(), mChannel);
                return true;
            }
            return false;
        }
        if ("settings_live_cover".equals(preference.getKey())){
            if (type == TYPE_LIVE_VIEW
                    && !EasyPermissionsEx.hasPermissions(getActivity(), PermissionActivity.needPermissionsCameraExternal)) {
                EasyPermissionsEx.requestPermissions(getActivity(), getActivity().getString(R.string.rationaleCameraExternal),
                        19, PermissionActivity.needPermissionsCameraExternal);
                return false;
            }
            showPhotoTacker();
            return true;
        } else if ("settings_live_title".equals(preference.getKey())) {
            // The title row edits in place through its own text field, so its click is simply
            // consumed.
            return true;
        } else if("settings_live_desc".equals(preference.getKey())) {
            startAction(R.string.settings_live_desc, R.string.settings_edit_desc_hint, "", REQUEST_CODE_EDIT_DESC);
            return true;
        } else if("settings_live_classify".equals(preference.getKey())) {
            // The header row toggles the classify panel; with no classifies loaded it offers to
            // create one instead.
            switchClassifyPanel(screen, preference);
            return true;
        } else if(preference.getKey().startsWith("settings_live_classify_")) {
            dealWithClassifyClick(preference);
            return true;
        } else if("settings_live_time".equals(preference.getKey())) {
            // Opens the date-time picker; picking a time also turns off the start-now behaviour
            // after creation.
            showPickerView();
            return true;
        } else if("settings_live_limit_chat".equals(preference.getKey())) {
            return true;
        } else if("settings_live_limit_watch".equals(preference.getKey())) {
            // The watch-limit screen is started without a result code; onResume reads its choice
            // back from shared preferences.
            Intent intent = new Intent(this, WatchLimitUI.class);
            startActivity(intent);
            return true;
        } else if("settings_live_select_doc".equals(preference.getKey())) {
            Intent intent = new Intent(this, FileBrowserActivity.class);
            intent.putExtra("file_uri", RLFileAccessor.SHARE_PATH);
            // The selected file comes back in onActivityResult under REQUEST_CODE_SELECTOR_FILE,
            // together with its path and display name.
            startActivityForResult(intent, REQUEST_CODE_SELECTOR_FILE);
            return true;
        } else if("settings_live_mode".equals(preference.getKey())) {
            // Toggles the mode sub-rows under the mode row; the click returns false after the
            // toggle.
            switchLiveModePanel(screen, preference);
            return false;
        } else if(preference.getKey().startsWith("settings_live_mode_")) {
            dealWithLiveModeClick(preference);
            return true;
        } else if("settings_live_type".equals(preference.getKey())) {
            switchLiveTypePanel(screen);
            return false;
        } else if(preference.getKey().startsWith("settings_live_type_")) {
            dealWithLiveTypeClick(preference);
            return true;
        } else if(preference.getKey().equals("settings_live_question")) {
            Intent intent = new Intent(getContext(), QuestionSelectUI.class);
            startActivityForResult(intent, REQUEST_CODE_SELECTOR_QUESTION);
            return true;
        } else if(preference.getKey().equals("settings_live_warm_up")) {
            Intent intent = new Intent(getContext(), WarmUpSelectUI.class);
            startActivityForResult(intent, REQUEST_CODE_SELECTOR_WARM_UP);
            return true;
        }
        return false;
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    private void startAction(int titleRes, int hintRes, String content, int requestCode) {
    }

    /**
     * Stores the clicked row's title as the bean's classify name, shows it on the header, closes
     * the open panel by toggling it, and refreshes the footer state; a null title counts as empty.
     */
    private void dealWithClassifyClick(Preference preference) {
        String key = preference.getKey();
        CharSequence title = preference.getTitle();
        if (title == null) {
            title = "";
        }
        int classify = BackwardSupportUtil.getInt(key.substring(key.indexOf("settings_live_classify_")), 0);
        if(mChannelBean != null) {
            mChannelBean.setClassifyName(title.toString());
        }
        setLiveClassify(title.toString());
        // A sub-row can only be clicked while the panel is open, so this toggle closes it.
        switchClassifyPanel(getIPreferenceScreen(), preference);
        onClickEnabled();
    }

    /**
     * Maps the row key's suffix to a live mode with a one-based id; for example, key
     * settings_live_mode_1 gives RLLiveMode.fromId(2), and a suffix that does not parse falls back
     * to 0, giving id 1.
     */
    private void dealWithLiveModeClick(Preference preference) {
        String key = preference.getKey();
        CharSequence title = preference.getTitle();
        int type = BackwardSupportUtil.getInt(key.replace("settings_live_mode_", ""), 0);
        if(mChannelBean != null) {
            mChannelBean.setLiveMode(RLLiveMode.fromId(type + 1));
        }
        IPreferenceScreen screen = getIPreferenceScreen();
        Preference livePreference = screen.getBasePreference("settings_live_mode");
        livePreference.setSummary(title);
        // The panel is open while its rows are clickable, so this call closes it after the summary
        // changes.
        switchLiveModePanel(screen, preference);
    }

    /**
     * Same mapping for screen mode: settings_live_type_0 gives ScreenMode.fromId(1), matching how
     * setLiveType indexes the string array with value minus one.
     */
    private void dealWithLiveTypeClick(Preference preference) {
        String key = preference.getKey();
        CharSequence title = preference.getTitle();
        int type = BackwardSupportUtil.getInt(key.replace("settings_live_type_", ""), 0);
        if(mChannelBean != null) {
            mChannelBean.setScreenMode(ScreenMode.fromId(type + 1));
        }
        IPreferenceScreen screen = getIPreferenceScreen();
        Preference livePreference = screen.getBasePreference("settings_live_type");
        livePreference.setSummary(title);
        switchLiveTypePanel(screen);
    }

    /**
     * Classify rows from the last successful load; null until one arrives, and it stays null when
     * every reply is empty.
     */
    private List<CheckIconPreference> mClassifyList;
    /**
     * -1 while a panel is closed; otherwise the screen index of its header row. The toggle methods
     * use this to decide whether to open or close.
     */
    private int mClassifyPanelIndex = -1;
    private int mLiveModeIndex = -1;
    private int mLiveTypeIndex = -1;

    /**
     * Opens or closes the classify panel. Opening inserts each cached row right below the header
     * and ticks the row whose title equals the bean's classify name; closing removes them all.
     * With no list loaded, it prompts for a new classify name and shows a toast saying none is
     * available.
     */
    private void switchClassifyPanel(IPreferenceScreen screen, Preference preference) {
        if(screen == null) {
            return;
        }
        if(mClassifyList == null) {
            RXDialogMgr.showDialog(getActivity(), "创建分类", null, "请输入分类名称", false,s -> {
                // The dialog's input goes to startCreateClassify, which, on success, adds the
                // classify and opens the panel.
                startCreateClassify(s.toString());
                hideSoftKeyboard();
                return true;
            });
            ToastUtil.showMessage("暂无可用视频分类");
            return;
        }
        if(mClassifyPanelIndex == -1) {
            int index = screen.indexOf("settings_live_classify");
            mClassifyPanelIndex = index;
            for (int i = 0; i< mClassifyList.size(); i++) {
                // Rows go at consecutive indexes after the header; for example, a header at index
                // 4 with three classifies places them at 5, 6 and 7.
                index = index + 1;
                CheckIconPreference classifyPreference = mClassifyList.get(i);
                // A missing classify name counts as empty, so no row is ticked; this line reads
                // mChannelBean, which the edit modes that open the panel have already set.
                classifyPreference.setCheckBox(BackwardSupportUtil.nullAsNil(mChannelBean.getClassifyName()).equals(classifyPreference.getTitle()));
                screen.addItemFromInflater(classifyPreference, index);
            }
            screen.notifyDataSetChanged();
        } else {
            for (CheckIconPreference classify : mClassifyList) {
                screen.removePreference(classify);
            }
            mClassifyPanelIndex = -1;
            screen.notifyDataSetChanged();
        }
    }

    /**
     * Mode rows built once from the rlytx_live_mode array and cached, so opening the panel again
     * reuses the same row objects.
     */
    private List<CheckIconPreference> mLiveMode;

    private void switchLiveModePanel(IPreferenceScreen screen, Preference preference) {
        if(screen == null) {
            return;
        }
        if(mLiveMode == null) {
            mLiveMode = new ArrayList<>();
            String[] mode = getResources().getStringArray(R.array.rlytx_live_mode);
            for (int i = 0; i< mode.length; i++) {
                CheckIconPreference classifyPreference = new CheckIconPreference(this);
                classifyPreference.setTitle(mode[i]);
                classifyPreference.setKey("settings_live_mode_" + i);
                mLiveMode.add(classifyPreference);
            }
        }
        if(mLiveModeIndex == -1) {
            // Falls back to INTERACTIVE when there is no bean or no mode set; the ticked row is
            // the one whose 1-based position equals the mode value.
            RLLiveMode liveModePreference = mChannelBean != null ? mChannelBean.getLiveMode() : RLLiveMode.INTERACTIVE;
            if(liveModePreference == null) {
                liveModePreference = RLLiveMode.INTERACTIVE;
            }
            int index = screen.indexOf("settings_live_mode");
            mLiveModeIndex = index;

            for (int i = 0; i< mLiveMode.size(); i++) {
                index = index + 1;
                CheckIconPreference classifyPreference = mLiveMode.get(i);
                classifyPreference.setCheckBox(liveModePreference.getValue() == (i + 1));
                screen.addItemFromInflater(classifyPreference, index);
            }
            screen.notifyDataSetChanged();
        } else {
            for (CheckIconPreference classify : mLiveMode) {
                screen.removePreference(classify);
            }
            mLiveModeIndex = -1;
            screen.notifyDataSetChanged();
        }
    }

    /**
     * Screen-type rows built once from the rlytx_live_type array, the same array setLiveType uses
     * for the summary.
     */
    private List<CheckIconPreference> mLiveType;

    private void switchLiveTypePanel(IPreferenceScreen screen) {
        if(screen == null) {
            return;
        }
        if(mLiveType == null) {
            mLiveType = new ArrayList<>();
            String[] viewType = getResources().getStringArray(R.array.rlytx_live_type);
            for (int i = 0; i< viewType.length; i++) {
                CheckIconPreference classifyPreference = new CheckIconPreference(this);
                classifyPreference.setTitle(viewType[i]);
                classifyPreference.setKey("settings_live_type_" + i);
                mLiveType.add(classifyPreference);
            }
        }
        if(mLiveTypeIndex == -1) {
            // Falls back to LANDSCAPE when there is no bean or no screen mode; the row at position
            // value minus one is ticked.
            ScreenMode liveModePreference = mChannelBean != null ? mChannelBean.getScreenMode() : ScreenMode.LANDSCAPE;
            if(liveModePreference == null) {
                liveModePreference = ScreenMode.LANDSCAPE;
            }
            int index = screen.indexOf("settings_live_type");
            mLiveTypeIndex = index;

            for (int i = 0; i< mLiveType.size(); i++) {
                index = index + 1;
                CheckIconPreference classifyPreference = mLiveType.get(i);
                classifyPreference.setCheckBox(liveModePreference.getValue() == (i + 1));
                screen.addItemFromInflater(classifyPreference, index);
            }
            screen.notifyDataSetChanged();
        } else {
            for (CheckIconPreference classify : mLiveType) {
                screen.removePreference(classify);
            }
            mLiveTypeIndex = -1;
            screen.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        // After finishing, applies the enter and exit animations passed in the intent extras; when
        // no enter animation was given (the -1 default), the normal transition is kept.
        super.finish();
        int inAniId = getIntent().getIntExtra("RLActivity.OverrideEnterAnimation",-1);
        int outAniId = getIntent().getIntExtra("RLActivity.OverrideExitAnimation",-1);
        if(inAniId == -1){
            return;
        }
        overridePendingTransition(inAniId,outAniId);
    }

    private void gotoLiveBroadcast() {
        // Opens the live room for the current channel and closes this screen.
        LiveService.getInstance().startLiveChat(getActivity(), mChannel);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int [] grantResults){
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Code 25 is the request made by the footer's enter-room button; the permissions are
        // checked again, so a denial leaves the user here.
        if (requestCode == 25 && EasyPermissionsEx.hasPermissions(this, PermissionActivity.needPermissionsCameraExternal)) {
            gotoLiveBroadcast();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // camera and album results are handled by the camera helper
        if (requestCode == 100 || requestCode == 101) {
            if (mCameraIntentHelper != null) {
                mCameraIntentHelper.onActivityResult(requestCode, resultCode, data);
                // The helper is released after one result, so the next cover pick builds a fresh
                // one through the menu.
                mCameraIntentHelper = null;
            }
            return;
        }

        LogUtil.e(TAG, "onActivityResult=" + requestCode);
        // Every other result must come back RESULT_OK with data before any branch runs; otherwise
        // it is only logged.
        if(resultCode != RESULT_OK) {
            LogUtil.e(TAG, "onActivityResult=" + resultCode);
            return;
        }

        if(null == data) {
            LogUtil.e(TAG, "onActivityResult data nil");
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SELECTOR_WARM_UP:

                break;

            case REQUEST_CODE_SELECTOR_QUESTION:

                break;

            case REQUEST_CODE_EDIT_TITLE:

                break;

            case REQUEST_CODE_EDIT_DESC:

                break;

            case REQUEST_CODE_SELECTOR_FILE:
                String fileName = data.getStringExtra("file_name");
                String file = data.getStringExtra("file_uri");
                // A missing path, or a path with no file behind it, shows a toast and leaves the
                // previous selection in place.
                if(BackwardSupportUtil.isNullOrNil(file) || !new File(file).exists()) {
                    ToastUtil.show(R.string.rlytx_file_non_exist);
                    return;
                }
                // 30 * 1024 * 1024 is 31,457,280 bytes; a file larger than that is rejected before
                // it is stored.
                if(new File(file).length() > 30 * 1024 * 1024) {
                    // 文件大于30M
                    ToastUtil.show(R.string.rlytx_file_length_max);
                    return;
                }
                setLiveFilePreference(file, fileName);
                if(mChannelBean != null) {
                    // Clearing the object key marks the new file as not yet uploaded, so the next
                    // submit uploads it before sending the channel.
                    mChannelBean.setObjectKey(null);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up any watch-limit change made on the watch-limit screen and redraws the list.
        setWatchLimit();
        getIPreferenceScreen().notifyDataSetChanged();
    }

    private void setType(int type) {
        // The type must be set before initUIStyle and the enable checks below, since all of them
        // read it.
        this.type = type;
        initUIStyle();
        IPreferenceScreen mIPreferenceScreen = getIPreferenceScreen();
        // The title and description rows are read-only when the channel is shut or in view mode;
        // both rows must be present in the screen.
        mIPreferenceScreen.getBasePreference("settings_live_title").setEnabled(!isChannelClose());
        mIPreferenceScreen.getBasePreference("settings_live_desc").setEnabled(!isChannelClose());
        LiveCoverPreference coverPreference = (LiveCoverPreference) mIPreferenceScreen.getBasePreference("settings_live_cover");
        if(coverPreference != null) {
            // The cover row shows its camera affordance only in edit modes.
            coverPreference.setCameraView(isEditMode());
        }
        SemicircleSwitchPreference chatLimit = (SemicircleSwitchPreference) getIPreferenceScreen().getBasePreference("settings_live_limit_chat");
        if(chatLimit != null) {
            chatLimit.setEnabled(!isChannelClose());
        }
        initShouldForward();
        getIPreferenceScreen().notifyDataSetChanged();

        // The share action is visible only in view mode.
        setSingleActionMenuItemVisibility(1, type == TYPE_LIVE_VIEW);
    }

    /**
     * Marks the title row as required, shows any non-empty title, caps input at 30 characters with
     * a toast at the limit, and copies each change into the bean while refreshing the footer.
     * Focus scrolls the row to the top of the list.
     */
    private void setLiveTitle(String title) {
        IPreferenceScreen mIPreferenceScreen = getIPreferenceScreen();
        TitleInputPreference titlePreference = (TitleInputPreference) mIPreferenceScreen.getBasePreference("settings_live_title");
        if(titlePreference != null) {
            buildRequiredCondition(titlePreference);
            if(!BackwardSupportUtil.isNullOrNil(title)) {
                titlePreference.setText(title);
                // Enabling is set only when a title exists; setType sets the same flag on every
                // mode change.
                titlePreference.setEnabled(!isChannelClose());
            }
            titlePreference.setFilterCounts(30);
            titlePreference.setOnInputLimitListener(count -> ToastUtil.showMessage(R.string.rlytx_title_input_limit_tips));
            titlePreference.addTextChangedListener(s -> {

                if(mChannelBean != null) {
                    mChannelBean.setTitle(s.toString());
                }
                onClickEnabled();
            });
            titlePreference.setOnFocusChangeListener((preference, hasFocus) -> {
                int position = mIPreferenceScreen.indexOf("settings_live_title");
                SmoothScrollToPosition.setSelectionFromTop(getListView(), position, 0, false);
            });
        }
        if(mChannelBean != null) {
            // The bean gets the given title even when it is empty, so create mode starts with an
            // empty title that checkParamsValid rejects.
            mChannelBean.setTitle(title);
        }
    }

    /**
     * Same wiring as the title, for the description, with a 100-character cap; the text is set
     * even when it is empty, and the bean's introduce field follows each change.
     */
    private void setLiveIntroduce(String introduce) {
        IPreferenceScreen mIPreferenceScreen = getIPreferenceScreen();
        EditContentPreference titlePreference = (EditContentPreference) mIPreferenceScreen.getBasePreference("settings_live_desc");
        if(titlePreference != null) {
            titlePreference.setText(introduce);
            titlePreference.setEnabled(!isChannelClose());
            titlePreference.setFilterCounts(100);
            titlePreference.setOnInputLimitListener(count -> ToastUtil.showMessage(R.string.rlytx_content_input_limit_tips));

            titlePreference.addTextChangedListener(s -> {
                if(mChannelBean != null) {
                    mChannelBean.setIntroduce(s.toString());
                }
                onClickEnabled();
            });
            titlePreference.setOnFocusChangeListener((preference, hasFocus) -> {
                int position = mIPreferenceScreen.indexOf("settings_live_desc");
                SmoothScrollToPosition.setSelectionFromTop(getListView(), position, 0, false);
            });
        }
        if(mChannelBean != null) {
            mChannelBean.setIntroduce(introduce);
        }
    }

    /**
     * Upload service built on the first document upload and reused for later ones; onDestroy
     * releases it.
     */
    private OssService mService;

    /**
     * Gets temporary upload credentials for the file name, with the argument 2, and starts an
     * asynchronous upload of the local file under the server-given object name. Progress and
     * outcome come back through the IViewDisplay callbacks and then the handler.
     */
    private void setLiveFile(String name, String fileUrl) {

        showProgressDialog(getString(R.string.rlytx_doc_upload));
        RLLiveHelper.getInstance().getSts(name, "2", new RLLiveHelper.OnResponseListener<RLSignInfo>() {
            @Override
            public void onRequestResult(RLSignInfo signInfo) {
                if(mService == null) {
                    mService = new OssService(StartLivingUI.this);
                }
                // Each upload sets the client up again with fresh temporary credentials from this
                // reply.
                mService.initOSSClient(signInfo.getAccessid(), signInfo.getAccessKeySecret(), signInfo.getSecurityToken());

                // The server callback settings make the upload result carry a callback body, which
                // dealWithUploadDoc parses for the object key.
                mService.setCallbackAddress(signInfo.getCallback());
                mService.setCallbackBody(signInfo.getCallBackBody());
                mService.asyncPutImage(signInfo.getFilename(), fileUrl);
            }

            @Override
            public boolean onRequestFailure(int reason, String data) {
                dismissDialog();
                ToastUtil.showMessage(R.string.rlytx_file_upload_fail);
                return false;
            }
        });
    }

    /**
     * Sets the cover in three cases. A url with a channel shows the channel's remote cover and
     * returns without touching the bean. A bitmap with a channel drops the channel's remote cover
     * so the photo wins. Otherwise a missing or recycled bitmap becomes the default drawable. The
     * shown bitmap is then encoded into the bean as a PNG data URI.
     */
    private void setLiveCoverImage(String url, Bitmap bitmap) {
        LiveCoverPreference coverPreference = (LiveCoverPreference) getIPreferenceScreen().getBasePreference("settings_live_cover");
        coverPreference.setCameraView(isEditMode());
        if(!BackwardSupportUtil.isNullOrNil(url) && mChannel != null) {
            // The channel's own cover URL is used, which matches the url initPreference passes in.
            coverPreference.setCoverUrl(mChannel.getCoverImg());
            return;
        }
        if(bitmap != null && mChannel != null) {
            // Clearing both the row's URL and the channel's cover keeps a later url-based call
            // from replacing the new photo.
            coverPreference.setCoverUrl(null);
            mChannel.setCoverImg(null);
        }
        if(bitmap == null || bitmap.isRecycled()) {
            Drawable drawable = ResourceHelper.getDrawable(this, R.drawable.rlytx_live_cover_default);
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
        }
        coverPreference.setLiveCoverImg(bitmap);
        if(mChannelBean != null) {
            // In create mode this runs for the default cover during initPreference, so the bean
            // has image data before any submit.
            mChannelBean.setImgData("data:image/png;base64," + toBase64Image(bitmap));
        }
    }

    /**
     * Accepts a time as seconds or milliseconds in a string; text of 10 characters or fewer counts
     * as seconds and gains three zeros. A 10-digit seconds value thus becomes a 13-digit
     * milliseconds value, while the picker's 13-digit values pass through unchanged.
     */
    private void setLiveStartDateTime(String millisDate){
        if(!BackwardSupportUtil.isNullOrNil(millisDate) && millisDate.length() <= 10) {
            millisDate = millisDate + "000";
        }
        Date date=new Date();
        // Text that does not parse falls back to the current time.
        date.setTime(BackwardSupportUtil.getLong(millisDate, System.currentTimeMillis()));
        String startDate = RLYuntxUtils.formatStartDate(date);
        String startTime = RLYuntxUtils.formatStartTime(date);
        // The check runs after formatting, so empty input still formats the current time but then
        // returns without touching the row or the bean.
        if(BackwardSupportUtil.isNullOrNil(millisDate)) {
            return;
        }
        IPreferenceScreen screen = getIPreferenceScreen();
        Preference timePreference =   screen.getBasePreference("settings_live_time");
        // The time row must be present in the screen; the formatted date and time are joined by
        // two spaces.
        timePreference.setSummary(startDate + "  " + startTime);
        if(mChannelBean != null) {
            mChannelBean.setStartDate(startDate);
            mChannelBean.setStartTime(startTime);
        }
        screen.notifyDataSetChanged();
    }

    /**
     * Removes focus from both text rows, which also stops their focus listeners from scrolling the
     * list again.
     */
    private void clearFocus() {
        TitleInputPreference titlePreference = (TitleInputPreference) getIPreferenceScreen().getBasePreference("settings_live_title");
        if(titlePreference != null) {
            titlePreference.clearFocus();
        }
        EditContentPreference descPreference = (EditContentPreference) getIPreferenceScreen().getBasePreference("settings_live_desc");
        if(descPreference != null) {
            descPreference.clearFocus();
        }
    }

    /**
     * Appends a bold red asterisk to a row title in edit modes. Any existing " *" is stripped
     * first, so repeated calls do not stack marks. For example, a title Title of length 5 becomes
     * Title followed by a space and an asterisk, and the spans cover index 6 to 7, exactly the
     * asterisk. The title must not be null.
     */
    private void buildRequiredCondition(Preference preference) {
        if(!isEditMode()) {
            return;
        }
        if(preference == null) {
            return;
        }
        String title = BackwardSupportUtil.nullAsNil(preference.getTitle().toString()).replace(" *", "");
        int index = title.length() + 1;
        int end = (title + " *").length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title + " *");
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        spannableStringBuilder.setSpan(styleSpan, index, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        preference.setTitle(spannableStringBuilder);
    }

    /**
     * 拍照/选择照片菜单
     */
    private void showPhotoTacker() {
        // The listeners are set again on every call. Item 1 starts the camera and item 2 the
        // album, and the camera helper is built on demand, since onActivityResult drops it after
        // each result.
        if (mContentMenuHelper == null) {
            mContentMenuHelper = new RXContentMenuHelper(getActivity());
        }
        mContentMenuHelper.setOnCreateActionMenuListener(actionMenu -> {
            actionMenu.add(1, R.string.take_photo_with_camera);
            actionMenu.add(2, R.string.select_photo_from_album);
        });
        mContentMenuHelper.setOnActionMenuItemSelectedListener((actionMenuItem, i) -> {
            if (mCameraIntentHelper == null) {
                setupCameraIntentHelper();
            }
            switch (actionMenuItem.getItemId()) {
                case 1:
                    mCameraIntentHelper.startCameraIntent();
                    break;
                case 2:
                    mCameraIntentHelper.startSelectPhotoIntent();
                    break;
            }
        });

        mContentMenuHelper.show();
    }

    /**
     * Returns whether the form passes checkParamsValid without toasts, with view mode always
     * counting as valid. The footer's solid button is set enabled on every call, so a tap always
     * reaches startCreateLiveRoom, which checks again and shows tips.
     */
    private boolean onClickEnabled() {

        boolean enabled = checkParamsValid(false);
        if(type == TYPE_LIVE_VIEW) {
            enabled = true;
        }
        if(mFooterView != null) {
            mFooterView.setSolidEnabled(true);
        }
        return enabled;
    }

    /**
     * A title and a classify name are both required, checked in that order; only the first failure
     * shows a tip when showTips is true, and a null bean fails without any tip.
     */
    private boolean checkParamsValid(boolean showTips) {
        if(mChannelBean == null) {
            return false;
        }
        if(BackwardSupportUtil.isNullOrNil(mChannelBean.getTitle())) {
            if(showTips) {
                ToastUtil.showMessage(R.string.rlytx_input_live_title_tips);
            }
            return false;
        }
        if(BackwardSupportUtil.isNullOrNil(mChannelBean.getClassifyName())) {
            if(showTips) {
                ToastUtil.showMessage(R.string.rlytx_input_live_classify);
            }
            return false;
        }
        return true;
    }

    /**
     * Builds a dialog that can't be cancelled, with the clock layout as its only content and no
     * standard buttons.
     */
    private void showClockWindows() {
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = View.inflate(this, R.layout.rlytx_live_clock, null);
        Button btn = view.findViewById(R.id.rlytx_btn);
        builder.setCustomView(view, false);
        builder.setShowButton(false);
        //创建dialog
        RXAlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Checks the form first; when a local document is set but has no object key yet, it uploads
     * the document, and the upload-complete message then calls startRequestUpdateChannel.
     * Otherwise it submits at once.
     */
    private void startCreateLiveRoom() {
        if(!checkParamsValid(true)) {
            return;
        }
        if(!BackwardSupportUtil.isNullOrNil(mChannelBean.getFileUrl()) && BackwardSupportUtil.isNullOrNil(mChannelBean.getObjectKey())) {
            setLiveFile(mChannelBean.getName(), mChannelBean.getFileUrl());
        }
        else {
            startRequestUpdateChannel();
        }
    }

    /**
     * True until the user picks a time in the picker; after a successful create it decides between
     * entering the live room and opening the advance-notice page.
     */
    private boolean mStartLiveNow = true;
    private void startRequestUpdateChannel() {

        // The form is checked again because this is also entered from the upload handler, after
        // the user may have changed fields.
        if(!checkParamsValid(true)) {
            return;
        }
        // If an upload left the progress dialog open, its text changes to submitting; otherwise
        // the base posting dialog is shown.
        if (mRLProgressDialog == null) {
            showPostingDialog(getString(R.string.login_posting_submit));
        } else {
            showProgressDialog(getString(R.string.login_posting_submit));
        }

        // With no start date or time set, the start is set to the current time plus 20000
        // milliseconds, 20 seconds from now.
        if(BackwardSupportUtil.isNullOrNil(mChannelBean.getStartDate())
                || BackwardSupportUtil.isNullOrNil(mChannelBean.getStartTime())) {
            Date date = new Date();
            date.setTime(System.currentTimeMillis() + 20000);
            String startDate = RLYuntxUtils.formatStartDate(date);
            String startTime = RLYuntxUtils.formatStartTime(date);
            mChannelBean.setStartDate(startDate);
            mChannelBean.setStartTime(startTime);
        }
        if (mChannelBean != null && BackwardSupportUtil.isNullOrNil(mChannelBean.getImgData())) {
            // Encodes the cover row's bitmap, or the default cover, when the bean still has no
            // image data.
            initLiveCover();
        }
        // No channel means a new live room and a createLive call; an existing channel is updated
        // through editLive.
        if (mChannel == null) {
            RLLiveHelper.getInstance().createLive(mChannelBean,new RLLiveHelper.OnResponseListener<RLLiveBean>(){
                @Override
                public void onRequestResult(RLLiveBean rLLiveBean) {
                    dismissDialog();
                    if (mStartLiveNow){
                        // The created bean is turned into a channel for the next screen, and this
                        // screen finishes in either case.
                        LiveService.getInstance().startLiveChat(getActivity(), rLLiveBean.toChannel());
                    }else{
                        LiveService.getInstance().gotoLiveAdvance(getActivity(), rLLiveBean.toChannel());
                    }
                    finish();
                }

                @Override
                public boolean onRequestFailure(int reason, String data) {
                    dismissDialog();
                    return false;
                }
            });
        } else {
            RLLiveHelper.getInstance().editLive(mChannelBean, new RLLiveHelper.OnResponseListener<RLLiveBean>() {
                @Override
                public void onRequestResult(RLLiveBean rLLiveBean) {

                    // After a successful save, the screen goes back to view mode and fetches the
                    // channel again, so the rows show the server's copy.
                    setType(TYPE_LIVE_VIEW);
                    dismissDialog();
                    ToastUtil.showMessage(R.string.rlytx_app_save_success);
                    initLiveInfo();
                }

                @Override
                public boolean onRequestFailure(int reason, String data) {
                    dismissDialog();
                    return false;
                }
            });
        }
    }

    private void showPickerView() {//弹出选择器
        // Six picker columns, from year to second, limited to times from now onward with no upper
        // bound; a pick passes the epoch milliseconds to setLiveStartDateTime and turns off
        // start-now.
        TimePickerView pvTime = new TimePickerBuilder(this, (date, v) -> {
            mStartLiveNow = false;
            setLiveStartDateTime(String.valueOf(date.getTime()));
        }).setTitleColor(ContextCompat.getColor(getContext(), R.color.ccp_button_text))
                .setCancelColor(ContextCompat.getColor(getContext(), R.color.ccp_button_text))
                .setSubmitColor(ContextCompat.getColor(getContext(), R.color.ccp_button_text))
                .setType(new boolean[]{true, true, true, true, true, true})
                .setLabel("年","月","日","时", "分", "秒")
                .setTitleText(getString(R.string.rlytx_title_select_live_time))
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .setRangDate(Calendar.getInstance(), null)
                .build();
        pvTime.show();
    }

    /**
     * Compresses the bitmap as lossless PNG and encodes it with Base64.DEFAULT, which breaks lines
     * in the output; a null bitmap gives an empty string, so the data URI then has no payload.
     */
    public String toBase64Image(Bitmap bitmap) {
        if(bitmap == null) {
            return "";
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100,outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    @Override
    public void uploadFail(String err) {
        // Upload callbacks may come from another thread, so failure is posted as message 4, with
        // the error text, to the main-thread handler.
        handler.obtainMessage(4, err).sendToTarget();
    }

    @Override
    public void uploadComplete(OSSResult result) {
        // Completion is posted as message 3 with the OSS result, which the handler handles only
        // when it is a PutObjectResult.
        Message msg = handler.obtainMessage(3);
        msg.obj = result;
        msg.sendToTarget();
    }

    @Override
    public void downloadFail(String err) {

    }

    @Override
    public void updateProgress(int percent) {
        // Clamps the percent to 0 through 100; for example, 105 is sent as 100 and -3 as 0, and
        // the value goes out as message 5 with arg1 set.
        if(percent > 100) {
            percent = 100;
        }
        else if(percent < 0) {
            percent = 0;
        }
        Message msg = handler.obtainMessage(5, percent);
        msg.arg1 = percent;
        msg.sendToTarget();
    }

    /**
     * Reads the upload's server callback body as JSON; it succeeds only when Status equals OK,
     * ignoring case, and then stores the object field as the bean's object key. An empty body
     * counts as failure.
     */
    private boolean dealWithUploadDoc(PutObjectResult result) {

        if(!BackwardSupportUtil.isNullOrNil(result.getServerCallbackReturnBody())) {
            String body = result.getServerCallbackReturnBody();
            JSONObject jsonObject = JSONObject.parseObject(body);
            if("OK".equalsIgnoreCase(jsonObject.getString("Status"))) {
                if(mChannelBean != null) {
                    mChannelBean.setObjectKey(jsonObject.getString("object"));
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Runs upload results on the main looper: 3 is completion, 4 is failure and 5 is progress; any
     * other code is ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    if (msg.obj instanceof PutObjectResult) {
                        if (dealWithUploadDoc((PutObjectResult) msg.obj)) {
                            // Success keeps the progress dialog open, and
                            // startRequestUpdateChannel reuses it for the submit text.
                            startRequestUpdateChannel();
                            return;
                        }
                        if(mRLProgressDialog != null) {
                            mRLProgressDialog.dismiss();
                        }
                        if(mChannelBean != null) {
                            // Clearing the key means the next submit retries the upload.
                            mChannelBean.setObjectKey(null);
                        }
                        ToastUtil.showMessage(R.string.rlytx_file_upload_fail);
                    }
                    break;
                case 4:
                    if(mRLProgressDialog != null) {
                        mRLProgressDialog.dismiss();
                    }
                    if(mChannelBean != null) {
                        mChannelBean.setObjectKey(null);
                    }
                    LogUtil.e(TAG, "%s ", BackwardSupportUtil.nullAsNil((String) msg.obj));
                    ToastUtil.showMessage(R.string.rlytx_file_upload_fail);
                    break;
                case 5:
                    if(mRLProgressDialog != null) {
                        // Progress is shown only while a progress dialog exists, so late messages
                        // after dismissal do not bring a new one up.
                        showProgressDialog(getString(R.string.rlytx_file_upload, msg.arg1 + "%"));
                    }
                    break;
            }
        }
    };

    @Override
    public void onRequestResult(RLChannel rLChannel) {
        // A reply that arrives while the activity is finishing is dropped, so nothing touches a
        // closing window.
        if(isFinishing()) {
            return;
        }
        dismissDialog();
        if(rLChannel != null) {
            // A null reply keeps the channel from the intent, so the rows still have data to show.
            mChannel = rLChannel;
        }
        // The bean is built from the channel only if none exists, so edits already made in edit
        // mode are not overwritten.
        if(mChannelBean == null) {
            mChannelBean = new RLLiveBean(mChannel);
        }

        if(mFooterView != null) {
            mFooterView.showButton(mChannel != null && mChannel.isAdvanceNotice(), true);
        }
        setLiveSignCount();
        setLiveWatchTimeLength();
        // A document attached to the channel is put into the bean and shown on the document row
        // when that row is present.
        if(mChannel != null && mChannel.getFile() != null) {
            RLLiveFile liveFile = mChannel.getFile();
            setLiveFilePreference(liveFile.getFile_url(), liveFile.getFile_name());
        }
        // In view mode the cover switches to playback if a recording URL arrived with the reply.
        if (!isEditMode()){
            showBroadcastPlayer();
        }
        getIPreferenceScreen().notifyDataSetChanged();
    }

    @Override
    public boolean onRequestFailure(int reason, String data) {
        dismissDialog();
        if(mFooterView != null) {
            // On failure the first footer flag is cleared, so no edit button shows for a channel
            // that could not be loaded.
            mFooterView.showButton(false, true);
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        LogUtil.d(TAG, "onScrollStateChanged %d ", scrollState);
        // Only a finger-driven scroll hides the keyboard and clears focus, so the list scrolling
        // itself to a focused row does not close the keyboard.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            hideSoftKeyboard();
            clearFocus();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only logs the visible range; the scroll position plays no part in any behaviour here.
        LogUtil.d(TAG, "onScroll firstVisibleItem %d , visibleItemCount %d , totalItemCount %d ", firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
