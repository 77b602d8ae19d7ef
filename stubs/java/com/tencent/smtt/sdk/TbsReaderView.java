/*
 * Stand-in for the Tencent X5/TBS document reader view (not served here): it opens the file it is given and shows
 * its name and size; a file it can't read is reported through the callback.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class TbsReaderView extends FrameLayout {
    /** The action told to the callback when the file can't be read; the first argument is the file path. */
    public static final int ACTION_OPEN_FAILED = 1;
    private static final List<String> TYPES = Arrays.asList("doc", "docx", "ppt", "pptx", "xls", "xlsx", "pdf", "txt");
    private final ReaderCallback callback;
    private final TextView contentView;

    public interface ReaderCallback {
        void onCallBackAction(Integer action, Object args, Object result);
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean preOpen(String fileType, boolean download) {
        return fileType != null && TYPES.contains(fileType.toLowerCase());
    }

    public void openFile(Bundle bundle) {
        String path = bundle.getString("filePath");
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || !file.canRead()) {
            contentView.setText(null);
            if (callback != null) {
                callback.onCallBackAction(ACTION_OPEN_FAILED, path, null);
            }
            return;
        }
        contentView.setText(file.getName() + "\n" + Formatter.formatFileSize(getContext(), file.length()));
    }

    public void onSizeChanged(int width, int height) {
        requestLayout();
    }

    public void onStop() {
        contentView.setText(null);
    }
}
