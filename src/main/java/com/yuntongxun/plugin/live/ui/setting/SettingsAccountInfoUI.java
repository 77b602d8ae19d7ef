/*
 * Fills six labelled text views of the account-info layout with fields of the client info that
 * UserManager.getClientInfo returns, and closes at once when there is none. Each line is its label
 * string formatted with one field value.
 */
package com.yuntongxun.plugin.live.ui.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.yuntongxun.live.login.UserManager;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.RLUserAgent;

/**
 * The signed-in account's details, opened from the mine page: name, account, company,
 * department, phone and email, as the login answer gave them.
 */
public class SettingsAccountInfoUI extends RongXinCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.rlytx_account_info);
        RLUserAgent userAgent = UserManager.getClientInfo();
        // With no client info there is nothing to show; returning keeps the lookups below from
        // running on null.
        if (userAgent == null) {
            finish();
            return;
        }
        setText(R.id.nick_name_tv, R.string.rlytx_account_nick_name, userAgent.getNickName());
        setText(R.id.rlytx_account, R.string.rlytx_account_account, userAgent.getAccount());
        setText(R.id.position, R.string.rlytx_account_company, userAgent.getCompanyname());
        setText(R.id.department, R.string.rlytx_account_department, userAgent.getFullName());
        setText(R.id.rlytx_phone, R.string.rlytx_account_phone, userAgent.getPhone());
        setText(R.id.rlytx_email, R.string.rlytx_account_email, userAgent.getEmail());
    }

    /**
     * Formats value into the label resource as its format argument; a null field shows as an empty
     * value rather than the text null.
     */
    private void setText(int viewId, int labelId, String value) {
        ((TextView) findViewById(viewId)).setText(getString(labelId, value == null ? "" : value));
    }

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_settings_account_info;
    }
}
