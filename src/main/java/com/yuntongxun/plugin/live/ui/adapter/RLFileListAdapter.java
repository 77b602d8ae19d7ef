/*
 * Binds RLLiveFile items into rows with a type icon, the file name and a status area driven by the
 * transcoding state. A file still transcoding, or one that failed, shows a tip and no button. A
 * transcoded file shows a presentation button that hands the file to OnFileBrowserListener, or a
 * success tip instead in edit mode.
 */
package com.yuntongxun.plugin.live.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.model.RLLiveFile;
import com.yuntongxun.plugin.live.ui.fragment.LiveFileBrowserFragment;

import java.util.List;

public class RLFileListAdapter extends CommonAdapter<RLLiveFile> {

    /**
     * Read when the button is tapped, so it can be set after binding; a null listener makes taps
     * do nothing.
     */
    private LiveFileBrowserFragment.OnFileBrowserListener mOnFileBrowserListener;

    public void setOnFileBrowserListener(LiveFileBrowserFragment.OnFileBrowserListener listener) {
        mOnFileBrowserListener = listener;
    }

    public RLFileListAdapter(Context context, List<RLLiveFile> datas) {
        // The short constructor uses the default row layout with edit mode off.
        this(context, R.layout.rlytx_file_list_item, datas, false);
    }

    /**
     * Set once by the constructor; when true, a transcoded file shows a success tip instead of the
     * presentation button.
     */
    private boolean edit;

    public RLFileListAdapter(Context context, int layoutId, List<RLLiveFile> datas, boolean edit) {
        super(context, layoutId, datas, true);
        this.edit = edit;
    }

    @Override
    protected void convert(final ViewHolder holder, final RLLiveFile file, final int position) {
        ImageView imgeView = holder.getView(R.id.rlytx_file_icon);
        TextView fileName = holder.getView(R.id.rlytx_file_name);
        TextView downloadTips = holder.getView(R.id.download_tips);
        // Unlike the other views, the button is null-checked in every branch before use.
        Button button = holder.getView(R.id.rlytx_download);
        if (file != null) {
            imgeView.setImageResource(RLYuntxUtils.getFileIcon(file.getFile_name()));
            fileName.setText(file.getFile_name());

            // Transcoding is tested first, then success; any other state is treated as a failure.
            if (file.isTranscoding()) {//正在转码
                downloadTips.setText(R.string.rlytx_trancoding);
                downloadTips.setVisibility(View.VISIBLE);
                if (button != null) {
                    button.setVisibility(View.GONE);
                }
            } else if (file.isTranscodSucc()) {
                if (!edit) {
                    downloadTips.setVisibility(View.GONE);
                    if (button != null) {
                        button.setVisibility(View.VISIBLE);
                        button.setText(R.string.rlytx_document_presentation);
                        //设置监听
                        button.setOnClickListener(v -> {
                            if (mOnFileBrowserListener != null) {
                                mOnFileBrowserListener.onFileOpen(file);
                            }
                        });
                    }
                } else {
                    downloadTips.setVisibility(View.VISIBLE);
                    downloadTips.setText(R.string.rlytx_trancoding_succ);
                    if (button != null) {
                        button.setVisibility(View.GONE);
                        button.setOnClickListener(null);
                    }
                }
            } else {//转码失败
                downloadTips.setText(R.string.rlytx_trancoding_fail);
                downloadTips.setVisibility(View.VISIBLE);
                if (button != null) {
                    button.setVisibility(View.GONE);
                }
            }
        }
    }
}
