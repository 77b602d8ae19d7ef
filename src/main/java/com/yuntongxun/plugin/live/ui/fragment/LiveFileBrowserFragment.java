/*
 * Lists live files in a RecyclerView with pull-to-refresh and load-more paging, inside a dialog
 * built on RLSheetDialogFragment. onResume starts a refresh, and loadFileList then requests pages
 * of 50. A running refresh restarts paging at page 1 and bumps mLoadSeq, so replies to older
 * requests are ignored. setListData clears the list on refresh, appends the page, and picks the
 * adapter mode from whether the page was full. It then updates the empty view.
 * setOnFileBrowserListener must be called before initView, because the listener reaches the list
 * adapter only in initFileList.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.RLLiveFile;
import com.yuntongxun.plugin.live.net.model.GetFileListRequest;
import com.yuntongxun.plugin.live.ui.adapter.FileDataLoadMoreAdapter;
import com.yuntongxun.plugin.live.ui.adapter.RLFileListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *  直播文件
 */
public class LiveFileBrowserFragment extends RLSheetDialogFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "LiveFileBrowserFragment";
    /**
     * Backing list shared with RLFileListAdapter. setListData appends pages to it and clears it on
     * refresh.
     */
    private List<RLLiveFile> mFileList = new ArrayList<>();
    private FileDataLoadMoreAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private View mEmptyLayout;
    private RecyclerView mRecyclerView;
    private OnFileBrowserListener mOnFileBrowserListener;
    /**
     * Last page requested. It starts at 0, so the first load asks for page 1.
     */
    protected int pageNo = 0;
    /**
     * Bumped at each refresh. A reply is used only when the value captured at request time still
     * matches.
     */
    private int mLoadSeq;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 文件列表初始化
     */
    private void initFileList() {
        RLFileListAdapter rlFileListAdapter = new RLFileListAdapter(getContext(), mFileList);
        mAdapter = new FileDataLoadMoreAdapter(getActivity(), rlFileListAdapter);
        mAdapter.setOnLoadMoreListener(() -> {
            // Only mode 2, set after a full page, loads more. Mode 1, set after a short, empty or
            // failed page, stops paging here.
            if (mAdapter.getLoadMode() != 2) {
                return;
            }
            LogUtil.e(TAG, "onLoadMoreRequested");
            if (mFileList != null) {
                loadFileList();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager rlLinearLayoutManager = new LinearLayoutManager(getContext());
        mSwipeLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.RED);
        mSwipeLayout.setDistanceToTriggerSync(300);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeLayout.setOnRefreshListener(this);
        rlLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(rlLinearLayoutManager);
        mRecyclerView.addItemDecoration(RLYuntxUtils.getDarkDivider(getContext()));
        // The file-open listener reaches the adapter only if it was set before this runs.
        if (mOnFileBrowserListener != null) {
            rlFileListAdapter.setOnFileBrowserListener(mOnFileBrowserListener);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View firstCreateRootView, Bundle savedInstanceState) {
        setTitle(R.string.ytx_file_list);
        mSwipeLayout = (SwipeRefreshLayout) firstCreateRootView.findViewById(R.id.swipeLayout);
        mEmptyLayout = firstCreateRootView.findViewById(R.id.empty_layout);
        TextView rlytx_live_empty_iv = (TextView)firstCreateRootView.findViewById(R.id.rlytx_live_empty_iv);
        rlytx_live_empty_iv.setText(R.string.rlytx_empty);

        mRecyclerView = (RecyclerView) firstCreateRootView.findViewById(R.id.recycler_view);
        initFileList();
        GetFileListRequest request = new GetFileListRequest();
        request.setFile_name("");
        request.setFile_type("");
        request.setPage(1);
        request.setPageSize(10);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume triggers a refresh unless one is already running. The refreshing state makes
        // loadFileList restart at page 1.
        if (mSwipeLayout != null && !mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            loadFileList();
        }
    }

    @Override
    public void onRefresh() {
        loadFileList();
    }

    public void loadFileList() {
        GetFileListRequest request = new GetFileListRequest();
        request.setFile_name("");
        request.setFile_type("");
        request.setPageSize(50);

        // After pages 1 to 3, a refresh resets pageNo to 0, so the increment below requests page
        // 1. Bumping mLoadSeq makes any reply still in flight be discarded.
        if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
            pageNo = 0;
            mLoadSeq++;
        }
        pageNo++;
        request.setPage(pageNo);
        onLoadData(request);
    }

    protected void onLoadData(GetFileListRequest request) {
        // Captured at send time so the callback can tell whether a refresh started afterwards.
        final int seq = mLoadSeq;
        RLLiveHelper.getInstance().getFileList(request, new RLLiveHelper.OnResponseListener<List<RLLiveFile>>() {

            @Override
            public void onRequestResult(List<RLLiveFile> response) {
                // Results that arrive after the fragment has left its context are dropped, as are
                // replies to a load that a later refresh has replaced.
                if (getContext() == null || seq != mLoadSeq) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("onLoadComplete success:").append(true)
                        .append(" ,type: ")
                        .append(",rlLiveFiles:")
                        .append(response == null ? " empty list " : response.size());
                LogUtil.d(TAG, sb.toString());

                setListData(response);
            }

            @Override
            public boolean onRequestFailure(int errorCode, String msg) {
                if (getContext() == null || seq != mLoadSeq) {
                    return false;
                }
                setRequestFailure(errorCode, msg);
                // setRequestFailure has already stopped any refresh, so this call does not clear
                // the list again. It only switches to mode 1 and updates the empty view. After a
                // failed load-more that still has rows, updateEmptyInfo hides the empty layout
                // that setRequestFailure just showed.
                setListData(null);
                return false;
            }
        });
    }

    public void setOnFileBrowserListener(OnFileBrowserListener onFileBrowserListener) {
        this.mOnFileBrowserListener = onFileBrowserListener;
    }

    public interface OnFileBrowserListener {
        void onFileOpen(RLLiveFile file);
    }

    /**
     * 非[正确返回]都调用setListData(null)
     */
    protected void setListData(List<RLLiveFile> data) {
        if (mAdapter == null) {
            return;
        }
        // A reply to a refresh replaces the list rather than extending it, and it stops the
        // spinner.
        if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
            mFileList.clear();
            mSwipeLayout.setRefreshing(false);
        }
        if (null != data && data.size() > 0) {
            mFileList.addAll(data);
            // 50 is the page size used by loadFileList. A page of 50 allows another load (mode 2),
            // while a page of 49 ends paging (mode 1).
            if (data.size() < 50) {
                mAdapter.switchMode(1);
            } else {
                mAdapter.switchMode(2);
            }
        } else {
            mAdapter.switchMode(1);
        }
        mAdapter.notifyDataSetChanged();
        updateEmptyInfo();
    }

    protected void setRequestFailure(int errorCode, String msg) {
        // A failure during a refresh empties the list and ends paging. A failure during a
        // load-more keeps the rows already shown.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            mFileList.clear();
            mAdapter.switchMode(1);
            mAdapter.notifyDataSetChanged();
        }
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    private void updateEmptyInfo() {
        // Callbacks can arrive after the fragment has left its activity or while that activity is
        // finishing; in those cases nothing is updated.
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mAdapter == null) {
            LogUtil.e(TAG, "mAdapter is null.");
            return;
        }
        LogUtil.i(TAG, "updateEmptyInfo adapter count:" + mAdapter.getItemCount());
        int count = mAdapter.getItemCount();
        // The layout is hidden only when the count is above one, so a count of exactly 1 still
        // shows the empty view.
        if (count > 1) {
            mEmptyLayout.setVisibility(View.GONE);
        } else
            mEmptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_live_fragment_member;
    }

}
