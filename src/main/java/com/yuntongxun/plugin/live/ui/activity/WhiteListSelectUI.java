/*
 * Shows a pickable department list with per-row checkboxes, a breadcrumb row of department tabs
 * that scrolls sideways, pull-to-refresh and a search box whose typed text goes to a
 * SearchListFragment. onCreate sets up the search view and then the list, and afterwards builds
 * the root tab or rebuilds the saved tabs. onResume starts a refresh, and loadDepartmentList hands
 * its departments to setListData, which fills the shared mDepartments list, notifies the adapter
 * and updates the empty-state views. mStackLevel holds the id of the department whose tab was last
 * chosen; it is set by breadcrumb clicks and showHierarchy and is saved and restored with the
 * tabs. initNavigationPixelSize must run before any tab is added, because every tab is added with
 * the mLayoutParams it creates.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yuntongxun.live.login.UserManager;
import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.core.RLUserAgent;
import com.yuntongxun.plugin.live.model.Department;
import com.yuntongxun.plugin.live.net.model.RLLiveListBean;
import com.yuntongxun.plugin.live.ui.adapter.LiveHeadAdapter;
import com.yuntongxun.plugin.live.ui.contact.CCPNavigationView;
import com.yuntongxun.plugin.live.ui.contact.CCPRadioButton;
import com.yuntongxun.plugin.live.ui.contact.CCPSmoothHorizontalScrollView;
import com.yuntongxun.plugin.live.ui.fragment.SearchListFragment;
import com.yuntongxun.plugin.live.widget.SearchViewLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WhiteListSelectUI extends RongXinCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "WhiteListSelectUI";

    /**
     * Wraps the WhiteListAdapter; updateEmptyInfo treats its item count as including one header
     * row.
     */
    private LiveHeadAdapter mAdapter;

    private SearchListFragment mSearchListFragment;
    /**
     * The same list instance is given to WhiteListAdapter, so setListData changes it in place and
     * then notifies; assigning a new list here would leave the adapter showing the old one.
     */
    protected List<Department> mDepartments = new ArrayList<>();
    /**
     * Reset to 0 whenever a refresh is running and then pre-incremented, so a refresh always asks
     * for page 1.
     */
    protected int pageNo = 0;

    public static final String ALREADY_SELECT_DEPARTMENT = "already_select_department";
    /**
     * String.valueOf of the root department id 0 gives this tag, and initNavigationView clears
     * every tab when it sees it.
     */
    public static final String TAG_DEFAULT_TAB = "0";

    private View mNavigationRootView;
    private CCPSmoothHorizontalScrollView mSmoothScrollView;
    private int mStackLevel = 0;
    private SwipeRefreshLayout mSwipeLayout;
    private int mParentDeptId = -1;
    private RecyclerView mRecyclerView;
    protected View mEmptyLayout;
    protected TextView mTvEmptyHint;

    /**
     * Runs after initSearchView. It resolves mNavigationView early, so showHierarchy skips its own
     * lookup, and it sizes the tabs before any tab exists.
     */
    private void initView() {
        mNavigationRootView = findViewById(R.id.rlytx_search_root);
        mSmoothScrollView = (CCPSmoothHorizontalScrollView) this
                .findViewById(R.id.rlytx_navigation_scroll_view);
        mNavigationView = (CCPNavigationView) this.findViewById(R.id.rlytx_navigation_view);
        mEmptyLayout = this.findViewById(R.id.empty_layout);
        mTvEmptyHint = (TextView) this.findViewById(R.id.tv_empty_msg);
        mSmoothScrollView.setVisibility(View.VISIBLE);
        initNavigationPixelSize();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A grid with one span lays the departments out as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        mSwipeLayout = findViewById(R.id.swipeLayout);
        mSwipeLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.RED);
        mSwipeLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(manager);
        CommonAdapter<Department> adapter = new WhiteListAdapter(this, mDepartments);
        mAdapter = new LiveHeadAdapter(this, adapter);
        mRecyclerView.setAdapter(mAdapter);
        // updateEmptyInfo later removes this divider while the list is empty and adds one back
        // when data appears.
        mRecyclerView.addItemDecoration(RLYuntxUtils.getDivider(this));
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.rlytx_select_contact);
        initSearchView();
        initView();
        setActionBarShadowVisibility(false);
        // A first creation builds the root tab. On recreation the saved tabs and level are read
        // back from the saved state.
        if (savedInstanceState == null) {
            this.showHierarchy(null);
        } else {
            ArrayList<String> tags = savedInstanceState.getStringArrayList("tab_tags");
            ArrayList<String> names = savedInstanceState.getStringArrayList("tab_names");
            if (tags == null || names == null || tags.isEmpty()) {
                this.showHierarchy(null);
            } else {
                // Stops at the shorter of the two lists. A restored "0" tag clears the row first,
                // and each later tab unchecks the earlier ones, so the last saved tab ends up
                // checked.
                for (int i = 0; i < tags.size() && i < names.size(); i++) {
                    initNavigationView(tags.get(i), names.get(i));
                }
            }
            // Bundle.getInt gives 0 when "level" is missing, which matches the root department id.
            mStackLevel = savedInstanceState.getInt("level");
        }
        // No departments are loaded yet, so this normally shows the empty layout until setListData
        // runs it again.
        this.updateEmptyInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves each tab's tag and text in order. Texts keep the trailing space added in
        // initNavigationView, so on restore they are not padded a second time.
        super.onSaveInstanceState(outState);
        outState.putInt("level", mStackLevel);
        ArrayList<String> tags = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        if (mNavigationView != null) {
            for (int i = 0; i < mNavigationView.getChildCount(); i++) {
                CCPRadioButton tab = (CCPRadioButton) mNavigationView.getChildAt(i);
                tags.add(String.valueOf(tab.getTag()));
                names.add(tab.getText().toString());
            }
        }
        outState.putStringArrayList("tab_tags", tags);
        outState.putStringArrayList("tab_names", names);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting refreshing first makes loadDepartmentList reset pageNo and makes setListData
        // clear the old rows, so each resume replaces the list instead of appending to it. If a
        // refresh is already running, nothing is started.
        if (mSwipeLayout != null && !mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            loadDepartmentList();
        }
    }

    /**
     * Sets up an RLLiveListBean with page size 50 and the next page number, then passes a fixed
     * list of five named departments with member counts to setListData on the same call.
     */
    protected void loadDepartmentList() {
        RLLiveListBean bean = new RLLiveListBean();
        bean.setPageSize(50);
        // Example: while refreshing, pageNo becomes 0 and setPage gets 1; on a later call with no
        // refresh running, pageNo 1 becomes 2.
        if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
            pageNo = 0;
        }
        bean.setPage(++pageNo);
        List<Department> departments = new ArrayList<>();
        Department department = new Department();
        department.setName("研发部");
        department.setCount(12);
        departments.add(department);
        department = new Department();
        department.setName("技术预言部");
        department.setCount(22);
        departments.add(department);
        department = new Department();
        department.setName("产品部");
        department.setCount(5);
        departments.add(department);
        department = new Department();
        department.setName("运营部");
        department.setCount(18);
        departments.add(department);
        department = new Department();
        department.setName("财务部");
        department.setCount(2);
        departments.add(department);
        setListData(departments);
    }

    private CCPNavigationView mNavigationView;
    private int mNavTabHeight;
    private int mNavTabWidth;
    private LinearLayout.LayoutParams mLayoutParams;

    /**
     * Adds one breadcrumb tab carrying a department tag and name. The newest tab is checked, and
     * every earlier tab is unchecked and given a trailing arrow. Tapping an earlier tab pops the
     * tabs back to it.
     */
    private void initNavigationView(final String tag, String deptName) {
        if (TAG_DEFAULT_TAB.equals(tag)) {
            mNavigationView.removeAllViews();
        }

        if (TextUtil.isEmpty(deptName)) {
            deptName = "";
        }

        final CCPRadioButton child = new CCPRadioButton(getActivity(), null,
                R.style.RLStyleTabButton);
        child.setMaxHeight(mNavTabHeight);
        child.setMinimumWidth(mNavTabWidth);
        child.setCompoundDrawablePadding(10);
        // The trailing space is added only once; a saved name that already ends with a space keeps
        // its text.
        child.setViewText(deptName.endsWith(" ") ? deptName : deptName + " ");
        child.setTag(tag);
        child.setClickable(true);

        if (mNavigationView.getChildCount() == 0) {
            // mLayoutParams is one shared object passed to every addView, so this margin also
            // applies to every tab added later.
            mLayoutParams.leftMargin = 0;
            // 第一个选项不显示导航箭头
            child.setCompoundDrawables(null, null, null, null);
            child.setChecked(true);
        } else {
            int childCount = mNavigationView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                child.setPadding(10, 0, 10, 0);
                CCPRadioButton childView = (CCPRadioButton) mNavigationView.getChildAt(i);
                Drawable drawable = ResourceHelper.getDrawable(getActivity(),
                        R.mipmap.rlytx_navigation_icon);
                if (null != drawable) {
                    // setCompoundDrawables draws a drawable only within its bounds, so the bounds
                    // are set to the drawable's minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    childView.setCompoundDrawables(null, null, drawable, null);
                }
                childView.setChecked(false);
            }
            child.setChecked(true);
        }

        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: tabs tagged [0, 5, 7] and a tap on index 1 give deleteCount 2, which
                // removes tabs 5 and 7. mStackLevel then comes from tag "5" through
                // BackwardSupportUtil.getInt with default 0, and showHierarchy re-adds a tab with
                // that id and the tapped tab's text.
                int index = mNavigationView.indexOfChild(view);
                int count = mNavigationView.getChildCount();
                // 如果是最后一个，就不管
                if (index == count - 1) {
                    return;
                }
                if (index >= 0) {
                    int deleteCount = count - index;
                    if (deleteCount - 1 > 0) {
                        mNavigationView.removeViews(index, deleteCount);
                        mStackLevel = BackwardSupportUtil.getInt(tag, 0);
                        showChart(mStackLevel);
                        Department department = new Department();
                        department.setId(mStackLevel);
                        department.setName(child.getText().toString());
                        showHierarchy(department);
                    }
                }
            }
        });
        LogUtil.e(TAG,
                "showHierarchy fail , mStackLevel " + mStackLevel + " deptName " + deptName);

        // When the tab just before the last one has the same tag as the new one, the last tab is
        // removed and the new child is not added. Example: tags [0, 5, 7] and a new tag "5" leave
        // [0, 5]. getChildAt returns null for the negative index used when there are fewer than
        // two tabs, which leads to a plain add.
        int childCount = mNavigationView.getChildCount();
        View childAt = mNavigationView.getChildAt(childCount - 2);

        if (childAt != null && childAt.getTag().equals(tag) && mNavigationView.getChildCount() - 1 > 0) {
            mNavigationView.removeView(mNavigationView.getChildAt(mNavigationView.getChildCount() - 1));
        } else {
            mNavigationView.addView(child, mLayoutParams);
        }
        // The scroll is posted so it runs after layout, once the measured width includes the new
        // tab.
        scrollToLast();
    }

    /**
     * 预计算Tab 高度、宽度和布局参数
     */
    private void initNavigationPixelSize() {
        // Called from both initView and showHierarchy; the null check keeps the sizes from being
        // computed twice.
        if (mLayoutParams == null) {
            mNavTabWidth = ResourceHelper.getDimensionPixelSize(getActivity(),
                    R.dimen.action_bar_height);
            mNavTabHeight = ResourceHelper.getDimensionPixelSize(getActivity(),
                    R.dimen.DefaultTabbarHeight);
            mLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            mLayoutParams.bottomMargin = DensityUtil.getMetricsDensity(getActivity(), 1f);
        }
    }

    /**
     * 将滚动条移到最右边
     */
    private void scrollToLast() {
        mSmoothScrollView.post(() -> mSmoothScrollView.scrollTo(mNavigationView.getMeasuredWidth(), 0));
    }

    /**
     * Only stores the level. On a breadcrumb click, showHierarchy then sets mStackLevel again from
     * the department id.
     */
    public void showChart(int mStackLevel) {
        this.mStackLevel = mStackLevel;
        if (mAdapter == null) {
        }
    }

    /**
     * A null department means the root: id 0 with the company name from UserManager, or "" when
     * there is no client info. An empty name falls back to the app name. Root id 0 becomes tag
     * "0", so the tab row is rebuilt from scratch.
     */
    private void showHierarchy(Department department) {
        if (department == null) {
            department = new Department();
            department.setId(0);
            RLUserAgent clientInfo = UserManager.getClientInfo();
            department.setName(clientInfo == null ? "" : clientInfo.getCompanyname());
        }
        mStackLevel = department.getId();
        if (mNavigationView == null) {
            mNavigationView = (CCPNavigationView) this
                    .getActivity().findViewById(R.id.rlytx_navigation_view);
            this.initNavigationPixelSize();
        }
        String deptName;
        if (TextUtil.isEmpty(department.getName())) {
            deptName = getString(R.string.app_name);
        } else {
            deptName = department.getName();
        }
        initNavigationView(String.valueOf(mStackLevel), deptName);
    }

    /**
     * Does nothing before initView has created the adapter. While refreshing, the new rows replace
     * the old ones and the spinner stops; otherwise they are appended after the existing rows. The
     * header is shown only when at least one department is present.
     */
    protected void setListData(List<Department> liveRooms) {
        if (mAdapter == null) {
            return;
        }
        if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
            mDepartments.clear();
            mSwipeLayout.setRefreshing(false);
        }
        mDepartments.addAll(liveRooms);
        if (mAdapter != null) {
            mAdapter.showHeaderView(mDepartments.size() > 0);
            mAdapter.notifyDataSetChanged();
        }
        this.updateEmptyInfo();
    }

    /**
     * Typed search text is passed to the fragment through setSearchKey. The toggle and text-change
     * listeners only log.
     */
    private void initSearchView() {
        SearchViewLayout searchViewLayout = (SearchViewLayout) findViewById(R.id.search_view_container);
        mSearchListFragment = (SearchListFragment) Fragment.instantiate(getActivity(), SearchListFragment.class.getName());
        searchViewLayout.setExpandedContentSupportFragment(this, mSearchListFragment);
        searchViewLayout.handleToolbarAnimation(getToolBar());
        searchViewLayout.setCollapsedHint(getString(R.string.rlytx_search_input_tips));
        searchViewLayout.setExpandedHint(getString(R.string.rlytx_search_input_tips));

        searchViewLayout.setSearchListener(text -> {
            if (mSearchListFragment != null) {
                mSearchListFragment.setSearchKey(text);
            }
        });

        searchViewLayout.setOnToggleAnimationListener(new SearchViewLayout.OnToggleAnimationListener() {
            @Override
            public void onStart(boolean b) {
                LogUtil.d(TAG, "onStart: expanding %b ", b);
            }

            @Override
            public void onFinish(boolean b) {
                LogUtil.d(TAG, "onFinish: expanding %b ", b);
            }
        });
        searchViewLayout.setSearchBoxListener(new SearchViewLayout.SearchBoxListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.d(TAG, "beforeTextChanged: " + s + "," + start + "," + count + "," + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.d(TAG, "onTextChanged: " + s + "," + start + "," + before + "," + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.d(TAG, "afterTextChanged: " + s);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_contact_list_layout;
    }

    @Override
    public void onRefresh() {
        loadDepartmentList();
    }

    /**
     * Checked rows are kept in a HashSet, so membership depends on Department's equals and
     * hashCode. The set lives in the adapter, so clearing mDepartments on refresh does not clear
     * it.
     */
    public static class WhiteListAdapter extends CommonAdapter<Department> {

        private final Set<Department> mCheckedDepartments = new HashSet<>();

        public WhiteListAdapter(Context context, List<Department> dataList) {
            super(context, R.layout.rlytx_department_list_item, dataList);
        }

        @Override
        protected void convert(ViewHolder holder, Department department, int position) {
            holder.getConvertView().setBackgroundColor(Color.WHITE);
            TextView nameView = (TextView) holder.getView(android.R.id.title);
            CheckBox checkBox = (CheckBox) holder.getView(R.id.rlytx_cb);
            TextView crossView = (TextView) holder.getView(android.R.id.summary);
            ImageView gotoView = (ImageView) holder.getView(R.id.rlytx_goto);
            // A department with a positive count shows its name and count through the
            // rlytx_department_item_str format, for example a count of 12; a count of zero or less
            // shows only the name.
            if (department.getCount() > 0) {
                nameView.setText(mContext.getString(R.string.rlytx_department_item_str,
                        department.getName(), department.getCount()));
            } else {
                nameView.setText(department.getName());
            }
            // The checkbox and arrow follow the checked state kept for this department.
            checkBox.setOnCheckedChangeListener(null);
            // The listener is cleared just before this, because a recycled holder still carries
            // the previous row's listener, and setChecked would otherwise add or remove the wrong
            // department.
            checkBox.setChecked(mCheckedDepartments.contains(department));
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    mCheckedDepartments.add(department);
                } else {
                    mCheckedDepartments.remove(department);
                }
                gotoView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            });
            // The listener does not fire while the row is bound, so the arrow's first state is set
            // here from the restored check.
            gotoView.setVisibility(checkBox.isChecked() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 无数据时的显示
     */
    private void updateEmptyInfo() {
        if (this.isFinishing()) {
            return;
        }

        if (mAdapter == null) {
            LogUtil.e(TAG, "mAdapter is null.");
            return;
        }

        LogUtil.i(TAG, "updateEmptyInfo adapter count:" + mAdapter.getItemCount());
        // 因为默认还有一个头部Item
        if (mAdapter.getItemCount() >= 2) {
            mEmptyLayout.setVisibility(View.GONE);
            if (mRecyclerView.getItemDecorationCount() <= 0) {
                mRecyclerView.addItemDecoration(RLYuntxUtils.getDivider(this));
            }
            mNavigationRootView.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            if (mRecyclerView.getItemDecorationCount() > 0) {
                mRecyclerView.removeItemDecorationAt(0);
            }
            mNavigationRootView.setVisibility(View.GONE);
        }
        // The hint text is set on every call, whichever branch ran.
        mTvEmptyHint.setText(R.string.rlytx_empty);

    }
}
