/*
 * Shows the departments passed in under "already_select_department" and returns them through the
 * OK menu item. The list from the intent goes straight to DepartmentAdapter, which is wrapped in
 * LiveHeadAdapter, so the display and the result share one list. A RecyclerTouchListener adds
 * swipe handling that reveals a delete option under each row's content.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.core.RecyclerTouchListener;
import com.yuntongxun.plugin.live.model.Department;
import com.yuntongxun.plugin.live.ui.adapter.DepartmentAdapter;
import com.yuntongxun.plugin.live.ui.adapter.LiveHeadAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectedDepartmentUI extends RongXinCompatActivity {
    private RecyclerView mRecyclerView;
    private List<Department> dataList;
    private RecyclerTouchListener touchListener;
    protected LiveHeadAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_affiliation_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.rlytx_watch_white_list_summary);
        // The listener reads dataList only when clicked, after it is assigned below. It returns a
        // copy as "already_select_department" (the key WatchLimitUI reads) with RESULT_OK.
        setActionMenuItem(0, getString(R.string.app_ok),
                item -> {
                    Intent intent = new Intent();
                    intent.putExtra("already_select_department", new
                            ArrayList(dataList));
                    setResult(RESULT_OK, intent);
                    finish();
                    return false;
                }, ActionMenuItem.ActionType.TEXT);
        // The same list object is displayed and later copied into the result.
        dataList = getIntent().getParcelableArrayListExtra("already_select_department");

        mRecyclerView = (RecyclerView) findViewById(R.id.affiliationRV);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mRecyclerView.addItemDecoration(RLYuntxUtils.getDivider(this));

        final DepartmentAdapter baseAdapter = new DepartmentAdapter(this, dataList);
        mAdapter = new LiveHeadAdapter(this, baseAdapter);
        mRecyclerView.setAdapter(mAdapter);
        setUpTouchListener();
    }

    /**
     * Rows of view type 100000 are not swipeable; swiping rlytx_content reveals rlytx_delete_ll,
     * with delete_task as the option view. The click and swipe callbacks leave dataList as it is,
     * so OK returns the list that was received.
     */
    private void setUpTouchListener() {
        touchListener = new RecyclerTouchListener(this, mRecyclerView);
        touchListener
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {

                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {
                    }
                })
                .setIgnoredViewTypes(100000)
                .setSwipeOptionViews(R.id.delete_task)
                .setSwipeable(R.id.rlytx_content, R.id.rlytx_delete_ll, (viewID, position) -> {
                    int deleteTask = R.id.delete_task;
                });
        mRecyclerView.addOnItemTouchListener(touchListener);
    }
}
