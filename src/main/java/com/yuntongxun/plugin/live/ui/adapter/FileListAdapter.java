/*
 * Lists live-session files with an icon, a name and a button that either downloads the file into
 * the local file directory or opens a copy already there. A download click registers this adapter
 * with ProgressManager under the file URL, marks the file as downloading and streams the HTTP body
 * to disk on OkHttp's background thread. Progress reports find the row by URL, store the
 * percentage and refresh that row; the finishing report clears the downloading flag so the next
 * bind shows Open. Failures reset the flag and refresh the whole list on the main thread.
 */
package com.yuntongxun.plugin.live.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.core.download.ProgressListener;
import com.yuntongxun.plugin.live.core.download.ProgressManager;
import com.yuntongxun.plugin.live.core.download.body.RLProgressInfo;
import com.yuntongxun.plugin.live.model.RLLiveFile;
import com.yuntongxun.plugin.live.ui.fragment.LiveFileBrowserFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.ViewHolder> implements ProgressListener  {
    private static final String TAG = "FileListAdapter";
    private Context mContext;
    private List<RLLiveFile> mData;
    private LiveFileBrowserFragment.OnFileBrowserListener mOnFileBrowserListener;
    /**
     * Set by startDownloader to the tips view of the row most recently clicked; each new download
     * overwrites it.
     */
    private TextView mDownloadProgress;

    public FileListAdapter(Context mContext, List<RLLiveFile> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    /**
     * Copies into the list given at construction instead of replacing it, so that list must be
     * mutable and is shared with the caller; because it is cleared before copying, passing that
     * same list in leaves the adapter empty.
     */
    public void updateData(List<RLLiveFile> mData) {
        this.mData.clear();
        this.mData.addAll(mData);
        notifyDataSetChanged();
    }

    public void setOnFileBrowserListener(LiveFileBrowserFragment.OnFileBrowserListener mOnFileBrowserListener) {
        this.mOnFileBrowserListener = mOnFileBrowserListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.rlytx_file_list_item, parent, false));
        viewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.rlytx_transparent));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each row takes one of three states from the disk and the downloading flag: on disk and
        // idle gets Open, not on disk and idle gets Download, and downloading shows only the
        // progress text.
        RLLiveFile file = mData.get(position);
        if(file != null) {
            //文件图标
            holder.iconView.setImageResource(RLYuntxUtils.getFileIcon(file.getFile_name()));
            //文件名称
            holder.titleView.setText(file.getFile_name());
            holder.titleView.setTextColor(mContext.getResources().getColor(R.color.white));
            // The check uses the same directory and bare name the download writes to. The
            // downloading test is needed because the target file exists as soon as copying starts,
            // so a partial file would otherwise show Open.
            if(new File(FileAccessor.getFilePathName(), file.getFile_name()).exists() && !file.isDownloading()) {
                holder.downloadView.setVisibility(View.VISIBLE);
                holder.downloadView.setText(R.string.rlytx_app_open);
                holder.downloadTipsView.setVisibility(View.INVISIBLE);
                holder.downloadView.setOnClickListener(view -> {
                    if(mOnFileBrowserListener != null) {
                        mOnFileBrowserListener.onFileOpen(file);
                    }
                });
            } else {
                if(!file.isDownloading()) {
                    holder.downloadView.setVisibility(View.VISIBLE);
                    holder.downloadTipsView.setVisibility(View.INVISIBLE);
                    holder.downloadView.setText(R.string.rlytx_app_download);
                    holder.downloadView.setOnClickListener(view -> {
                        startDownloader(file, holder.downloadTipsView);
                    });
                } else {
                    holder.downloadView.setVisibility(View.GONE);
                    holder.downloadTipsView.setVisibility(View.VISIBLE);
                    // The value is the last percentage stored by onProgress; for example 42 is
                    // passed as "42%" into the string resource.
                    holder.downloadTipsView.setText(mContext.getString(R.string.ytx_file_download_ing, file.getProgress() + "%"));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView downloadTipsView;
        private Button downloadView;

        public ViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.rlytx_file_icon);
            titleView = view.findViewById(R.id.rlytx_file_name);
            downloadTipsView = view.findViewById(R.id.download_tips);
            downloadView = view.findViewById(R.id.rlytx_download);
        }
    }

    /**
     * Registers this adapter for the file URL before the request starts, so progress reports keyed
     * by that URL reach onProgress. The downloading flag is set before the call is queued, and the
     * client is built through ProgressManager rather than as a plain OkHttp client.
     */
    public void startDownloader(RLLiveFile file, TextView downloadProgress){
        ProgressManager.getInstance().addResponseListener(file.getFile_url(), this);
        final Request request = new Request.Builder().url(file.getFile_url()).get().build();
        mDownloadProgress = downloadProgress;
        final Call call = ProgressManager.getInstance().withDefault().build().newCall(request);

        file.setDownloading(true);

        //若文件不存在进行下载操作
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ProgressManager.getInstance().notifyOnErorr(file.getFile_url(), e);
                onDownloadFailed(file);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is reported to ProgressManager as an IOException carrying the
                // code, for example "HTTP 404", and the row is reset without writing anything.
                if (!response.isSuccessful()) {
                    response.close();
                    ProgressManager.getInstance().notifyOnErorr(file.getFile_url(), new IOException("HTTP " + response.code()));
                    onDownloadFailed(file);
                    return;
                }

                File target;
                try {
                    // A name rejected by resolveDownloadFile is reported as an error and the
                    // response closed before any file is created.
                    target = resolveDownloadFile(file.getFile_name());
                } catch (IOException e) {
                    response.close();
                    ProgressManager.getInstance().notifyOnErorr(file.getFile_url(), e);
                    return;
                }

                InputStream is = response.body().byteStream();

                //创建输出流
                FileOutputStream fos;
                try {
                    // Opening the stream creates or truncates the target, so an earlier copy with
                    // the same name is replaced.
                    fos = new FileOutputStream(target);
                } catch (IOException e) {
                    response.close();
                    ProgressManager.getInstance().notifyOnErorr(file.getFile_url(), e);
                    onDownloadFailed(file);
                    return;
                }

                // Copy failure is recorded in a flag so that the target is deleted only after both
                // streams have been closed in the finally block.
                boolean failed = false;
                try {
                    // Copies the body in 2048-byte chunks. A read or write error is logged, the
                    // partly written target file is deleted and the row offers download again.
                    byte[] buf = new byte[2048];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                } catch (Exception e) {
                    LogUtil.printErrStackTrace(TAG, e, "getException");
                    failed = true;
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                    LogUtil.e(TAG, "流关闭");
                }
                // On success the downloading flag is left alone here; it is cleared by the
                // finishing report delivered to onProgress.
                if (failed) {
                    target.delete();
                    onDownloadFailed(file);
                }
            }
        });
    }

    private void onDownloadFailed(RLLiveFile file) {
        file.setDownloading(false);
        // The refresh is posted to the main looper because this runs on OkHttp's thread; the whole
        // list is refreshed since the row position is not known here.
        new Handler(Looper.getMainLooper()).post(this::notifyDataSetChanged);
    }

    /**
     * Resolves the name inside the download directory and throws when its canonical path leaves
     * that directory. With base /base, "a.pdf" gives /base/a.pdf and passes, while "../x"
     * canonicalises to /x and throws. The appended separator stops a sibling such as /base2 from
     * passing the prefix test against /base.
     */
    private static File resolveDownloadFile(String name) throws IOException {
        String basePath = new File(FileAccessor.getFilePathName(), ".").getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        File target = new File(FileAccessor.getFilePathName(), name);
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    @Override
    public void onProgress(RLProgressInfo progressInfo) {
        // Percentage and finish come from the same report, so the last report both stores the
        // final percentage and clears the downloading flag.
        int progress = progressInfo.getPercent();
        LogUtil.d(TAG, "--Download-- "+progress+" %  "+progressInfo.getSpeed()+" byte/s  "+progressInfo.toString());

        if (progressInfo.isFinish()) {
            LogUtil.d(TAG, "--Download-- finish");
        }

        if (mData != null && mData.size() > 0) {
            // Rows are matched by URL and the loop stops at the first match, so if two entries
            // share a URL only the earlier one is updated.
            for(int i=0; i<mData.size(); i++) {
                RLLiveFile file = mData.get(i);
                if(file.getFile_url().equals(progressInfo.getKey())) {
                    file.setProgress(progress);
                    if(progressInfo.isFinish()) {
                        file.setDownloading(false);
                    }
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onError(long id, Exception e) {
    }

}
