/*
 * Lists documents in one of two tabs, chosen by the "type" argument: the server file library,
 * loaded page by page through RLLiveHelper, or office files found in a local share folder. Loads
 * start on resume and on pull-to-refresh. A refresh resets the page counter and bumps a sequence
 * number, so replies to older loads are dropped. Results go through setListData, which replaces
 * the list while refreshing and appends otherwise, sets the load-more adapter's mode and toggles
 * the empty view. A long press offers a delete menu that removes the file on the server and then
 * from the list.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.core.RLFileAccessor;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.RLLiveFile;
import com.yuntongxun.plugin.live.net.model.GetFileListRequest;
import com.yuntongxun.plugin.live.ui.adapter.FileDataLoadMoreAdapter;
import com.yuntongxun.plugin.live.ui.adapter.RLFileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileFragment extends CCPFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "FileFragment";

    /**
     * These are the values of the "type" argument: 0 loads from the server and 1 scans the local
     * share folder.
     */
    public static final int TAB_LIBRARY = 0;
    public static final int TAB_LOCAL = 1;
    /**
     * The inner adapter is built over this same list, so changes here show up in the grid once the
     * adapter is notified.
     */
    List<RLLiveFile> mFileList = new ArrayList<>();
    FileDataLoadMoreAdapter mAdapter;
    /**
     * This is the last page requested. loadFileList increments it before use, so the first request
     * after a refresh asks for page 1.
     */
    protected int pageNo = 0;
    /**
     * Bumped on each refresh. A server reply is kept only if this still equals the value captured
     * when its request was made.
     */
    private int mLoadSeq;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private View mEmptyLayout;
    private int mType = TAB_LIBRARY;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives 0, which is TAB_LIBRARY.
            mType = bundle.getInt("type");
        }

        // The views must be found before the adapters, swipe layout and list are set up below.
        initViews();

        RLFileListAdapter adapter = new RLFileListAdapter(getContext(),
                R.layout.rlytx_file_list_item_mine, mFileList, true);
        mAdapter = new FileDataLoadMoreAdapter(this.getActivity(), adapter);
        mAdapter.setOnLoadMoreListener(() -> {
            // 2: load-more mode
            if (mAdapter.getLoadMode() == 2) {
                LogUtil.e(TAG, "onLoadMoreRequested");
                if (mFileList != null) {
                    // This is reached only in mode 2, which setListData sets after a full page of
                    // 50. loadFileList then asks for the next page.
                    loadFileList();
                }
            }

        });

        mRecyclerView.setAdapter(mAdapter);
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mSwipeLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.RED);
        mSwipeLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeLayout.setOnRefreshListener(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(RLYuntxUtils.getDivider(getContext()));
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position from the inner adapter indexes mFileList directly.
                showItemContextMenu(mFileList.get(position), position);
                return true;
            }
        });
        // This runs before any data arrives, so the empty layout shows unless the adapter already
        // reports more than one item.
        updateEmptyInfo();
    }

    private void showItemContextMenu(RLLiveFile liveFile , int position) {
        RXContentMenuHelper contentMenuHelper = new RXContentMenuHelper(getContext());
        contentMenuHelper.setOnCreateActionMenuListener(menu -> menu.add(Menu.NONE, R.string.app_delete));
        contentMenuHelper.setOnActionMenuItemSelectedListener((item, index) -> {
            switch (item.getItemId()) {
                case Menu.NONE:
                    // The entry is removed locally only on success. On failure, false is returned
                    // and the list is left unchanged.
                    RLLiveHelper.getInstance().deleteDoc(liveFile.getFile_id(), new RLLiveHelper.OnResponseListener<String>() {
                        @Override
                        public void onRequestResult(String result) {
                            ToastUtil.show(R.string.rlytx_file_del_suc);
                            if (mAdapter != null) {
                                // The entry is removed by object rather than by index, and only
                                // when the adapter exists.
                                mFileList.remove(liveFile);
                                mAdapter.notifyItemRemoved(position);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        @Override
                        public boolean onRequestFailure(int errorCode, String msg) {
                            return false;
                        }
                    });
                    break;
                default:
            }
        });
        contentMenuHelper.show();
    }

    private void initViews() {

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mEmptyLayout = findViewById(R.id.empty_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ((TextView) findViewById(R.id.rlytx_live_empty_iv)).setText(R.string.rlytx_empty);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips when a refresh is already running. Setting refreshing to true first makes
        // loadFileList treat this as a refresh and restart at page 1.
        if (mSwipeLayout != null && !mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            loadFileList();
        }
    }

    @Override
    public void onRefresh() {
        // The swipe layout is already refreshing when this is called, so loadFileList starts again
        // from page 1.
        loadFileList();
    }


    public void loadFileList() {
        GetFileListRequest request = new GetFileListRequest();
        // Empty name and type filters are sent with every request.
        request.setFile_name("");
        request.setFile_type("");
        // The page size of 50 must match the threshold in setListData that decides whether more
        // pages exist.
        request.setPageSize(50);
        // Example: after two pages pageNo is 2. A refresh sets it to 0, so the increment below
        // requests page 1, while a load-more instead requests page 3.
        if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
            pageNo = 0;
            mLoadSeq++;
        }
        request.setPage(++pageNo);
        onLoadData(request);
    }

    protected void onLoadData(GetFileListRequest data) {
        if (mType == TAB_LIBRARY) {
            // Captured now so the reply can be compared against any refresh that happens while it
            // is in flight.
            final int seq = mLoadSeq;
            RLLiveHelper.getInstance().getFileList(data, new RLLiveHelper.OnResponseListener<List<RLLiveFile>>() {
                @Override
                public void onRequestResult(List<RLLiveFile> rlLiveFiles) {
                    // A null context means the fragment is detached, so the result is dropped. So
                    // is the reply to a load that a later refresh has replaced.
                    if (getContext() == null || seq != mLoadSeq)
                        return;
                    LogUtil.d(TAG, "onLoadComplete success:"
                            + "true ,type: ,rlLiveFiles:"
                            + (rlLiveFiles == null ? " empty list " : rlLiveFiles.size()));
                    setListData(rlLiveFiles);
                }

                @Override
                public boolean onRequestFailure(int errorCode, String msg) {
                    if (getContext() == null || seq != mLoadSeq)
                        return false;
                    setRequestFailure(errorCode, msg);
                    setListData(null);
                    return false;
                }
            });
        } else {
            // The local tab ignores the request and rescans the folder on every load.
            initLocalFileLibrary();
        }
    }

    private void initLocalFileLibrary() {
        File[] files = null;
        if (FileAccessor.isExistExternalStore()) {
            File shareFile = new File(RLFileAccessor.SHARE_PATH);
            if (shareFile.exists()) {
                // If there is no external storage or the share folder is missing, an empty list
                // is passed on.
                files = shareFile.listFiles();
            }
        }
        // listFiles also returns null when the path cannot be listed, and that too ends as an
        // empty list.
        inflateListView(files);
    }

    private void inflateListView(File[] files) {
        List<RLLiveFile> localList = new ArrayList<>();
        if (files != null) {
            for (File curFile : files) {
                RLLiveFile file = new RLLiveFile();
                file.setFile_name(curFile.getName());
                file.setFile_url(curFile.getAbsolutePath());
                // Directories are marked but not added to localList. Only non-hidden files with a
                // share-office extension are listed.
                if (curFile.isDirectory()) {
                    file.isDirectory = true;

                } else {
                    if (RLYuntxUtils.isShareOffice(curFile.getName())) {
                        Drawable d = ResourceHelper.getDrawable(getActivity(), RLYuntxUtils.getFileIcon(curFile.getName()));
                        String ext = RLYuntxUtils.getExtensionName(curFile.getName());
                        file.isDirectory = false;
                        if (d == null) {
                            d = getResources().getDrawable(R.drawable.rlytx_file_ext_doc);
                        }
                        file.setFile_type(ext);
                        if (!file.isHidden()) {
                            localList.add(file);
                        }
                    }
                }
            }
        }
        // Puts directories first and orders the rest with RLLiveFile's own compareTo.
        Collections.sort(localList, (lhs, rhs) -> {
            boolean leftDir = lhs.isDirectory();
            boolean rightDir = rhs.isDirectory();

            if (!leftDir && !rightDir) {
                return lhs.compareTo(rhs);
            } else if (leftDir && rightDir) {
                return lhs.compareTo(rhs);
            } else if (leftDir) {
                return -1;
            } else {
                return 1;
            }
        });
        setListData(localList);
    }

    /**
     * Example: a refresh returning 50 items clears the list, adds them and switches to mode 2. A
     * later page of 12 appends them and switches to mode 1, which ends load-more. Null or empty
     * data also means mode 1.
     */
    protected void setListData(List<RLLiveFile> data) {
        // Results that arrive before onActivityCreated builds the adapter are dropped.
        if (mAdapter == null)
            return;
        if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
            mFileList.clear();
            mSwipeLayout.setRefreshing(false);
        }
        // mode 1: no more data, mode 2: load more
        if (data != null && data.size() > 0) {
            mFileList.addAll(data);
            if (data.size() < 50) {
                mAdapter.switchMode(1);
            } else {
                mAdapter.switchMode(2);
            }
        } else {
            mAdapter.switchMode(1);
        }
        // Local files are read all at once, so load-more stays off for that tab.
        if (mType == TAB_LOCAL) {
            mAdapter.switchMode(1);
        }
        mAdapter.notifyDataSetChanged();
        updateEmptyInfo();
    }

    protected void setRequestFailure(int errorCode, String msg) {
        // Only a failed refresh clears the list. A failed load-more keeps earlier pages, but the
        // empty layout is still made visible.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            mFileList.clear();
            mAdapter.switchMode(1);
            mAdapter.notifyDataSetChanged();
        }
        mEmptyLayout.setVisibility(View.VISIBLE);
    }


    private void updateEmptyInfo() {
        // Skips when the fragment is detached or its activity is finishing.
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mAdapter == null) {
            LogUtil.e(TAG, "mAdapter is null.");
            return;
        }
        LogUtil.i(TAG, "updateEmptyInfo adapter count:" + mAdapter.getItemCount());
        // The adapter's count decides this, not mFileList's size, and a count of exactly 1 still
        // shows the empty layout.
        if (mAdapter.getItemCount() > 1) {
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_file_library_layout;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
