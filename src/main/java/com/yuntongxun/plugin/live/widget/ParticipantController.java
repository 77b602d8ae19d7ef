/*
 * Lays out a live room's video as one large primary view plus a row of thumbnail views, and keeps
 * the RTC renderers and stream pulls in step with that layout. Member join, leave, media change,
 * speaker and screen-share events from LiveService enter through the public on…/notify…/switch…
 * methods. Those methods move an Item between the primary slot and the thumbs map, attach or
 * detach the matching renderer, and request or cancel the member's stream. A thumb click goes
 * through the ItemClickListener, which by default promotes that thumb's Item to primary and pushes
 * the old primary back into the thumbs. Document preview through TbsReaderView takes over the main
 * area, and while it is open the primary is treated as forced, so speaker and screen-share
 * switches are ignored.
 */
package com.yuntongxun.plugin.live.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.ui.PlayerView;
import com.tencent.smtt.sdk.TbsReaderView;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.V3Media;
import com.yuntongxun.ecsdk.core.media.VideoScaleType;
import com.yuntongxun.ecsdk.video.ECTextureViewRenderer;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.RLLiveFile;
import com.yuntongxun.plugin.live.model.RLLiveUser;
import com.yuntongxun.plugin.live.model.StreamType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.yuntongxun.plugin.common.common.BackwardSupportUtil.getInt;
import static com.yuntongxun.plugin.common.common.BackwardSupportUtil.isNullOrNil;
import static com.yuntongxun.plugin.common.common.BackwardSupportUtil.nullAsNil;

/**
 * Multi-person room presentation layer control items
 */
public class ParticipantController extends RelativeLayout {

    private static final String TAG = "RLYTXLive..RLParticipantControllerView";
    /**
     * Thumb views keyed by their Item; because Item declares no equals or hashCode, keys compare
     * by identity, so two Items with the same sid are separate entries. isLimit counts the entries
     * here, not the child views of thumbsViewContainer.
     */
    private Map<Item, ParticipantView> thumbs = new HashMap<>();
    /**
     * Large view for primaryItem; renderers are attached to it and detached from it by
     * renderAsPrimary and removePrimary.
     */
    private ParticipantPrimaryView primaryView;
    /**
     * Row that holds the thumb views, and during document preview also the shrunken player view.
     */
    private LinearLayout thumbsViewContainer;
    private RelativeLayout mRootView;
    private TbsReaderView mReaderView;
    /**
     * Set from TbsReaderView.preOpen, so it is true only while a file has actually been opened;
     * startReaderView refuses a second preview while it holds.
     */
    private boolean mShowFileBrowser;
    /**
     * Default listener that promotes a clicked thumb; setListener can replace it, and then the
     * callOnClick calls used for automatic switching no longer promote anything.
     */
    private ItemClickListener listener = participantClickListener();
    /**
     * Item currently shown in primaryView; null when nothing is primary. isScreenShareSid reads it
     * without a null check, so callers must make sure it is set.
     */
    private Item primaryItem;
    /**
     * Last Item promoted through renderItemAsPrimary; getFirstThumb prefers it when that member
     * has since gone back into the thumbs.
     */
    private Item previousPrimaryItem;
    /**
     * External view handed in through setPrimaryView: either an ECTextureViewRenderer placed
     * inside primaryView, or a PlayerView that is laid out directly in the root or the thumb row.
     */
    private View mRenderView;


    public ParticipantController(Context context) {
        super(context);
        initView();
    }

    public ParticipantController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ParticipantController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ParticipantController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Inflates into this view itself, so the three finds below resolve inside the inflated
        // layout; primaryView must be found here before any render call uses it.
        inflate(getContext(), R.layout.rlytx_participant_content_layout, this);
        thumbsViewContainer = findViewById(R.id.remote_video_thumbnails);
        mRootView = findViewById(R.id.rlytx_participant_rl);
        primaryView = findViewById(R.id.primary_video);

    }

    public void showLiveSurfaceView(boolean show) {
        if (mRenderView != null && mRenderView instanceof PlayerView) {
            // INVISIBLE rather than GONE keeps the player's layout space while it is hidden.
            mRenderView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            mRenderView.setBackgroundColor(Color.BLACK);
        }
        if (primaryView != null) {
            primaryView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Add meeting member view
     * The meeting members obtained from the meeting room are filled in the area
     * After requesting the published flow information, the flow information can be displayed
     */
    public void addParticipantViews() {
        // Adds the thumbs in a fixed order: own thumb first, with the mirror flag taken from the
        // service, then any screen sharer as primary with its screen stream, then every other user
        // through onParticipantConnected.
        LogUtil.d(TAG, "----------------   addParticipantViews START ------------------------------");
        List<RLLiveUser> members = LiveService.getInstance().getUsers();
        RLLiveUser self = LiveService.getInstance().self();
        // The own thumb is added before the others, so it fills one of the slots that isLimit
        // counts.
        addThumb(self.getSid(), self.getNickName(), self.getUniqueIdentifier(), self.isMicActivated(), LiveService.getInstance().isMirror());
        RLLiveUser liveUser = LiveService.getInstance().getScreenShareUser();
        if (liveUser != null) {
            addParticipant(liveUser, true);
            LiveService.getInstance().requestMemberVideo(liveUser, true);
        }
        // The user list may contain self and the screen sharer; onParticipantConnected skips self
        // and any member already shown as a thumb or as primary.
        onParticipantConnected(members.toArray(new RLLiveUser[]{}));
        LogUtil.d(TAG, "----------------   addParticipantViews END ------------------------------");
    }

    /**
     * Handle add meeting members event
     * User listener when adding members to the video conference
     *
     * @param members
     */
    public void onParticipantConnected(RLLiveUser... members) {
        if (members != null && members.length > 0) {
            RLLiveUser self = LiveService.getInstance().self();
            // Computed once before the loop and then updated by hand, so the first remote member
            // is promoted only when nothing else is primary, or when only the own camera stream
            // is.
            boolean hasPrimary = hasRenderAsPrimary();
            for (RLLiveUser member : members) {
                // You don't have to deal with your own
                if (member.equals(self)) {
                    continue;
                }
                boolean contains = hasThumb(member.getSid(), member.getUniqueIdentifier());
                // The primary is matched by sid only, so a member whose sid is already primary is
                // not added again as a thumb.
                boolean isAsPrimary = primaryItem == null ? false : nullAsNil(primaryItem.sid).equals(member.getSid());
                if (contains || isAsPrimary) {
                    LogUtil.e(TAG, "Member has been added, ignore.");
                    continue;
                }
                if (!hasPrimary) {
                    addParticipant(member, true);
                    LiveService.getInstance().requestMemberVideo(member);
                    hasPrimary = true;
                } else {
                    // With three entries already in thumbs (often self plus two remotes), further
                    // members are not shown, and their video is cancelled so that no stream is
                    // pulled without a view.
                    boolean limit = isLimit(3);
                    if(limit){
                        LogUtil.d(TAG, "onParticipantConnected Don't add %s ",member.getNickName());
                        LiveService.getInstance().cancelMemberVideo(member);
                        // Once three thumbs exist, this member's video is cancelled and the
                        // remaining members in the array are handled the same way.
                        continue;
                    }else {
                        LogUtil.d(TAG, "onParticipantConnected add %s ",member.getNickName());
                    }

                    addParticipant(member, false);
                    LiveService.getInstance().requestMemberVideo(member);
                }
            }
        } else {
            LogUtil.e(TAG, "Line member is empty, ignore.");
        }
    }

    /**
     * Handling members' event of withdrawing from meeting members
     *
     * @param member
     */
    public void onParticipantDisconnected(RLLiveUser member) {
        // The member's views are removed first, then both camera and screen streams are cancelled,
        // and last checkLimitOrAddThumb fills the freed slot from the remaining users.
        LogUtil.d(TAG, "onParticipantDisconnected %s", member.getNickName());
        removeParticipant(member);
        LiveService.getInstance().cancelMemberVideo(member);
        if(member.isScreenShare()){
            LiveService.getInstance().cancelMemberVideo(member, true);
        }
        checkLimitOrAddThumb();
    }

    private void cancelMemberVideo(RLLiveUser member) {
        LiveService.getInstance().cancelMemberVideo(member);
        if(member.isScreenShare()){
            LiveService.getInstance().cancelMemberVideo(member, true);
        }
    }

    public void onCameraSwitch() {
        RLLiveUser self = LiveService.getInstance().self();
        // Mirroring applies to whichever view currently shows the own stream: primaryView when
        // self is primary, otherwise the own thumb.
        if (primaryView != null && primaryItem != null && primaryItem.sid.equals(self.getSid())) {
            primaryView.setMirror(LiveService.getInstance().isMirror());
        } else {
            ParticipantView view = getThumb(self.getSid(), self.getUniqueIdentifier());
            if (view != null) {
                view.setMirror(LiveService.getInstance().isMirror());
            }
        }
    }


    /**
     * Processing member information changes, rematching video streams
     *
     * @param member
     */
    public void onParticipantMediaInfoChange(RLLiveUser member) {
        LogUtil.d(TAG, "onParticipantMediaInfoChange %s", member);
        // The media info has changed, so the view is rebound to the new track and the pull
        // decision below is made again.
        LiveService.getInstance().removeRespond(member);
        String videoTrack = nullAsNil(member.getUniqueIdentifier());
        boolean flag = primaryItem != null && primaryItem.sid.equals(member.getSid());
        if (flag) {
            renderAsPrimary(primaryItem.sid, primaryItem.identity, videoTrack, member.isMicActivated(), primaryItem.mirror);
            // Primary stays visible unless it is the own entry with no track; a remote member
            // without video stays visible in its no-video state.
            boolean visible = isNullOrNil(videoTrack) && member == LiveService.getInstance().self() ? false : true;
            primaryView.setVisibility(visible ? View.VISIBLE : View.GONE);
            LogUtil.d(TAG, "onParticipantMediaInfoChange renderAsPrimary %s  videoId %s ", member.getNickName(), videoTrack);
        } else {
            updateThumb(member.getSid(), member.getUniqueIdentifier(), videoTrack, member.isMicActivated());
        }

        /* Processing pull stream logic, do not pull their own */
        if (member != LiveService.getInstance().self()) {
            // Streams are pulled only for members on screen, either as primary (matched by sid) or
            // as a thumb; hidden members get their camera stream cancelled.
            boolean show = primaryItem != null && nullAsNil(primaryItem.sid).equals(member.getSid());
            if (!show) {
                show = findItem(member.getSid(), member.getUniqueIdentifier()) != null;
            }
            if (show) {
                if(member.isScreenShare()){
                    LiveService.getInstance().requestMemberVideo(member, true);
                }
                // The camera stream follows the member's frame flag, while a screen-share stream
                // is requested on top of it whenever the member is sharing.
                if (member.isFrameActivated()) {
                    LiveService.getInstance().requestMemberVideo(member);
                } else {
                    LiveService.getInstance().cancelMemberVideo(member);
                }
            } else {
                LiveService.getInstance().cancelMemberVideo(member);
                LogUtil.d(TAG, "The current member [%s] is not in display, cancel pull video stream.", member.getNickName());
            }

        }
    }

    /**
     * Add a new member's video stream
     *
     * @param member
     */
    private void addParticipant(RLLiveUser member, boolean isPrimary) {
        LogUtil.d(TAG, "addParticipant %s renderAsPrimary %b ", member.getNickName(), isPrimary);
        addParticipantVideoTrack(member, member.isMicActivated(), member.getUniqueIdentifier(), isPrimary);
    }

    private void addParticipantVideoTrack(RLLiveUser member, boolean isMicActivated, String videoTrack, boolean isPrimary) {
        if (isPrimary) {
            LogUtil.d(TAG, "addParticipantVideoTrack renderItemAsPrimary : %s , %s ", member.getNickName(), videoTrack);
            // An entry counts as local (and its flag is stored in the mirror field) only when it
            // is the own camera, not the own screen share.
            boolean isLocal = member.equals(LiveService.getInstance().self()) && !member.isScreenShare();
            renderItemAsPrimary(new Item(member.getSid(), member.getNickName(), videoTrack, isMicActivated, isLocal));
        } else {
            addThumb(member.getSid(), member.getNickName(), videoTrack, isMicActivated, false);
            LogUtil.d(TAG, "addParticipantVideoTrack  addThumb : %s ", member.getNickName());
        }
    }

    /**
     * True when something other than the own camera holds primary. For example, with primary sid
     * equal to getCurrentSid() the result is false, so the next remote member to connect takes
     * over primary.
     */
    private boolean hasRenderAsPrimary() {
        if(hasRenderAsPrimaryForce()){
            return true;
        }
        boolean hasPrimary = primaryItem != null && !primaryItem.sid.equals(getCurrentSid());
        LogUtil.e(TAG, "hasPrimary %b", hasPrimary);
        return hasPrimary;
    }

    private boolean hasRenderAsPrimaryForce() {
        // An open document reader counts as a forced primary, so callers such as
        // switchSpeakerMember and notifyScreenShare leave the layout alone.
        if(isDocShare()){
            LogUtil.e(TAG, "isDocShare , RenderAsPrimaryForce false");
            return true;
        }
        boolean screenShare = getPrimaryItem() != null && isScreenShareSid();
        LogUtil.e(TAG, "isScreenShare %b", screenShare);
        return screenShare;
    }

    private boolean isScreenShareSid() {
        // Screen-share sids end with the separator followed by the screen stream type value, the
        // same format that getStreamType splits apart.
        return nullAsNil(primaryItem.sid).endsWith("-#RLYuntx#-" + StreamType.STREAM_TYPE_SCREEN.getValue());
    }

    /**
     * Delete the video stream of the existing conference member and switch the screen if necessary.
     *
     * @param member
     */
    private void removeParticipant(RLLiveUser member) {
        // When the leaving member is primary, the first thumb is clicked before the thumbs are
        // removed, so the listener promotes a replacement while the leaving member's Items are
        // still present.
        if (primaryItem != null && primaryItem.sid.equals(member.getSid())) {
            ParticipantView thumb = getFirstThumb();
            if(thumb != null){
                thumb.callOnClick();
            }
            LogUtil.d(TAG, "switch Primary to Thumb Participant account %s", member.getNickName());
        }
        removeThumbs(member.getSid());
        LogUtil.d(TAG, "removeParticipant account %s", member.getNickName());
    }

    private void renderItemAsPrimary(Item item) {
        // Without an active channel nothing is switched, which also makes thumb clicks do nothing.
        if (LiveService.getInstance().getChannel() == null) {
            LogUtil.e(TAG, "Current live room does not exist, do not handle");
            return;
        }
        Item primaryItem = getPrimaryItem();
        // Since equalsVideo accepts any pair of ids, this is in effect a sid match, so clicking a
        // thumb of the current primary member is ignored.
        boolean equalsPrimaryItem = item.sid.equals(primaryItem == null ? null : primaryItem.sid) && equalsVideo(item.videoId,primaryItem.videoId) ;
        if (equalsPrimaryItem) {
            LogUtil.e(TAG, "The home screen member to be switched is identical to the current home screen member.");
            return;
        }
        String sid = LiveService.getInstance().self().getSid();
        // The own stream may become primary only while the user list has at most one entry;
        // otherwise the request is dropped and the layout is left unchanged.
        if (item.sid.equals(sid)) {
            List<RLLiveUser> members = LiveService.getInstance().getUsers();

            if (members.size() > 1) {
                LogUtil.e(TAG, "Meeting members greater than 1 are not displayed on the primary screen.");
                return;
            }
        }
        // The outgoing primary goes back into the thumbs only if its member is still in the user
        // list; a member who has left is simply replaced.
        if (primaryItem != null) {
            RLLiveUser member2 = getRemoteParticipant(primaryItem);
            if (member2 != null) {
                LogUtil.e(TAG, "addThumb %s ", primaryItem.identity);
                addThumb(primaryItem);
                // 1: no video, 0: has video
                int state = isNullOrNil(primaryItem.videoId) ? 1 : 0;
                updateThumb(primaryItem.sid, primaryItem.videoId, state, primaryItem.muted);
                // The mirror overload runs after the state overload and acts on the Item that
                // addThumb just created, which findItem locates by sid.
                updateThumb(primaryItem.sid,primaryItem.videoId,  primaryItem.mirror);
            }

        }
        LogUtil.e(TAG, "removeThumb %s ", item.identity);
        // The promoted Item leaves the thumbs before renderAsPrimary, so one member is never both
        // a thumb and primary.
        removeThumb(item);
        renderAsPrimary(item);
        previousPrimaryItem = item;
        LogUtil.e(TAG, "renderAsPrimary %s ", item.identity);
        LiveService.getInstance().setPrimaryMember(item.sid);

        showLiveSurfaceView(true);
        // Moving the old primary into the thumbs can reach four entries; the oldest non-self
        // thumbs are then dropped until fewer than four remain.
        if (isLimit(4)) {
            deleteLimitView(4);
        }

    }

    private void deleteLimitView(int limit) {
        ArrayList<Item> items = new ArrayList<>(thumbs.keySet());
        // Sorted by creation time, oldest first, so the longest-shown remote thumb goes first.
        // Example with limit 3 and thumbs self(t1), A(t2), B(t3), C(t4): A is removed, then B,
        // leaving two.
        Collections.sort(items, (lhs, rhs) -> lhs.time.compareTo(rhs.time));
        if (items.size() >= limit) {
            Item del = null;
            for (Item item : items) {
                boolean self = item.sid.equals(LiveService.getInstance().self().getSid());
                if (self) {
                    // The own thumb is never dropped; if only own thumbs remain, del stays null
                    // and the recursion ends even when the limit is still reached.
                    continue;
                }
                del = item;
                break;
            }
            if (del != null) {
                removeThumb(del);
                // The removed member's video is cancelled so its stream stops once it has no view.
                LiveService.getInstance().cancelMemberVideo(getRemoteParticipant(del));
                // keep removing the oldest thumbs until below the limit
                deleteLimitView(limit);
            }

        }else {
            LogUtil.d(TAG, "don't need to delete， limit %d - current ", limit,items.size());
        }
    }

    private ItemClickListener participantClickListener() {
        return item -> renderItemAsPrimary(item);
    }

    private RLLiveUser getRemoteParticipant(Item item) {
        RLLiveUser renderAs = null;
        List<RLLiveUser> members = LiveService.getInstance().getUsers();
        for (RLLiveUser member : members) {
            // No break, so with duplicate sids the last matching user in the list wins; returns
            // null if the member has left.
            if (member.getSid().equals(item.sid)) {
                renderAs = member;
            }
        }
        return renderAs;
    }

    public void removeAllParticipants() {
        // Without a channel, nothing is torn down and the views keep their renderers.
        if (LiveService.getInstance().getChannel() == null) {
            return;
        }
        removeAllThumbs();
        removePrimary();
    }

    /* *******************************************************************************
     * Thumbnail screen
     */

    private String getCurrentSid() {
        // Builds the own camera sid from the user id, the "@1" suffix, the separator and the video
        // stream type value; it is used to tell own-camera entries from others.
        return AppMgr.getUserId() + "@1" + "-#RLYuntx#-" + StreamType.STREAM_TYPE_VIDEO.getValue();
    }

    public void updateThumb(String sid, String identity, String videoId, boolean muted) {
        Item item = findItem(sid, identity);
        if (item != null) {
            ParticipantView remoteMember = getThumb(sid, identity);
            // The renderer for the old track is detached before the id is replaced; otherwise it
            // would stay bound to a view that no longer shows that track.
            removeRender(item.videoId, remoteMember);

            item.videoId = videoId;

            if (!isNullOrNil(item.videoId)) {
                // State 0 means video is shown and 1 means no video, the same codes createThumb
                // and renderAsPrimary use.
                remoteMember.setState(0);
                attachRenderer(item.videoId, remoteMember);
            } else {
                remoteMember.setState(1);
            }

            remoteMember.setMuted(muted);
        }

    }

    public void updateThumb(String sid, String identity, int state, boolean muted) {
        Item item = findItem(sid, identity);
        if (item != null) {
            // The cast assumes every thumb is a ParticipantThumbView, as createThumb makes them; a
            // missing thumb for a found Item would fail here.
            ParticipantThumbView remoteMember = (ParticipantThumbView) getThumb(sid, identity);
            remoteMember.setState(state);
            switch (state) {
                case 0:
                    attachRenderer(item.videoId, remoteMember);
                    break;
                case 1:
                // States 1 and 2 both detach the renderer; any other value only sets the state and
                // leaves the renderer as it was.
                case 2:
                    removeRender(item.videoId, remoteMember);
                    break;
            }

            remoteMember.setMuted(muted);
        }
    }

    public void updateThumb(String sid, String identity,  boolean mirror) {
        Item item = findItem(sid, identity);
        if (item != null) {
            ParticipantThumbView  remoteMember = (ParticipantThumbView) getThumb(sid, identity);
            item.mirror = mirror;
            remoteMember.setMirror(item.mirror);
        }
    }
    /* *******************************************************************************
     * The big picture
     */


    public void renderAsPrimary(Item item) {
        renderAsPrimary(item.sid, item.identity, item.videoId, item.muted, item.mirror);
    }

    public void renderAsPrimary(String sid, String identity, String videoId, boolean muted, boolean mirror) {
        // The previous renderer must be detached from primaryView before primaryItem is replaced,
        // because removeRender needs the old videoId.
        Item previousPrimaryItem = primaryItem;
        Item item = new Item(sid, identity, videoId, muted, mirror);
        if (previousPrimaryItem != null) {
            removeRender(previousPrimaryItem.videoId, primaryView);
        }

        // Assigned before the calls below because isScreenShareSid reads primaryItem.
        primaryItem = item;
        primaryView.setMuted(primaryItem.muted);
        primaryView.setMirror(mirror);
        primaryView.setAnchor(LiveService.getInstance().isAnchor(sid));
        primaryView.setSelf(nullAsNil(sid).equals(LiveService.getInstance().self().getSid()));
        if(isScreenShareSid()){
            // Screen shares are fitted inside the view so the whole shared screen stays visible;
            // camera streams fill the view and may be cropped.
            primaryView.setScaleType(VideoScaleType.ASPECT_FIT.ordinal());
            primaryView.setIdentity(primaryItem.identity, true);
        } else {
            primaryView.setScaleType(VideoScaleType.ASPECT_FILL.ordinal());
            primaryView.setIdentity(primaryItem.identity);
        }
        if (!isNullOrNil(primaryItem.videoId)) {
            // Detaching first keeps the same renderer from being attached twice when the track did
            // not change.
            removeRender(primaryItem.videoId, primaryView);
            primaryView.setState(0);
            attachRenderer(primaryItem.videoId, primaryView);
        } else {
            primaryView.setState(1);
        }
    }

    public void setPrimaryViewNickMargin(int rightMargin, int bottomMargin) {
        if (primaryView != null) {
            primaryView.setNickLayoutMargin(rightMargin, bottomMargin);
        }
    }

    public void removePrimary() {
        if (primaryItem == null) {
            return;
        }
        // Detaches the renderer, shows the no-video state, clears the service's primary member and
        // hides the surface; a later render call must run before anything is shown again.
        removeRender(primaryItem.videoId, primaryView);
        primaryView.setState(1);
        primaryItem = null;
        LiveService.getInstance().setPrimaryMember((RLLiveUser)null);
        showLiveSurfaceView(false);
    }

    public Item getPrimaryItem() {
        return primaryItem;
    }

    /* *******************************************************************************
     * Document sharing
     */

    public boolean startReaderView(RLLiveFile f) {

        // Only one preview at a time; the flag is cleared only by stopReaderView.
        if (mShowFileBrowser) {
            LogUtil.e(TAG, "Currently previewing the document.");
            return false;
        }
        if (mReaderView == null) {
            mReaderView = new TbsReaderView(getContext(), mReaderCallback);
        }

        // The reader view is reused across calls, so it is detached before being inserted again.
        if (mReaderView.getParent() != null) {
            mRootView.removeView(mReaderView);
        }
        addViewToRootParent(mReaderView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Moves the primary video out of the way, either shrinking the player into the thumb row
        // or demoting the primary member to a thumb, before the file is opened.
        dealWithPrimaryView();

        File file = new File(FileAccessor.getFilePathName(), f.getFile_name());
        // This return and the preOpen failure below leave the reader view attached, so isDocShare
        // stays true until stopReaderView is called.
        if (!file.exists()) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", file.getAbsolutePath());
        // The temporary folder is placed under external storage; the file itself is taken from
        // FileAccessor's directory by the file name.
        bundle.putString("tempPath", Environment.getExternalStorageDirectory() + "/" + "TbsReaderTemp");
        mShowFileBrowser = mReaderView.preOpen(f.getFile_type(), false);
        if (mShowFileBrowser) {
            mReaderView.openFile(bundle);
        } else {
            return false;
        }
        return true;
    }

    private void addViewToRootParent(View child, int width, int height) {

        addViewToRootParent(child, new FrameLayout.LayoutParams(width, height));

    }

    private void addViewToRootParent(View child, FrameLayout.LayoutParams params) {
        if (mRootView == null) {
            return;
        }
        int count = mRootView.getChildCount();
        // The child is inserted just below the last existing child, so that last child (in the
        // layout, presumably an overlay) stays on top. With one child or none, nothing is added.
        if (count <= 1) {
            return;
        }
        if (params != null) {
            mRootView.addView(child, count - 1, params);
        } else {
            mRootView.addView(child, count - 1);
        }
    }

    public void stopReaderView() {
        if (mReaderView != null) {
            // The reader is stopped, removed and dropped before the layout is restored, so
            // isDocShare is already false when addPlayView runs below and the player goes back
            // full size into the root.
            mReaderView.onStop();
            if (mRootView != null) {
                mRootView.removeView(mReaderView);
            }
        }
        mReaderView = null;
        mShowFileBrowser = false;
        showLiveSurfaceView(true);
        boolean isConnectMic = LiveService.getInstance().isConnectMic();
        // Without mic connection the row held only the shrunken player; removeAllViews clears the
        // views but not the thumbs map.
        if (!isConnectMic) {
            if (thumbsViewContainer != null) {
                thumbsViewContainer.removeAllViews();
            }
            if (mRenderView instanceof PlayerView) {
                addPlayView((PlayerView) mRenderView);
            }
        } else {
            // With mic connection, primary was cleared when the preview started, so clicking the
            // first thumb promotes a member again.
            ParticipantView firstThumb = getFirstThumb();
            if (firstThumb != null) {
                firstThumb.callOnClick();
            }
        }
    }


    /**
     * The reader's events are ignored.
     */
    private TbsReaderView.ReaderCallback mReaderCallback = (integer, o, o1) -> {
    };

    private void dealWithPrimaryView() {
        if (mRenderView instanceof PlayerView) {
            removePreviousView();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The player is shrunk to 28% of the screen width and 8% of its height; on a 1080×1920
            // display this gives 302×153 pixels after truncation.
            int width = (int) (metrics.widthPixels * 0.28);
            int height = (int) (metrics.heightPixels * 0.08);
            if (thumbsViewContainer != null) {
                thumbsViewContainer.addView(mRenderView, width, height);
            }
        } else {
            if (primaryItem == null) {
                return;
            }
            RLLiveUser member = getRemoteParticipant(primaryItem);
            if (member != null) {
                // The primary member is added as a thumb before removePrimary clears primaryItem,
                // so the member stays on screen in the row.
                addParticipant(member, false);
            }
            removePrimary();
        }
    }


    private void addPlayView(PlayerView exoPlayerView) {
        if (exoPlayerView == null) {
            return;
        }
        // A view can have only one parent, so the player is detached from wherever it was before
        // being placed again.
        if (exoPlayerView.getParent() != null) {
            ((ViewGroup) exoPlayerView.getParent()).removeView(exoPlayerView);
        }
        exoPlayerView.setUseController(false);
        // During document preview the player goes into the thumb row at the reduced size;
        // otherwise it fills the root below the top child.
        if (isDocShare()) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = (int) (metrics.widthPixels * 0.28);
            int height = (int) (metrics.heightPixels * 0.08);
            if (thumbsViewContainer != null) {
                thumbsViewContainer.addView(exoPlayerView, width, height);
            }
        } else {
            addViewToRootParent(exoPlayerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mReaderView != null) {
            // Posted so that the size is passed to the reader after the layout has applied the new
            // configuration.
            mReaderView.post(() -> {
                if (mReaderView != null) {
                    mReaderView.onSizeChanged(getWidth(), getHeight());
                }
            });
        }
    }

    public boolean isDocShare() {
        // Document sharing is defined by the reader view existing, not by mShowFileBrowser, so it
        // is true from the start of startReaderView to stopReaderView.
        return mReaderView != null;
    }

    public void setPrimaryView(View view) {
        // The old external view is detached before the field is overwritten, since afterwards it
        // could no longer be reached.
        removePreviousView();
        this.mRenderView = view;
        if (view instanceof ECTextureViewRenderer) {
            if (primaryView != null) {
                primaryView.setRendererView(view);
            }
        }
        if (view instanceof PlayerView) {
            addPlayView((PlayerView) view);
        }
    }

    public void setThumbsViewTopMargin(int margin) {
        if (thumbsViewContainer != null) {
            // The cast assumes the thumb row's parent is a RelativeLayout, as in the inflated
            // layout.
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) thumbsViewContainer.getLayoutParams();
            layoutParams.topMargin = margin;
            thumbsViewContainer.setLayoutParams(layoutParams);
        }
    }

    private void removePreviousView() {
        // clear history view
        if (mRenderView != null) {
            if (mRenderView.getParent() != null) {
                ((ViewGroup) mRenderView.getParent()).removeView(mRenderView);
            }
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setPrimaryState(int state) {
        if (primaryView != null) {
            primaryView.setState(state);
        }
    }

    public void renderLocalParticipantStub() {
        RLLiveUser user = LiveService.getInstance().self();
        // The own stream is shown as primary with mirror always true, whatever the service's
        // mirror setting.
        renderAsPrimary(user.getSid(), user.getNickName(), user.getUniqueIdentifier(), user.isMicActivated(), true);
    }

    public void switchSpeakerMember(RLLiveUser member) {
        // Active-speaker switching is skipped during document preview or while a screen share
        // holds primary, and also when the room has at most one user.
        if(hasRenderAsPrimaryForce()){
            LogUtil.e(TAG, "Document sharing is currently being viewed. Voice stimulation is ignored.");
            return;
        }
        List<RLLiveUser> users = LiveService.getInstance().getUsers();
        if(users.size() <= 1) {
            return;
        }
        Item primaryItem = getPrimaryItem();
        if (primaryItem != null && member.getSid().equals(primaryItem.sid)) {
            LogUtil.e(TAG, "The current home screen member is talking, ignore %s ", member.getNickName());
            return;
        }
        // Passing null as the track finds the member's thumb by sid alone, since equalsVideo does
        // not compare ids; clicking it swaps that thumb with the primary.
        ParticipantView oldView = getThumb(member.getSid(), null);
        if (oldView != null) {
            oldView.callOnClick();
            LogUtil.e(TAG, "switchSpeakerMember Primary member %s , replace %s", member.getNickName(), oldView.identity);
            return;
        }
        // The member has no thumb, so the old primary will come back as a thumb; the thumbs are
        // first trimmed below three to leave room.
        if (isLimit(3)) {
            deleteLimitView(3);
        }

        addParticipant(member, true);
        LiveService.getInstance().requestMemberVideo(member);
        LogUtil.e(TAG, "switchSpeakerMember Primary member %s ", member.getNickName());

    }

    public void notifyScreenShare(RLLiveUser user, boolean isShared) {
        if(!isShared){
            Item primaryItem = getPrimaryItem();
            // Only when the sharer was primary is the primary cleared, replaced by the first thumb
            // and the screen stream cancelled; in every case the thumbs are then refilled.
            if(primaryItem != null && primaryItem.sid.equals(user.getSid())){
                removePrimary();
                ParticipantView firstThumb = getFirstThumb();
                if(firstThumb != null){
                    firstThumb.callOnClick();
                }
                LiveService.getInstance().cancelMemberVideo(user, true);
            }
            checkLimitOrAddThumb();
            return;
        }
        if(hasRenderAsPrimaryForce()){
            LogUtil.e(TAG, "The home screen is being Shared. The screen share display is not processed.");
            return;
        }
        // Same trimming as in switchSpeakerMember, so the displaced primary fits among the thumbs.
        if (isLimit(3)) {
            deleteLimitView(3);
        }
        addParticipant(user, true);
        // The second argument asks for the screen-share stream instead of the camera stream.
        LiveService.getInstance().requestMemberVideo(user, true);
    }

    private void checkLimitOrAddThumb() {
        // Checked both before and inside the loop, because each addParticipant call can bring the
        // thumbs up to the limit.
        if(isLimit(3)){
            LogUtil.e(TAG, "If the limit is exceeded, no replacement will be added.");
            return;
        }
        List<RLLiveUser> users = LiveService.getInstance().getUsers();
        for(RLLiveUser user : users){
            if(user.equals(LiveService.getInstance().self())){
                LogUtil.e(TAG, "Self, ignore not to deal with");
                continue;
            }
            Item primaryItem = getPrimaryItem();
            if (primaryItem != null && nullAsNil(primaryItem.sid).equals(user.getSid())) {
                LogUtil.e(TAG, "Current member on home screen, ignore");
                continue;
            }
            Item itemThumb = findItem(user.getSid(),user.getUniqueIdentifier());
            if(itemThumb != null){
                LogUtil.e(TAG, "Current member in thumbnail screen, ignore");
                continue;
            }
            if(isLimit(3)){
                LogUtil.e(TAG, "If the limit is exceeded, no replacement will be added.");
                return;
            }
            addParticipant(user, false);
            LiveService.getInstance().requestMemberVideo(user, false);
        }

    }

    void addThumb(Item item) {
        addThumb(item.sid, item.identity, item.videoId, item.muted, item.mirror);
    }

    public void addThumb(String sid, String identity, String videoTrack, boolean muted, boolean mirror) {
        // Four is the hard cap; past it the add is silently dropped, so callers that trim to three
        // or four first leave room.
        if (isLimit(4)) {
            return;
        }
        Item item = new Item(sid, identity, videoTrack, muted, mirror);
        ParticipantView remoteMember = createThumb(item);
        thumbs.put(item, remoteMember);
        thumbsViewContainer.addView(remoteMember);
    }

    public boolean isLimit(int limit) {
        return thumbs != null && thumbs.size() >= limit;
    }

    private ParticipantView createThumb(Item item) {
        ParticipantView remoteMember = new ParticipantThumbView(getContext());
        remoteMember.setAnchor(LiveService.getInstance().isAnchor(item.sid));
        remoteMember.setSelf(nullAsNil(item.sid).equals(LiveService.getInstance().self().getSid()));
        remoteMember.setIdentity(item.identity);
        remoteMember.setMuted(item.muted);
        remoteMember.setMirror(item.mirror);
        // The thumb is disabled, so it does not react to touch; switches happen through
        // callOnClick, which calls the listener directly.
        remoteMember.setEnabled(false);
        // The listener is read at click time, so a replacement set with setListener also applies
        // to thumbs created earlier.
        remoteMember.setOnClickListener(v -> {
            if (listener != null) {
                listener.onThumbClick(item);
            }
        });
        if (!isNullOrNil(item.videoId)) {
            attachRenderer(item.videoId, remoteMember);
            remoteMember.setState(0);
        } else {
            remoteMember.setState(1);
        }
        return remoteMember;
    }

    private boolean hasThumb(String sid, String videoTrack) {
        ParticipantView old = getThumb(sid, videoTrack);
        return old != null;
    }

    private Item findItem(String sid, String videoTrack) {
        Set<Item> items = thumbs.keySet();
        for (Item item : items) {
            // Because equalsVideo accepts any pair, this returns the first Item with a matching
            // sid in HashMap order.
            if (item.sid.equals(sid) && equalsVideo(item.videoId, videoTrack) ) {
                return item;
            }
        }
        return null;
    }

    public ParticipantView getFirstThumb() {
        if (thumbs == null || thumbs.isEmpty()) {
            return null;
        }
        ParticipantView frist = null;
        // Prefers the most recently promoted member if it is back among the thumbs and is not the
        // own camera.
        if (previousPrimaryItem != null && findItem(previousPrimaryItem.sid, previousPrimaryItem.videoId) != null) {
            if (!previousPrimaryItem.sid.equals(getCurrentSid())) {
                frist = getThumb(previousPrimaryItem.sid, previousPrimaryItem.videoId);
            }
        }
        if (frist == null) {
            Set<Map.Entry<Item, ParticipantView>> entries = thumbs.entrySet();
            for (Map.Entry<Item, ParticipantView> entry : entries) {
                // Otherwise takes any thumb that is not the own camera; HashMap order decides
                // which one.
                if (entry.getKey() == null || entry.getKey().sid.equals(getCurrentSid())) {
                    continue;
                }
                frist = entry.getValue();
                break;
            }
        }
        if (frist == null) {
            // Only the own thumb is left, so fall back to it.
            RLLiveUser self = LiveService.getInstance().self();
            frist = getThumb(self.getSid(), self.getUniqueIdentifier());
        }
        return frist;
    }

    public ParticipantView getLastThumb(){
        // With an empty row, getChildAt(-1) returns null and the first-thumb fallback applies; the
        // same happens when the last child is the shrunken player.
        View view = thumbsViewContainer.getChildAt(thumbsViewContainer.getChildCount() - 1);
        if(view instanceof ParticipantView){
            return (ParticipantView)view;
        }
        return getFirstThumb();
    }

    public ParticipantView getThumb(String sid, String videoTrack) {
        Set<Map.Entry<Item, ParticipantView>> entries = thumbs.entrySet();
        for (Map.Entry<Item, ParticipantView> entry : entries) {
            if (entry.getKey() == null) {
                continue;
            }
            if (entry.getKey().sid.equals(sid) && equalsVideo(entry.getKey().videoId, videoTrack) ) {
                return entry.getValue();
            }
        }
        return null;
    }

    public void removeAllThumbs() {
        Set<Map.Entry<Item, ParticipantView>> entries = thumbs.entrySet();
        // Each thumb's renderer is detached and its view removed; the map is cleared only after
        // the loop, so iteration is not disturbed.
        for (Map.Entry<Item, ParticipantView> entry : entries) {
            thumbsViewContainer.removeView(entry.getValue());
            if (entry.getKey() != null) {
                removeRender(entry.getKey().videoId, entry.getValue());
            }
        }
        thumbs.clear();
    }

    public boolean equalsVideo(String v1, String v2) {
        // The comparison result is discarded.
        nullAsNil(v1).equals(nullAsNil(v2));
        // Stream ids are not compared; any two videos count as matching
        return true;
    }

    public void removeThumb(Item item) {
        removeThumb(item.sid, item.videoId);

    }

    void removeThumb(String sid, String videoTrack) {
        Item item = findItem(sid, videoTrack);
        if (item != null) {
            ParticipantView remoteMember = getThumb(sid, videoTrack);
            removeRender(item.videoId, remoteMember);
            thumbsViewContainer.removeView(remoteMember);
            // The Item found is the key to remove, since keys compare by identity.
            thumbs.remove(item);
        }
    }

    public void removeThumbs(String sid) {
        ArrayList<Item> obsoleteItems = new ArrayList<>();
        Set<Map.Entry<Item, ParticipantView>> entries = thumbs.entrySet();
        // Matching Items are collected first and removed after the loop, because removing from
        // thumbs while iterating its entry set would throw ConcurrentModificationException.
        for (Map.Entry<Item, ParticipantView> entry : entries) {
            if (entry.getKey().sid.equals(sid)) {
                obsoleteItems.add(entry.getKey());
                thumbsViewContainer.removeView(entry.getValue());
                String videoTrack = entry.getKey().videoId;
                if (!isNullOrNil(videoTrack)) {
                    detachRenderer(videoTrack, entry.getValue());
                }
            }
        }
        for (Item obsoleteItem : obsoleteItems) {
            thumbs.remove(obsoleteItem);
        }
    }



    private void removeRender(String videoTrack, ParticipantView remoteMember) {
        detachRenderer(videoTrack, remoteMember);
    }

    /**
     * Renders silently nothing when the SDK manager or engine is not ready, or when the view or
     * track is missing.
     */
    protected void attachRenderer(String videoTrack, ParticipantView view) {
        ECVoIPSetupManager ecVoIPSetupManager = ECDevice.getECVoIPSetupManager();
        if (ecVoIPSetupManager == null) {
            LogUtil.e(TAG, "attachRenderer fail , mgr nil.");
            return;
        }
        V3Media v3Media = ecVoIPSetupManager.getV3RtcEngine();
        if (v3Media == null) {
            LogUtil.e(TAG, "attachRenderer fail , V3Media nil.");
            return;
        }

        if (view == null || isNullOrNil(videoTrack)) {
            LogUtil.e(TAG, "attachRenderer fail , ParticipantView nil or videoTrack nil.");
            return;
        }
        // Tracks starting with the own user id and "@1" are the local camera; the service keeps
        // that view as the local renderer.
        if (videoTrack.startsWith(AppMgr.getUserId() + "@1")) {
            v3Media.addLocalRenderer(view);
            LiveService.getInstance().setLocalRenderer(view);
        } else {
            // Remote tracks are split into request id and stream type. For example
            // "abc-#RLYuntx#-2" gives request id "abc" and stream type 2.
            String requestId = getStreamRequestId( videoTrack);
            int streamType = getStreamType(videoTrack);
            v3Media.addRemoteRenderer(requestId, streamType, view);
            LogUtil.d(TAG, "attachRenderer sid %s ,  videoId %s , streamType %d",view.identity, requestId,streamType);
        }
    }

    protected void detachRenderer(String videoTrack, ParticipantView view) {
        ECVoIPSetupManager ecVoIPSetupManager = ECDevice.getECVoIPSetupManager();
        if (ecVoIPSetupManager == null) {
            LogUtil.e(TAG, "detachRenderer fail , mgr nil.");
            return;
        }
        V3Media v3Media = ecVoIPSetupManager.getV3RtcEngine();
        if (v3Media == null) {
            LogUtil.e(TAG, "detachRenderer fail , V3Media nil.");
            return;
        }
        if (view == null || isNullOrNil(videoTrack)) {
            LogUtil.e(TAG, "detachRenderer fail , ParticipantView nil or videoTrack nil.");
            return;
        }
        // Mirrors attachRenderer; removing the local renderer also clears the service's local
        // renderer reference.
        if (videoTrack.startsWith(AppMgr.getUserId() + "@1")) {
            v3Media.removeLocalRenderer(view);
            LiveService.getInstance().setLocalRenderer(null);
        } else {
            String requestId = getStreamRequestId( videoTrack);
            int streamType = getStreamType(videoTrack);
            v3Media.removeRemoteRenderer(requestId, streamType, view);
            LogUtil.d(TAG, "detachRenderer sid %s ,  videoId %s , streamType %d",view.identity, requestId,streamType);
        }
    }

    private int getStreamType(String videoId) {
        if (isNullOrNil(videoId)) {
            LogUtil.e(TAG, "getStreamType fail , videoTrack nil.");
            return StreamType.STREAM_TYPE_VIDEO.getValue();
        }
        // With no separator, or a non-numeric part after it, the video stream type is used.
        String[] split = videoId.split("-#RLYuntx#-");
        if (split.length > 1) {
            return getInt(split[1],StreamType.STREAM_TYPE_VIDEO.getValue());
        }
        return StreamType.STREAM_TYPE_VIDEO.getValue();
    }

    private String getStreamRequestId(String videoId) {
        if (isNullOrNil(videoId)) {
            LogUtil.e(TAG, "getStreamRequestId fail , videoTrack nil.");
            return "";
        }
        // The part before the first separator, or the whole id when there is no separator.
        return  videoId.split("-#RLYuntx#-")[0];
    }


    public interface ItemClickListener {
        void onThumbClick(Item item);
    }

    public Item emptyItem() {
        // Placeholder with empty ids, marked muted and not mirrored.
        return new Item("", "",  "", true,false);
    }

    /**
     * Because thumb objects are saved in a hashMap, keys can be duplicated.
     */
    public static class Item {
        /**
         * Stream sid used for every lookup; getCurrentSid and isScreenShareSid read its suffix.
         */
        public String sid;
        /**
         * Display name shown on the view.
         */
        public String identity;
        /**
         * Track id that picks the renderer; empty means the no-video state.
         */
        public String videoId;
        public boolean muted;
        public boolean mirror;
        /**
         * Creation time in milliseconds; deleteLimitView sorts by it to drop the oldest thumbs
         * first.
         */
        public Long time;

        public Item(String sid, String identity, String videoId, boolean muted, boolean mirror) {
            this.sid = sid;
            this.identity = identity;
            this.videoId = videoId;
            this.muted = muted;
            this.mirror = mirror;
            UpTime();
        }

        /**
         * Called only from the constructor here, so time records when the Item was created.
         */
        public void UpTime() {
            time = System.currentTimeMillis();
        }
    }

}
