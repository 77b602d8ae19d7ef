/*
 * Base activity for settings screens. It backs a ListView with a CCPPreferenceAdapter whose values
 * are stored in the app-wide private SharedPreferences file named after the package. onCreate must
 * run in its fixed order: open the preferences, build the adapter, add an optional header, attach
 * the change listener, inflate the subclass's preference resource, and finally set the adapter and
 * click listeners. Checkbox changes are saved through changeListener. Dialog and edit preferences
 * are saved from the item click listener once their dialog reports new data. Both paths then call
 * the subclass's onPreferenceClick. onResume refreshes the adapter so that rows re-read stored
 * values.
 */
package com.yuntongxun.plugin.live.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.live.R;

/**
 * 设置页面基类
 */
public abstract class CCPPreference extends RongXinCompatActivity {

    private ListView mListView;
    private SharedPreferences mSharedPreferences;
    /**
     * Called after a checkbox value has been saved and on each click of an enabled, selectable,
     * keyed non-checkbox row. The adapter is passed as the screen.
     */
    protected abstract boolean onPreferenceClick(IPreferenceScreen pref, Preference preference);

    public SharedPreferences getSharedPreferences() {
        return this.mSharedPreferences;
    }

    /**
     * Subclasses can override this to supply another adapter; onCreate calls it once with the file
     * opened just before.
     */
    public CCPPreferenceAdapter createPreferenceAdapter(SharedPreferences sharedPreferences) {
        return new CCPPreferenceAdapter(this, sharedPreferences);
    }

    public IPreferenceScreen getIPreferenceScreen() {
        return this.mPreferenceAdapter;
    }

    private CCPPreferenceAdapter mPreferenceAdapter;

    /**
     * The adapter installs this listener on every checkbox row in getView. It saves only
     * persistent checkboxes, writing the checked state under the preference key with a synchronous
     * commit. It returns true only in that case.
     */
    private final Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (preference instanceof CheckBoxPreference) {
                CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
                checkBoxPreference.setChecked(checkBoxPreference.isChecked());
                if (checkBoxPreference.isPersistent()) {
                    // 数据保存
                    mSharedPreferences.edit().putBoolean(
                            checkBoxPreference.getKey(),
                            checkBoxPreference.isChecked()).commit();
                    onPreferenceClick(mPreferenceAdapter, checkBoxPreference);
                    return true;
                }
            }
            return false;
        }
    };

    public final ListView getListView() {
        return mListView;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Uses the same "<package>_preferences" file name with MODE_PRIVATE, so values are shared
        // with any other code reading that file.
        mSharedPreferences = getSharedPreferences(getPackageName() + "_preferences",
                android.content.Context.MODE_PRIVATE);
        mPreferenceAdapter = createPreferenceAdapter(mSharedPreferences);
        // Relies on the content view having been set by the base activity before this point, from
        // getLayoutId; a layout without android.R.id.list makes mListView null.
        mListView = (ListView) findViewById(android.R.id.list);
        int headerId = getHeaderViewId();
        View header = getHeaderView();

        // A header resource id takes precedence over a header view. With neither (-1 and null), no
        // header is added.
        if (headerId != -1) {
            View headerView = getLayoutInflater().inflate(headerId, null);
            mListView.addHeaderView(headerView);
        } else if (header != null) {
            if (header.getLayoutParams() != null) {
                // A ListView header needs AbsListView.LayoutParams, so the existing params are
                // converted. A header view without params is not added; an error is logged
                // instead.
                header.setLayoutParams(new AbsListView.LayoutParams(
                        header.getLayoutParams()));
                mListView.addHeaderView(header);
            } else {
                LogUtil.e(LogUtil.getLogUtilsTag(getClass()),
                        "Notice!!! header.getLayoutParams() is null!!!\n");
            }
        }

        // Set before inflating because the adapter's getView hands this listener to checkbox rows.
        // Setting it also triggers a refresh.
        mPreferenceAdapter.setOnPreferenceChangeListener(changeListener);
        // -1 means the subclass supplies no XML resource and adds preferences itself.
        int id = getPreferencesFromResourceId();
        if (id != -1) {
            mPreferenceAdapter
                    .addPreferencesFromResource(id);
        }

        // Headers were added above before setAdapter, which wraps the adapter so that positions
        // include header rows.
        mListView.setAdapter(mPreferenceAdapter);
        mListView.setOnItemClickListener(mItemClickListener);
        mListView.setOnItemLongClickListener(mItemLongClickListener);
    }

    protected abstract int getPreferencesFromResourceId();

    public void setSelection(int index) {
        mListView.setSelection(index);
    }

    private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // 指针的引用强制转换
            final Preference preference = (Preference) (parent.getAdapter()
                    .getItem(position));

            // Header rows yield a null item from the wrapping adapter and are ignored, as are rows
            // without a key, disabled rows and rows that are not selectable.
            if (preference != null && preference.getKey() != null
                    && preference.isEnabled() && preference.isSelectable()) {
                // Checkboxes are skipped here because their change is handled and saved through
                // changeListener.
                if (!(preference instanceof CheckBoxPreference)) {
                    if (preference instanceof DialogPreference) {
                        final DialogPreference dialogPreference = (DialogPreference) preference;
                        dialogPreference.showDialog();

                        dialogPreference.setOnNotifyDataChangedListener(new Preference.OnNotifyDataChangedListener() {

                            @Override
                            public void notifyDataChanged() {
                                // Runs when the dialog reports new data. A persistent value is
                                // stored as a string under the preference key, then the adapter
                                // refresh makes the row re-read it via updatePreference.
                                if (dialogPreference.isPersistent()) {
                                    getSharedPreferences().edit().putString(
                                            preference.getKey(),
                                            dialogPreference.getValue().toString()).commit();
                                    mPreferenceAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                    // Same flow as the dialog branch; edit rows also show their stored value as
                    // the summary after the refresh.
                    if (preference instanceof EditPreference) {
                        final EditPreference editPreference = (EditPreference) preference;
                        // 修改的时候显示dialog对话框
                        editPreference.showDialog();
                        editPreference.setOnNotifyDataChangedListener(new Preference.OnNotifyDataChangedListener() {

                            @Override
                            public void notifyDataChanged() {
                                if (editPreference.isPersistent()) {
                                    // 保存数据
                                    getSharedPreferences().edit().putString(
                                            preference.getKey(),
                                            editPreference.getValue().toString()).commit();
                                    mPreferenceAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    // 按键处理事件
                    onPreferenceClick(mPreferenceAdapter,
                            preference);
                }
            }
        }
    };

    /**
     * 长按点击事件
     */
    private final AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                       int position, long id) {
            if (position < mListView.getHeaderViewsCount()) {
                return false;
            }
            return false;
        }
    };

    @Override
    protected void onResume() {
        // Refreshing before super.onResume re-reads every visible row's value from
        // SharedPreferences, picking up changes made while the screen was hidden.
        if (isNotifyOnChange()) {
            mPreferenceAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * 通知数据数据改变
     */
    public boolean isNotifyOnChange() {
        // Subclasses can return false to skip the refresh on resume.
        return true;
    }

    /**
     * Return a layout resource id to inflate a list header; -1 means none.
     */
    public int getHeaderViewId() {
        return -1;
    }

    /**
     * Used only when getHeaderViewId returns -1. The view needs layout params to be added.
     */
    public View getHeaderView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ccp_preference_list_content;
    }
}
