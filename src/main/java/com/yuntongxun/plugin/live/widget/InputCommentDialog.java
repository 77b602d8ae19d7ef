package com.yuntongxun.plugin.live.widget;

/**
 * Comment input: the screen that hosts it keeps the text being written.
 */
public class InputCommentDialog {

    public interface DialogFragmentDataCallback {
        String getCommentText();

        void setCommentText(String content);
    }
}
