package com.yuntongxun.plugin.live.preference;

/**
 * 设置页面的行集合：按 key 查找、增删行并刷新列表
 */
public interface IPreferenceScreen {

    Preference getBasePreference(String key);

    void addPreferencesFromResource(int xmlResId);

    void addItemFromInflater(Preference pref);

    /**
     * @param atIndex 插入位置，-1 追加到末尾
     */
    void addItemFromInflater(Preference pref, int atIndex);

    /**
     * @param sync true 隐藏该 key 的行，false 重新显示
     */
    void syncPreferenceGroup(String key, boolean sync);

    boolean removePreference(Preference pref);

    boolean removePreference(String key);

    int indexOf(String prefKey);

    void removeAll();

    int indexOfPrefKeyIndexInLinked(String prefKey);

    void notifyDataSetChanged();
}
