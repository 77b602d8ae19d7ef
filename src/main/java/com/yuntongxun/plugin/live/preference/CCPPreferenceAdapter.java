/*
 * ListView adapter that keeps Preference objects keyed by name and shows them in insertion order.
 * mCopiesPrefKeyIndexLinkeds holds every added key; notifyDataSetChanged rebuilds the visible list
 * mPrefKeyIndexLinkeds from it, leaving out keys placed in mPrefKeys through syncPreferenceGroup.
 * Each rebuild also reloads persistent values from SharedPreferences and picks a background style
 * per row, which getView applies. View types are assigned per class and layout combination, but
 * only until the ListView first asks for the type count, since that count must not grow
 * afterwards. Preferences arrive from CCPPreferenceInflater through addItemFromInflater, and
 * refreshes are held back while a resource is inflating.
 */
package com.yuntongxun.plugin.live.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * 指针适配器
 */
public class CCPPreferenceAdapter extends BaseAdapter implements IPreferenceScreen {

    private final Context mContext;
    private final SharedPreferences mSharedPreferences;
    private final CCPPreferenceInflater mPreferenceInflater;
    private Preference.OnPreferenceChangeListener mListener;

    /**
     * Master order of all added keys, hidden ones included. indexOf searches this list, while
     * positions used by the ListView come from mPrefKeyIndexLinkeds.
     */
    private LinkedList<String> mCopiesPrefKeyIndexLinkeds = new LinkedList<String>();

    /**
     * 指针保存
     */
    private HashMap<String, Preference> mPreferences = new HashMap<String, Preference>();

    /**
     * key
     */
    private HashSet<String> mPrefKeys = new HashSet<String>();

    /**
     * 指针
     */
    private LinkedList<String> mPrefKeyIndexLinkeds = new LinkedList<String>();

    /**
     * 样式类型
     */
    private HashMap<String, Integer> mItemViewTypes = new HashMap<String, Integer>();
    /**
     * Maps "dependency|key" strings, built by getDependencyPrefHashMapKeys, to the dependent
     * preference's key. It is filled in addItemFromInflater.
     */
    private HashMap<String, String> mDependencyPref = new HashMap<String, String>();
    /**
     * Set by the first getViewTypeCount call; after that no new view types are registered.
     */
    private boolean mHasReturnedViewTypeCount = false;
    /**
     * True only inside addPreferencesFromResource, so that each inflated item does not trigger its
     * own refresh.
     */
    private volatile boolean mIsSyncing = false;
    /**
     * Background style for each visible position, rebuilt on every refresh: 1 to 5 pick a
     * background in getView and 0 leaves the view unchanged.
     */
    private int[] mTypes = new int[0];

    public CCPPreferenceAdapter(Context context, SharedPreferences sharedPreferences) {
        this.mContext = context;
        this.mSharedPreferences = sharedPreferences;
        this.mPreferenceInflater = new CCPPreferenceInflater(mContext);
    }

    // /////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////
    // / SP related
    // /////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////

    private static void updatePreference(Preference preference, SharedPreferences sharedPreferences) {
        // Copies stored values into persistent preferences. A checkbox falls back to its current
        // checked state when the key is absent. Dialog and edit preferences fall back to null, and
        // edit preferences also show the value as the summary.
        if (preference instanceof CheckBoxPreference) {
            CheckBoxPreference checkBoxPref = (CheckBoxPreference) preference;
            if (checkBoxPref.isPersistent()) {
                checkBoxPref.setChecked(sharedPreferences.getBoolean
                        (preference.getKey(), checkBoxPref.isChecked()));
            }
        }

        if (preference instanceof DialogPreference) {
            DialogPreference dialogpref = (DialogPreference) preference;
            if (dialogpref.isPersistent()) {
                dialogpref.setValue(sharedPreferences.getString
                        (preference.getKey(), null));
            }
        }

        if (preference instanceof EditPreference) {
            EditPreference editPref = (EditPreference) preference;
            if (editPref.isPersistent()) {
                editPref.setValue(sharedPreferences.getString(
                        preference.getKey(), null));
                editPref.setSummary(editPref.getValue());
            }
        }
    }

    private void checkPreference() {
        HashSet<String> rmPreferences = new HashSet<String>();
        for (int i = 0; i < mPrefKeyIndexLinkeds.size(); i++) {
            Preference currentPref = null;
            if (i == 0) {
                currentPref = mPreferences.get(mPrefKeyIndexLinkeds.get(i));
            } else {
                currentPref = mPreferences.get(mPrefKeyIndexLinkeds.get(i - 1));
            }

            if (!(currentPref instanceof PreferenceCategory)
                    || TextUtils.isEmpty(currentPref.getKey())
                    && (currentPref.getTitle() == null
                    || currentPref.getTitle().toString().trim().length() <= 0)) {
                rmPreferences.add(getPrefKeyInLinked(currentPref));
            }
        }

        mPrefKeyIndexLinkeds.remove(rmPreferences);
    }

    /**
     * Identifies a view type by class and both layout ids: a class X with layout 10 and widget
     * layout 20 gives "XL10W20". Rows sharing this string can recycle each other's views.
     */
    private static String requirePrefKey(Preference pref) {
        return pref.getClass().getName() + "L"
                + pref.getLayoutResource() + "W"
                + pref.getWidgetLayoutResource();
    }

    /**
     * Preferences without a key still get a unique map key from their hash code.
     * removePreference(String) therefore finds them only by this generated key.
     */
    private static String getPrefKeyInLinked(Preference pref) {
        String prefKeyInLinked = null;
        if (!TextUtils.isEmpty(pref.getKey())) {
            prefKeyInLinked = pref.getKey();
        } else {
            prefKeyInLinked = "_anonymous_pref@" + pref.hashCode();
        }

        return prefKeyInLinked;
    }

    private static String getDependencyPrefHashMapKeys(Preference pref) {
        return pref.getDependency() + "|" + pref.getKey();
    }

    // /////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////
    // / Virtual Method [OVREEIDE]
    // /////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////

    @Override
    public long getItemId(int paramInt) {
        return 0;
    }

    @Override
    public Preference getBasePreference(String key) {
        return mPreferences.get(key);
    }

    @Override
    public int getCount() {
        return mPrefKeyIndexLinkeds.size();
    }

    @Override
    public Preference getItem(int paramInt) {
        // Position is an index into the visible list, not the master list.
        return mPreferences.get(mPrefKeyIndexLinkeds.get(paramInt));
    }

    @Override
    public int getItemViewType(int paramInt) {
        // Preferences whose type was registered too late get IGNORE_ITEM_VIEW_TYPE, so the
        // ListView does not recycle views for them.
        Preference pref = getItem(paramInt);
        Integer itemViewType = mItemViewTypes.get(requirePrefKey(pref));
        if (itemViewType == null) {
            return IGNORE_ITEM_VIEW_TYPE;
        }

        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        if (!mHasReturnedViewTypeCount) {
            mHasReturnedViewTypeCount = true;
        }

        // Never below the base value, so an empty adapter still reports at least one type.
        return Math.max(super.getViewTypeCount(), mItemViewTypes.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Preference currentPref = mPreferences.get(mPrefKeyIndexLinkeds.get(position));
        // Every checkbox row gets the activity's change listener on each bind, so setting it later
        // takes effect on the next redraw.
        if (currentPref instanceof CheckBoxPreference) {
            currentPref
                    .setOnPreferenceChangeListener(mListener);
        }

        // convertView is discarded for unregistered types, forcing a fresh view instead of reusing
        // one built for another layout.
        convertView = currentPref
                .getView(!mItemViewTypes.containsKey(requirePrefKey(currentPref)) ?
                        null : convertView, parent);
        int mType = mTypes[position];

        if (mType == 1) {
            convertView.setBackgroundResource(R.drawable.rlytx_comm_list_item_selector);
        } else if (mType == 2) {
            convertView.setBackgroundResource(R.drawable.comm_list_item_selector_no_divider);
        } else if (mType == 3) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.rlytx_normal_bg_color));
        } else if (mType == 4) {
            convertView.setBackgroundResource(R.drawable.list_thicklinecell_bg);
        } else if (mType == 5) {
            convertView.setBackgroundResource(R.drawable.list_item_normal);
        }

        return convertView;
    }

    @Override
    public void addPreferencesFromResource(int paramInt) {
        // Suppresses per-item refreshes during inflation, then does a single refresh at the end.
        mIsSyncing = true;
        mPreferenceInflater.inflate(paramInt, this);
        mIsSyncing = false;
        notifyDataSetChanged();
    }


    // 偏好变更监听
    public void setOnPreferenceChangeListener(
            Preference.OnPreferenceChangeListener listener) {
        // The refresh redraws rows so checkboxes pick up the new listener.
        mListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The visible list is rebuilt from scratch each time from the master order.
        mPrefKeyIndexLinkeds.clear();

        for (String key : mCopiesPrefKeyIndexLinkeds) {
            // Keys put in mPrefKeys through syncPreferenceGroup(key, true) are hidden until synced
            // with false.
            if (mPrefKeys.contains(key)) {
                continue;
            }

            if (mPreferences.get(key) == null) {
                // A key without a preference is still added, only logged.
                LogUtil.e("not found pref by key " + key);
            }

            mPrefKeyIndexLinkeds.add(key);
        }
        checkPreference();

        // Sized to the visible rows, so getView's lookup by position matches the current list.
        mTypes = new int[mPrefKeyIndexLinkeds.size()];

        if (mTypes.length <= 0) {
            return;
        } else if (mTypes.length == 1) {
            // A lone row gets the plain selector background (1), except a checkbox using the
            // standard preference layouts, which gets type 5.
            Preference currentPref = mPreferences.get(mPrefKeyIndexLinkeds.get(0));
            int mLayoutResId = currentPref.getLayoutResource();
            if (mLayoutResId != R.layout.ccp_preference &&
                    mLayoutResId != R.layout.ccp_preference_summary_below) {
                mTypes[0] = 1;
            } else {
                if (currentPref instanceof CheckBoxPreference) {
                    mTypes[0] = 5;
                } else {
                    mTypes[0] = 1;
                }
            }
            updatePreference(mPreferences.get(mPrefKeyIndexLinkeds.get(0)), mSharedPreferences);
            super.notifyDataSetChanged();
            return;
        }

        // Reloads each row's stored value, then maps its layout to a style. Standard layouts give
        // 1, or 5 for checkboxes. Header, footer, catalog, big-button layouts give 3, and the
        // check-icon layout gives 1. The big-text layout gives 3 for title categories and 4
        // otherwise. Any other layout stays 0.
        for (int i = 0; i < mPrefKeyIndexLinkeds.size(); i++) {
            updatePreference(mPreferences.get(mPrefKeyIndexLinkeds.get(i)), mSharedPreferences);

            Preference preference = mPreferences.get(mPrefKeyIndexLinkeds.get(i));
            Preference prePreference = null;

            int mLayoutResId = preference.getLayoutResource();
            if (mLayoutResId == R.layout.ccp_preference ||
                    mLayoutResId == R.layout.ccp_preference_summary_below) {
                if (preference instanceof CheckBoxPreference) {
                    mTypes[i] = 5;
                } else {
                    mTypes[i] = 1;
                }
            } else if (mLayoutResId == R.layout.settings_about_ccp_footer ||
                    mLayoutResId == R.layout.settings_about_ccp_header) {
                mTypes[i] = 3;
            } else if (mLayoutResId == R.layout.ccp_preference_header_catalog
                    || mLayoutResId == R.layout.ccp_preference_catalog
                    || mLayoutResId == R.layout.rlytx_preference_tips_catalog
                    || mLayoutResId == R.layout.rlytx_preference_header_middle_catalog
                    || mLayoutResId == R.layout.rlytx_preference_header_large_catalog) {
                mTypes[i] = 3;
            } else if (mLayoutResId == R.layout.rlytx_preference_big_button) {
                mTypes[i] = 3;
            } else if (mLayoutResId == R.layout.rlytx_preference_check_icon) {
                mTypes[i] = 1;
            } else if (mLayoutResId == R.layout.ccp_preference_info_bigtext) {
                if (i > 1) {
                    prePreference = mPreferences.get(mPrefKeyIndexLinkeds.get(i - 1));
                }

                if (preference instanceof PreferenceTitleCategory) {
                    mTypes[i] = 3;
                } else {
                    mTypes[i] = 4;
                }
            }
        }

        super.notifyDataSetChanged();
    }

    @Override
    public void addItemFromInflater(Preference pref) {
        // -1 appends to the end of the master order.
        addItemFromInflater(pref, -1);
    }

    @Override
    public void addItemFromInflater(Preference pref,
                                    int atIndex) {
        String key = getPrefKeyInLinked(pref);
        mPreferences.put(key, pref);
        // atIndex inserts at that position in the master list, shifting later keys. A key that is
        // already present is stored again, and its preference replaced in the map.
        mCopiesPrefKeyIndexLinkeds
                .add(atIndex == -1 ? mCopiesPrefKeyIndexLinkeds
                        .size() : atIndex, key);
        // Registers a new view type only before the ListView has read the type count. The index is
        // the map size, so types are numbered 0, 1, 2 in order of first appearance.
        if (!mItemViewTypes.containsKey(requirePrefKey(pref))
                && !mHasReturnedViewTypeCount) {
            mItemViewTypes.put(requirePrefKey(pref),
                    mItemViewTypes.size());
        }

        if (pref.getDependency() != null) {
            mDependencyPref.put(getDependencyPrefHashMapKeys(pref),
                    pref.getKey());
        }

        // During inflation the final refresh in addPreferencesFromResource covers this item.
        if (mIsSyncing) {
            return;
        }

        notifyDataSetChanged();
    }

    @Override
    public void syncPreferenceGroup(String key, boolean sync) {
        // true hides the key from the visible list, false shows it again. Each call refreshes.
        if (sync) {
            if (!mPrefKeys.contains(key)) {
                mPrefKeys.add(key);
            }
        } else {
            mPrefKeys.remove(key);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean removePreference(Preference pref) {
        // A null preference, such as an unknown key passed to removePreference(String), leaves
        // everything unchanged and returns false.
        if (pref == null) {
            return false;
        }

        // Removes the first occurrence of the key from the master order and drops it from the
        // hidden set, so re-adding the same key later makes it visible.
        String key = getPrefKeyInLinked(pref);
        mCopiesPrefKeyIndexLinkeds.remove(key);
        mPreferences.remove(key);
        mPrefKeys.remove(pref.getKey());
        notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean removePreference(String key) {
        return removePreference(getBasePreference(key));
    }

    @Override
    public int indexOf(String prefKey) {
        // Returns the position in the master order, counting hidden rows, or -1 when the key is
        // absent.
        return mCopiesPrefKeyIndexLinkeds.indexOf(prefKey);
    }

    @Override
    public void removeAll() {
        // Clears view type registrations nowhere, so types assigned earlier stay valid for rows
        // added again.
        mPrefKeyIndexLinkeds.clear();
        mCopiesPrefKeyIndexLinkeds.clear();
        mPreferences.clear();
        mPrefKeys.clear();
        notifyDataSetChanged();
    }

    @Override
    public int indexOfPrefKeyIndexInLinked(String prefKey) {
        if (mPrefKeyIndexLinkeds == null) {
            return -1;
        }

        // Position among visible rows only, matching the ListView's item positions, not counting
        // list headers.
        return mPrefKeyIndexLinkeds.indexOf(prefKey);
    }
}
