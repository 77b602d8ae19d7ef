/*
 * Lets the user pick one watch-limit option from the rows built by WatchLimitHeaderAdapter, with a
 * list of selected departments below them. Row 1 shows an inline password field. Row 2 opens a
 * TicketsWindows dialog whose amount returns through onAmount, and row 3 opens WhiteListSelectUI;
 * the result of that screen, or of SelectedDepartmentUI, refills the department list. initView
 * restores the saved option, password and amount from the app's shared preferences, and the OK
 * menu item validates the password and writes all three back before finishing. Department rows can
 * be swiped to delete them, and tapping a non-header row opens SelectedDepartmentUI.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.core.RecyclerTouchListener;
import com.yuntongxun.plugin.live.model.Department;
import com.yuntongxun.plugin.live.ui.adapter.DepartmentAdapter;
import com.yuntongxun.plugin.live.ui.adapter.WatchLimitAdapter;
import com.yuntongxun.plugin.live.ui.fragment.TicketsWindows;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class WatchLimitUI extends RongXinCompatActivity implements WatchLimitAdapter.OnPasswordInputListener, TicketsWindows.OnAmountAttachListener{

    private static final String TAG = "WatchLimitUI";
    private RecyclerView mRecyclerView;
    private WatchLimitHeaderAdapter mWatchLimitAdapter;

    /**
     * Stays -1 until initView loads the saved index, whose default is 0; this is the value the OK
     * action saves.
     */
    private int mWatchLimitPositionInAdapter = -1;

    /**
     * Kept in step with the inline field through onInputPassword, so OK validates what was typed.
     */
    private String password = null;
    private String amount = null;
    private TicketsWindows mTicketsWindows;
    private static final Pattern REGEX_PASS
            = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6}$");
    private static final Pattern REGEX_PASS_OR
            = Pattern.compile("^[A-Za-z0-9]{6}$");
    private static final Pattern REGEX_LENGTH
            = Pattern.compile("^.{6}$");
    private RecyclerTouchListener mRecyclerTouchListener;
    private static final int REQUEST_CODE = 0X1;

    private List<Department> mSelectDepart = new ArrayList<Department>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.rlytx_watch_limit);
        setActionMenuItem(0, getString(R.string.app_ok), item -> {
                // Only option 1 needs a password, and two checks give distinct hints. REGEX_LENGTH
                // requires exactly six characters, then REGEX_PASS_OR requires all six to be ASCII
                // letters or digits; for example, "ab12!x" passes the first check and fails the
                // second.
                if(mWatchLimitPositionInAdapter == 1) {
                    password = BackwardSupportUtil.nullAsNil(password);
                    if (!REGEX_LENGTH.matcher(password).matches() || BackwardSupportUtil.isNullOrNil(password)) {
                        ToastUtil.showMessage(R.string.rlytx_pass_input_hint);
                        return true;
                    }

                    if(!REGEX_PASS_OR.matcher(password).matches() || BackwardSupportUtil.isNullOrNil(password)) {
                        ToastUtil.showMessage(R.string.rlytx_pass_error_input_hint);
                        return true;
                    }
                }
                // Password and amount are written whatever option is chosen, so their current
                // values, possibly null, replace the saved ones.
                SharedPreferences.Editor edit = getSharedPreferences(AppMgr.getSharePreferenceName(), Activity.MODE_PRIVATE).edit();
                edit.putInt("settings.watch.limit", mWatchLimitPositionInAdapter);
                edit.putString("settings.watch.password", password);
                edit.putString("settings.watch.amount", amount);
                edit.apply();
                finish();

                return true;
        });
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the adapter so later watcher callbacks no longer reach it.
        if(mWatchLimitAdapter != null) mWatchLimitAdapter.setOnPasswordInputListener(null);
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.settings_limit_picker_lv);
        RecyclerView.LayoutManager lm = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(lm);
        // The department adapter shares mSelectDepart, so later changes to that list show through
        // it.
        DepartmentAdapter departAdapter = new DepartmentAdapter(this, this.mSelectDepart, false);
        mWatchLimitAdapter = new WatchLimitHeaderAdapter(this, departAdapter);
        mWatchLimitAdapter.setOnPasswordInputListener(this);
        mRecyclerView.addItemDecoration(RLYuntxUtils.getDivider(this));
        mWatchLimitAdapter.setOnLimitItemClickListener(position -> {
                hideSoftKeyboard();
                // Options 2 and 3 leave the selection unchanged here. Option 2 waits for onAmount,
                // and option 3 opens the white-list picker, whose result refills the department
                // list.
                if (position == 2) {
                    showAmountWindows(position);
                    return;
                }
                if(position == 3) {
                    startActivityForResult(new Intent(this, WhiteListSelectUI.class), REQUEST_CODE);
                    return;
                }
                mWatchLimitPositionInAdapter = position;
                mWatchLimitAdapter.setItemChecked(mWatchLimitPositionInAdapter);
                // Choosing any other option discards an amount that was entered earlier.
                amount = null;
                mWatchLimitAdapter.setAmount(null);
        });
        departAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mWatchLimitPositionInAdapter = getSharedPreferences(AppMgr.getSharePreferenceName(), Activity.MODE_PRIVATE)
                .getInt("settings.watch.limit", 0);
        // The saved amount is restored only when the saved option is 2.
        if(mWatchLimitPositionInAdapter == 2) {
            amount = getSharedPreferences(AppMgr.getSharePreferenceName(), Activity.MODE_PRIVATE)
                    .getString("settings.watch.amount", null);
            mWatchLimitAdapter.setAmount(amount);
        }
        if(mWatchLimitPositionInAdapter == 1) {
            password = getSharedPreferences(AppMgr.getSharePreferenceName(), Activity.MODE_PRIVATE)
                    .getString("settings.watch.password", new String());
        } else {
            // password is still null at this point, so for any option other than 1 this clears the
            // stored password.
            SharedPreferences.Editor edit1 = getSharedPreferences(AppMgr.getSharePreferenceName(), Activity.MODE_PRIVATE).edit();
            edit1.putString("settings.watch.password", password);
            edit1.apply();
        }

        // Both setters run before setAdapter, so the first layout already shows the restored
        // state.
        mWatchLimitAdapter.setPassword(password);
        mWatchLimitAdapter.setItemChecked(mWatchLimitPositionInAdapter);
        mRecyclerView.setAdapter(mWatchLimitAdapter);
        setUpTouchListener();
    }

    private void setUpTouchListener() {
        mRecyclerTouchListener = new RecyclerTouchListener(this, mRecyclerView);
        mRecyclerTouchListener.setClickable(new RecyclerTouchListener.OnRowClickListener() {
            @Override
            public void onRowClicked(int position) {
                LogUtil.d(TAG, "onRowClicked position %d", position);
                // Rows open SelectedDepartmentUI only while the wrapper has a footer, and the
                // picker receives a copy of the current selection.
                if (mWatchLimitAdapter == null
                        || mWatchLimitAdapter.getFootersCount() <= 0) {
                    return;
                }
                Intent intent = new Intent(WatchLimitUI.this, SelectedDepartmentUI.class);
                intent.putExtra("already_select_department", new ArrayList<Department>(mSelectDepart));
                startActivityForResult(intent, REQUEST_CODE);
            }

            @Override
            public void onIndependentViewClicked(int independentViewID, int position) {
                LogUtil.d(TAG, "onIndependentViewClicked position %d", position);
            }
        }).setIgnoredViewTypes(getIgnoredViewTypes()).setSwipeOptionViews(R.id.delete_task)
                .setSwipeable(R.id.rlytx_content, R.id.rlytx_delete_ll, (viewID, position) -> {
                    if (viewID == R.id.delete_task) {
                        // Adapter positions count the headers first; with 4 header rows, for
                        // example, position 5 removes list index 1. The footer is then shown only
                        // while more than 4 departments remain.
                        mSelectDepart.remove(position - mWatchLimitAdapter.getHeadersCount());
                        mWatchLimitAdapter.showFooterView(mSelectDepart != null && mSelectDepart.size() > 4);
                        mWatchLimitAdapter.notifyChanged();
                    }
                });
        mRecyclerView.addOnItemTouchListener(mRecyclerTouchListener);
    }

    /**
     * Builds one slot per header and footer for the row types the touch listener ignores. Each
     * header slot gets 100000 plus its index, and the footer slots stay null.
     */
    private Integer[] getIgnoredViewTypes() {
        if (mWatchLimitAdapter == null) {
            return null;
        }
        int headersCount = mWatchLimitAdapter.getHeadersCount();
        Integer[] types = new Integer[headersCount + mWatchLimitAdapter.getFootersCount()];
        for (int i = 0; i < headersCount; i++) {
            types[i] = 100000 + i;
        }
        return types;
    }

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_watch_limit;
    }

    /**
     * Called by the adapter's watcher on each edit of the password field.
     */
    @Override
    public void onInputPassword(String pass) {
        password = pass;
    }

    private void showAmountWindows(int srcIndex) {
        try {
            // The fragment is reused until onAmount clears it. Its arguments carry the source row
            // and the current amount for prefilling.
            if (mTicketsWindows == null) mTicketsWindows = new TicketsWindows();

            Bundle args = new Bundle();
            args.putInt("srcIndex",srcIndex);
            args.putString("defaultAmount", amount);
            mTicketsWindows.setArguments(args);
            // Shows the dialog only when it is not already added, visible or being removed, so
            // repeated taps do not show it twice.
            if (!mTicketsWindows.isAdded() && !mTicketsWindows.isVisible() && !mTicketsWindows.isRemoving()) {
                mTicketsWindows.show(getSupportFragmentManager(), TicketsWindows.class.getSimpleName());
            }

        } catch (Exception e) {
            LogUtil.printErrStackTrace(TAG, e, "getException");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(TAG, "onActivityResult=" + requestCode);
        if(resultCode != Activity.RESULT_OK) {
            LogUtil.e(TAG, "onActivityResult=" + resultCode);
            return;
        }

        if(data == null) {
            LogUtil.e(TAG, "onActivityResult data nil");
            return;
        }
        // Both pickers use REQUEST_CODE, so either result refills the department list from the
        // same extra.
        switch (requestCode) {
            case REQUEST_CODE:
                // Refilled in place: the department adapter holds this list.
                mSelectDepart.clear();
                mSelectDepart.addAll(data.<Department>getParcelableArrayListExtra("already_select_department"));
                dealWithRecycleView();
                break;

        }


    }

    private void dealWithRecycleView() {
        // The footer is shown for more than 4 departments. getCount still counts the footer, so
        // getCount() - 1 is the footer's position and is made unswipeable. For example, 4 headers
        // plus 5 departments plus the footer gives 10, which pins position 9.
        boolean show = (mSelectDepart != null
                && mSelectDepart.size() > 4);
        mWatchLimitAdapter.showFooterView(show);
        if (show) {
            mRecyclerTouchListener.setUnSwipeableRows(mWatchLimitAdapter.getCount() - 1);
        } else {
            mRecyclerTouchListener.setUnSwipeableRows();
        }
        mWatchLimitAdapter.notifyChanged();
    }
    @Override
    public void onAmount(Bundle args, String amount) {
        this.amount = amount;
        if(BackwardSupportUtil.isNullOrNil(amount)) {
            mWatchLimitPositionInAdapter = 0;
        } else {
            mWatchLimitPositionInAdapter = args.getInt("srcIndex", 2);
        }

        if(mWatchLimitAdapter != null) {
            mWatchLimitAdapter.setAmount(amount);
            mWatchLimitAdapter.setItemChecked(mWatchLimitPositionInAdapter);
            mWatchLimitAdapter.notifyDataSetChanged();
        }
        // Clearing the reference makes the next showAmountWindows build a new dialog.
        if(mTicketsWindows != null) {
            mTicketsWindows.dismissAllowingStateLoss();
            mTicketsWindows = null;
        }
    }
}
