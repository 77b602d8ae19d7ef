/*
 * Lets the user browse local storage from an intent-supplied path or the external storage root,
 * then either pick a file to return or upload it. Each listing is read into the shared sFiles
 * list, which FileAdapter renders through a LiveHeadAdapter wrapper that adds a header row, so
 * click positions are one higher than list indexes. In edit mode tapping a file checks it and the
 * OK action button uploads it through RLLiveHelper. Otherwise tapping a file opens a size dialog
 * whose confirmation returns the name and path as the activity result.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.RLSDCardFile;
import com.yuntongxun.plugin.live.ui.adapter.LiveHeadAdapter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileBrowserActivity extends RongXinCompatActivity {
    private static final String TAG = "FileBrowserActivity";


    /**
     * 操作模式
     */
    public static final String EDIT_MODE = "edit_mode";


    /**
     * 返回文件的名称
     */
    public static final String FILE_NAME = "file_name";
    /**
     * Intent key for the starting directory on launch, and for the chosen file's absolute path in
     * the result intent.
     */
    public static final String EXTRA_URI = "file_uri";
    /**
     * This list instance is handed to FileAdapter as its data, so it must be cleared and refilled
     * in place rather than replaced, or the adapter would keep showing the old list.
     */
    protected List<RLSDCardFile> sFiles = new ArrayList<RLSDCardFile>();
    /**
     * 上传文件 listView
     */
    private RecyclerView mListView;

    /**
     * 文件适配器
     */
    protected LiveHeadAdapter mFileAdapter;

    protected FileAdapter mBaseAdapter;

    /**
     * Directory currently listed; it only changes when initializationFileDirectory is given a path
     * that exists.
     */
    public String mFileUri;

    private View mEmptyView;
    /**
     * Upload tips bar, auto-hidden 5 seconds after each showing and suppressed for good once its
     * positive button is pressed.
     */
    private View tipsView;
    private Animation topInAnimation;
    private Animation topOutAnimation;

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_file_browser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.rlytx_title_local_file);
        // An absent or empty extra falls back to the external storage root, so the browser always
        // has a directory to start from.
        mFileUri = getIntent().getStringExtra(EXTRA_URI);
        if (BackwardSupportUtil.isNullOrNil(mFileUri)) {
            mFileUri = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        setActionBarSubTitle(mFileUri);

        tipsView = findViewById(R.id.rlytx_tips);
        mEmptyView = findViewById(R.id.tv_empty_msg);

        topInAnimation = AnimationUtils.loadAnimation(this, R.anim.ytx_alpha_in);
        topOutAnimation = AnimationUtils.loadAnimation(this, R.anim.rlytx_fade_out);

        findViewById(R.id.ytx_positive_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persisting false means later listings pass false to showOrHideTips, so the bar
                // stays hidden across launches.
                ECPreferences.getSharedPreferencesEditor().putBoolean("rlytx_upload_tips", false).commit();
                showOrHideTips(false);
            }
        });

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        mListView = (RecyclerView) findViewById(R.id.settings_limit_picker_lv);
        mListView.setLayoutManager(manager);


        // Edit mode selects files for upload with checkboxes; otherwise a file tap shows details
        // and returns the file to the caller.
        boolean isEdit = getIntent().getBooleanExtra(EDIT_MODE, false);


        mBaseAdapter = new FileAdapter(getActivity(), R.layout.rlytx_file_list_item_mine, sFiles, isEdit);
        // The header wrapper is what the RecyclerView sees, so refreshes go through mFileAdapter
        // while selection state lives in mBaseAdapter.
        mFileAdapter = new LiveHeadAdapter(getActivity(), mBaseAdapter);

        mListView.setAdapter(mFileAdapter);
        mListView.addItemDecoration(RLYuntxUtils.getDivider(this));

        mBaseAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position 0 是列表头
                int finalPosition = position - 1;
               // For example, a tap on the first file row arrives as position 1 and reads sFiles
               // index 0.
               RLSDCardFile file = sFiles.get(finalPosition);
                if (file == null) {
                    return;
                }

                if (!file.isDirectory()) {

                    //选择上传模式
                    if (isEdit) {
                        mBaseAdapter.setCheckIndex(finalPosition);
                        ensureActionMenu();
                        return;
                    }
                    showFileDetails(file);
                } else {
                    // The old selection index would point into the listing being replaced, so it
                    // is cleared before navigating into the directory.
                    mBaseAdapter.setCheckIndex(-1);
                    initializationFileDirectory(file.getAbsolutePath());
                    if (isEdit) {
                        ensureActionMenu();
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Without external storage nothing is listed and sFiles stays empty.
        if (FileAccessor.isExistExternalStore()) {
            initializationFileDirectory(mFileUri);
        }

        if (isEdit) {
            // Menu item id 1 is the OK button; ensureActionMenu shows it only while a file is
            // checked.
            setActionMenuItem(1, getString(R.string.app_ok), new OnActionMenuListener() {
                @Override
                public boolean onMenuItemSelected(MenuItem vMenuItem) {
                    if (mBaseAdapter == null) {
                        return false;
                    }

                    RLSDCardFile file = mBaseAdapter.getCheckIndex();
                    if (file == null) {
                        // With no checked file the press is consumed and nothing happens.
                        return true;
                    }

                    // 上传文件大小上限 50MB
                    if ((new File(file.getAbsolutePath())).length() > 52428800L) {
                        RXDialogMgr.showDialog(FileBrowserActivity.this, null, getString(R.string.rlytx_upload_file_length_limit), null);
                        return true;
                    }
                    showUploadFileLibrary(file);
                    return true;
                }
            }, ActionMenuItem.ActionType.BUTTON);
            ensureActionMenu();
        }
    }


    /**
     * A path that does not exist is ignored, leaving the current directory, subtitle and list
     * unchanged.
     */
    private void initializationFileDirectory(String mFileUri) {
        File file = new File(mFileUri);
        if (!file.exists()) {
            return;
        }
        this.mFileUri = mFileUri;
        setActionBarSubTitle(mFileUri);
        // listFiles returns null for an unreadable directory, which inflateListView turns into an
        // empty list with the empty view shown.
        inflateListView(file.listFiles());
    }

    /**
     * Shows or hides the tips bar, but an empty listing always forces it hidden. Showing cancels
     * any pending auto-hide and schedules a new one 5 seconds out, and the fade-in only plays when
     * the bar was not already visible. Hiding is a no-op when the bar is already gone.
     */
    private void showOrHideTips(boolean showNow) {
        if (tipsView == null) {
            return;
        }

        if (mEmptyView.getVisibility() == View.VISIBLE) {
            tipsView.setVisibility(View.GONE);
            return;
        }

        if (showNow) {
            tipsView.removeCallbacks(hideTopBarRunnable);
            if (tipsView.getVisibility() != View.VISIBLE) {
                tipsView.startAnimation(topInAnimation);
            }
            tipsView.setVisibility(View.VISIBLE);
            tipsView.postDelayed(hideTopBarRunnable, 5000);
        }
        if (!showNow) {
            if (tipsView.getVisibility() == View.GONE) {
                return;
            }
            tipsView.startAnimation(topOutAnimation);
            tipsView.setVisibility(View.GONE);
        }
    }

    private Runnable hideTopBarRunnable = new Runnable() {
        @Override
        public void run() {
            showOrHideTips(false);
        }
    };

    /**
     * Keeps the OK button's visibility in step with the checked file and redraws the list so the
     * checkboxes reflect the current index.
     */
    private void ensureActionMenu() {
        if (mBaseAdapter == null) {
            return;
        }
        RLSDCardFile file = mBaseAdapter.getCheckIndex();
        setSingleActionMenuItemVisibility(1, file != null);
        if (mFileAdapter != null) {
            mFileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uploads the file with JSON metadata after showing a progress dialog. On success the activity
     * finishes with RESULT_OK and no data. On failure the dialog closes and a toast shows the
     * error code while the user stays on the page.
     */
    private void showUploadFileLibrary(RLSDCardFile file) {
        if (file == null || BackwardSupportUtil.isNullOrNil(file.getAbsolutePath())) {
            return;
        }

        showPostingDialog();
        final String filePath = file.getAbsolutePath();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("roomId", "-1");
        jsonObject.put("userId", AppMgr.getUserId());
        jsonObject.put("fileName", (new File(filePath)).getName());
        // The current time in milliseconds, as a string, serves as the request id.
        jsonObject.put("reqId", System.currentTimeMillis() + "");
        jsonObject.put("fileType", "1");
        jsonObject.put("extOpts", "");
        RLLiveHelper.getInstance().upload(filePath, jsonObject.toJSONString(), new RLLiveHelper.OnResponseListener<String>() {
            @Override
            public void onRequestResult(String result) {
                dismissDialog();
                ToastUtil.show(R.string.rlytx_file_upload_suc);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public boolean onRequestFailure(int error, String msg) {
                dismissDialog();
                ToastUtil.show(getString(R.string.rlytx_file_upload_fail_params , error));
                return true;
            }
        });

    }


    /**
     * Rebuilds sFiles from a raw directory listing. Only directories and names accepted by
     * RLYuntxUtils.isShareOffice are kept, and hidden entries are dropped. Directories get the
     * document icon; office files get their type icon, falling back to the document icon when no
     * drawable resolves. Entries are sorted directories first, then by compareTo within each
     * group. The adapter is then refreshed and the empty view and tips bar updated.
     */
    private void inflateListView(File[] files) {
        final ArrayList<File> list = new ArrayList<File>();
        if (sFiles == null) {
            sFiles = new ArrayList<>();
        }
        sFiles.clear();
        if (files != null) {
            Drawable drawable = null;
            for (File file : files) {
                RLSDCardFile sdCardFile = new RLSDCardFile();
                sdCardFile.fileName = file.getName();
                sdCardFile.absolutePath = file.getAbsolutePath();
                if (file.isDirectory()) {
                    drawable = getResources().getDrawable(R.drawable.rlytx_file_ext_doc);
                    sdCardFile.isDirectory = true;
                } else if (RLYuntxUtils.isShareOffice(file.getName())) {
                    drawable = ResourceHelper.getDrawable(getActivity(), RLYuntxUtils.getFileIcon(file.getName()));
                    sdCardFile.isDirectory = false;

                    if (drawable == null) {
                        drawable = getResources().getDrawable(R.drawable.rlytx_file_ext_doc);
                    }

                } else {
                    // Any other regular file is skipped before an entry is added, so unsupported
                    // types never appear.
                    continue;
                }
                if (sdCardFile.isHidden() == false) {
                    list.add(file);
                    sdCardFile.drawable = drawable;
                    sFiles.add(sdCardFile);
                }
            }
        }
        Collections.sort(list, new Comparator<File>() {
            public int compare(File arg0, File arg1) {
                boolean isDir0 = arg0.isDirectory();
                boolean isDir1 = arg1.isDirectory();
                if (isDir0 || isDir1) {
                    if (isDir0 && isDir1) {
                        return arg0.compareTo(arg1);
                    }
                    if (isDir0) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
                return arg0.compareTo(arg1);
            }

        });
        // A directory always sorts before a file; two directories or two files fall back to
        // RLSDCardFile.compareTo.
        Collections.sort(sFiles, new Comparator<RLSDCardFile>() {
            public int compare(RLSDCardFile arg0, RLSDCardFile arg1) {
                boolean isDir0 = arg0.isDirectory();
                boolean isDir1 = arg1.isDirectory();
                if (isDir0 || isDir1) {
                    if (isDir0 && isDir1) {
                        return arg0.compareTo(arg1);
                    }
                    if (isDir0) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
                return arg0.compareTo(arg1);
            }

        });
        mFileAdapter.notifyDataSetChanged();

        // The empty view must be set before showOrHideTips runs, because that method reads its
        // visibility to decide whether the tips may show.
        mEmptyView.setVisibility(sFiles == null || sFiles.size() <= 0 ? View.VISIBLE : View.GONE);
        showOrHideTips(ECPreferences.getSharedPreferences().getBoolean("rlytx_upload_tips", true));
    }

    /**
     * Confirms a picked file before returning it. Files missing on disk are ignored, and
     * zero-length files are rejected with a toast.
     */
    private void showFileDetails(RLSDCardFile sdCardFile) {
        if (sdCardFile == null && FileAccessor.isExistExternalStore() == false) {
            return;
        }
        File file = new File(sdCardFile.getAbsolutePath());
        if (!file.exists()) {
            return;
        }

        final String fileName = file.getName();
        final String filePath = file.getAbsolutePath();
        long fileLen = file.length();

        if (fileLen == 0) {
            ToastUtil.showMessage(R.string.rlytx_choose_uploadfile_invalidate);
            return;
        }

        // Size text is chosen by range. For example, 500 gives "500bytes"; 1536 gives "1 KB"
        // because the division is integer; 1572864 gives "1.50 MB" through the two-decimal format.
        String fileSize = null;
        if (fileLen < 1024) {
            fileSize = fileLen + "bytes";
        } else if (fileLen >= 1024 && fileLen < 1048576) {
            fileSize = fileLen / 1024 + " KB";
        } else {
            double fpsize = (double) fileLen / 1048576;
            DecimalFormat df = new DecimalFormat("##0.00");
            fileSize = df.format(fpsize) + " MB";
        }

        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.rlytx_file_name) + fileName + "\n" + getString
                (R.string.rlytx_file_size) + fileSize).setPositiveButton(R.string.app_ok, new RXAlertDialog.OnDialogButtonClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra(FILE_NAME, fileName);
                intent.putExtra(EXTRA_URI, filePath);
                // The caller receives the name under FILE_NAME and the absolute path under
                // EXTRA_URI with RESULT_OK.
                getActivity().setResult(RESULT_OK, intent);
                dialog.dismiss();
                getActivity().finish();

            }
        }).setNegativeButton(R.string.app_cancel, null);
        builder.create().show();
    }

    /**
     * Binds each RLSDCardFile row and tracks a single checked item by its index in the data list,
     * where -1 means none.
     */
    public static class FileAdapter extends CommonAdapter<RLSDCardFile> {

        private int index = -1;
        private boolean edit = false;

        public FileAdapter(Context context, int layoutId, List<RLSDCardFile> datas, boolean edit) {
            super(context, layoutId, datas, true);
            this.edit = edit;
        }

        /**
         * 选中位置
         *
         * @param index 选中 position
         */
        public void setCheckIndex(int index) {
            // Every set redraws the list, so the previous checkbox clears and the new one is
            // checked.
            this.index = index;
            notifyDataSetChanged();
        }

        public RLSDCardFile getCheckIndex() {
            // An out-of-range or negative index yields null, which callers treat as no file
            // selected.
            if (index < 0 || index >= getItemCount()) {
                return null;
            }
            return mData.get(index);
        }

        @Override
        protected void convert(ViewHolder holder, final RLSDCardFile o, int position) {

            ImageView mFileIconView = holder.getView(R.id.rlytx_file_icon);
            TextView mFileNameView = holder.getView(R.id.rlytx_file_name);
            CheckBox cb = holder.getView(R.id.rlytx_cb);

            View mDownloadView = holder.getView(R.id.download_tips);
            mDownloadView.setVisibility(View.GONE);

            mFileIconView.setImageDrawable(o.drawable);
            mFileNameView.setText(o.fileName);
            if (cb != null) {
                cb.setVisibility(edit ? View.VISIBLE : View.GONE);
                // The position here includes the header row, so it is shifted by one to match the
                // data-list index stored by the click listener.
                cb.setChecked(index == (position - 1));
            }
        }
    }
}
