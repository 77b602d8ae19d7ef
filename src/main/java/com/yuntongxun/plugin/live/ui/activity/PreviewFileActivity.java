/*
 * Takes a file handed over by another app through an ACTION_VIEW intent, shows its name, size and
 * icon, and copies it into the share directory when the save menu item is pressed. onCreate turns
 * the intent's Uri into a local path in filePath. It closes the screen if that path is empty,
 * missing or inside this app's own data directory. The save action checks the same conditions
 * again on a background handler before calling saveFile. That handler is created on the first save
 * and its looper is quit in onDestroy.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.FileUtil;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.core.RLFileAccessor;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 接收第三方应用分享进来的文件
 *
 */
public class PreviewFileActivity extends RongXinCompatActivity {

    private static final String TAG = ".PreStartActivity";

    private ImageView fileIconView;
    private TextView fileNameView;
    private TextView fileSizeView;
    /**
     * Local path resolved from the incoming Uri in onCreate; the save action reads it later, and
     * the screen closes before any save if it stays empty.
     */
    String filePath = null;
    /**
     * Background handler that runs the save work; it stays null until the first save press and is
     * released in onDestroy.
     */
    ECHandlerHelper mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // Only view intents are handled; anything else closes the screen before any view is set
        // up.
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
            finish();
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            finish();
            return;
        }
        setActionBarTitle(getTitle());
        // Save shows a progress dialog, then copies the file on the handler's thread so the read
        // and write stay off the UI thread. The dialog is dismissed on both the rejection path and
        // the success path.
        setActionMenuItem(0, getString(R.string.app_save), item -> {
            showPostingDialog();
            if (mHandler == null) {
                mHandler = new ECHandlerHelper();
            }
            mHandler.postRunnOnThead(new Runnable() {
                @Override
                public void run() {
                    File tempFile = new File(filePath);
                    // The file is checked again at save time because it may have been removed
                    // since onCreate checked it; files under the app's own data directory are
                    // refused.
                    if (!tempFile.exists() || isInsideAppDataDir(tempFile)) {
                        ToastUtil.showMessage(R.string.rlytx_choose_uploadfile_invalidate);
                        dismissDialog();
                        return;
                    }
                    saveFile(filePath, RLYuntxUtils.getFileNameNoEx(tempFile.getName()),
                            RLYuntxUtils.getExtension(filePath));
                    dismissDialog();
                    finish();
                }
            });
            return true;
        });
        // 文件处理逻辑
        String path = FileUtil.getPath(this, data);
        LogUtil.d(TAG, "uri " + data + " , path " + path);
        // For file and content Uris the path comes from the data Uri; for other schemes it comes
        // from an EXTRA_STREAM Uri, if one is present.
        if ("file".equals(data.getScheme()) || "content".equals(data.getScheme())) {
            filePath = path;
        } else {
            // other share from
            if (intent.getExtras() != null && intent.getExtras().containsKey(Intent.EXTRA_STREAM)) {
                filePath = FileUtil.getPath(this, (Uri) intent.getExtras().getParcelable(Intent.EXTRA_STREAM));
            }
        }
        // No path could be resolved, so there is nothing to preview.
        if (BackwardSupportUtil.isNullOrNil(filePath)) {
            finish();
            return;
        }
        File file = new File(filePath);
        if (!file.exists() || isInsideAppDataDir(file)) {
            finish();
            return;
        }
        initView();
        fileNameView.setText(file.getName());
        fileSizeView.setText(getFileSize(file.length()));
        fileIconView.setImageResource(RLYuntxUtils.getFileIcon(file.getName()));
    }

    /**
     * Returns true when the file resolves to the app's data directory or anything beneath it.
     * Canonical paths collapse ".." segments and symbolic links before the comparison. Adding the
     * separator keeps a sibling such as dataDir + "2/x" from matching the prefix. If either path
     * cannot be resolved, the file is treated as inside, so callers reject it.
     */
    private boolean isInsideAppDataDir(File file) {
        try {
            String canonical = file.getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    private void initView() {
        fileNameView = (TextView) findViewById(R.id.rlytx_file_name);
        fileSizeView = (TextView) findViewById(R.id.rlytx_file_size);
        fileIconView = (ImageView) findViewById(R.id.rlytx_file_icon);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quitSafely lets messages already due be handled before the looper stops, so a save that
        // is already queued still runs.
        if (mHandler != null) {
            mHandler.getLooper().quitSafely();
            mHandler = null;
        }
    }

    /**
     * Formats a byte count: below 1024 as plain bytes (500 gives "500bytes"), below 1 MiB as whole
     * kilobytes by integer division (1536 gives "1 KB"), and above that with two decimals (3145728
     * gives "3.00 MB"). A zero length shows the invalid-file toast and returns an empty string.
     */
    private String getFileSize(long l) {
        String size;
        if (l == 0) {
            ToastUtil.showMessage(R.string.rlytx_choose_uploadfile_invalidate);
            size = "";
            return size;
        } else if (l < 1024) {
            size = l + "bytes";
        } else if (l >= 1024 && l < 1024 * 1024) {
            size = (l / 1024) + " KB";
        } else {
            DecimalFormat df = new DecimalFormat("##0.00");
            size = df.format(l / (1024 * 1024.0)) + " MB";
        }
        return size;
    }

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_file_share_from_third_app;
    }

    /**
     * Copies the file into the directory from RLFileAccessor.getSharePath(), creating that
     * directory if it is absent. The whole file is read into memory from offset 0 and written as
     * fileName with fileExt. A non-zero result from copyFile counts as failure and returns false
     * with a toast; success shows the target directory.
     */
    final boolean saveFile(String filePath, String fileName, String fileExt) {
        File path = RLFileAccessor.getSharePath();
        if (null == path) {
            return false;
        }
        if (!path.exists()) {
            path.mkdirs();
        }
        byte[] data = FileUtils.readFlieToByte(filePath, 0, FileUtils.decodeFileLength(filePath));
        if (FileUtils.copyFile(path.getAbsolutePath(), fileName, fileExt, data) != 0) {
            ToastUtil.showMessage(getString(R.string.rlytx_save_file_failed, fileName));
            return false;
        }
        ToastUtil.show(getString(R.string.rlytx_save_file_success, fileName, path.getAbsolutePath()));
        return true;
    }

    @Override
    public boolean enableConvertFromTranslucent() {
        return true;
    }

}
