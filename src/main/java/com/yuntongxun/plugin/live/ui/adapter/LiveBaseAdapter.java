/*
 * Holds the shared list, row layout and view holder for the live member adapters, leaving
 * subclasses only to fill a row from one item. A list type chosen with setType and a listener for
 * the item count and the anchor check are exposed to subclasses. Each list change made through
 * updateData or removeDate reports the new size to that listener.
 */
package com.yuntongxun.plugin.live.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.live.R;

import java.util.List;

public abstract class LiveBaseAdapter<T> extends RecyclerView.Adapter<LiveBaseAdapter.ViewHolder> {

    /**
     * List types that subclasses read through mType; mType starts at 0, which matches none of them
     * until setType is called.
     */
    public static final int TYPE_MEMBER = 1;
    public static final int TYPE_GUEST = 2;
    public static final int TYPE_BANNED = 3;

    protected Context mContext;
    private List<T> mData;
    protected int mType;

    protected OnAdapterListener mOnAdapterListener;

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * The list given to the constructor is cleared and refilled, so it must be mutable and the
     * caller sees the change; the new count is reported before the rows are redrawn.
     */
    public void updateData(List<T> data) {
        mData.clear();
        mData.addAll(data);
        notifyChange();
        notifyDataSetChanged();
    }

    public LiveBaseAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mData = data;
        notifyChange();
    }

    /**
     * A null item is ignored without any report; otherwise the count is reported even when the
     * item was not in the list. Rows are not redrawn here, so callers refresh themselves, as the
     * disconnect handler does.
     */
    public void removeDate(T date) {
        if (date == null) {
            return;
        }
        if (mData != null) {
            mData.remove(date);
        }
        notifyChange();
    }

    private void notifyChange() {
        if (mOnAdapterListener != null) {
            mOnAdapterListener.onAdapterCount(mData.size());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.ytx_live_item_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        T data = getItem(position);
        onBindViewHolder(holder, data);
    }

    protected abstract void onBindViewHolder(ViewHolder viewHolder, T data);

    private T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Caches every view of the shared member row; subclasses hide the ones they don't use, and
     * GuestMemberAdapter checks mRoleView for null before touching it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView mAvatar;
        protected TextView mNickName;
        protected ImageView mImgMicView;
        protected ImageView mImgVideoView;
        protected Button mKickView;
        protected Button mMuteView;
        protected TextView mRoleView;
        protected TextView mPositionView;
        protected ImageView mDisconnectMic;

        public ViewHolder(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.ytx_avatar);
            mNickName = itemView.findViewById(R.id.ytx_nickname);
            mPositionView = itemView.findViewById(R.id.ytx_position_tv);
            mImgMicView = itemView.findViewById(R.id.image_mic);
            mImgVideoView = itemView.findViewById(R.id.image_video);
            mDisconnectMic = itemView.findViewById(R.id.image_disconnect);
            mKickView = itemView.findViewById(R.id.ytx_kick);
            mMuteView = itemView.findViewById(R.id.ytx_mute);
            mRoleView = itemView.findViewById(R.id.rlytx_role);
        }

    }

    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        this.mOnAdapterListener = onAdapterListener;
    }

    /**
     * onAdapterCount receives the list size after each change; isAnchor tells subclasses whether
     * the viewer may control other members.
     */
    public interface OnAdapterListener {

        void onAdapterCount(int count);

        boolean isAnchor();

    }

}
