/*
 * A preference that shows its entries in a list dialog and stores the chosen entry value. The
 * constructor reads the entries and entryValues attributes into a DialogPreferenceAdapter, which
 * maps each value to a SummaryBuilder. showDialog lists the entries with the current value marked.
 * A click dismisses the dialog, sets the value, then notifies the data-changed listener and the
 * change listener in that order. onBindView shows the text of the current value as the summary.
 */
package com.yuntongxun.plugin.live.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.live.R;

import java.util.HashMap;

public class DialogPreference extends Preference {

    private final DialogPreferenceAdapter mAdapter;
    private OnNotifyDataChangedListener mDataChangedListener;
    private RXAlertDialog mListDialog;
    /**
     * The position indexes mEntryValues directly, because the adapter's getItem and getItemId
     * return nothing useful.
     */
    private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mListDialog != null) {
                mListDialog.dismiss();
            }
            setValue(mAdapter.mEntryValues[position]);

            if (mDataChangedListener != null) {
                mDataChangedListener.notifyDataChanged();
            }

            if (mOnChangeListener != null) {
                mOnChangeListener.onPreferenceChange(DialogPreference.this, getValue());
            }
        }
    };

    public DialogPreference(Context context) {
        this(context, null);
    }

    public DialogPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAdapter = new DialogPreferenceAdapter(context);

        // The two attributes are requested together, so index 0 is entries and index 1 is
        // entryValues.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.entries, R.attr.entryValues}, defStyle, 0);
        mAdapter.mEntry = a.getTextArray(0);
        mAdapter.mEntryValues = a.getTextArray(1);
        a.recycle();
        mAdapter.init();
    }

    private Preference.OnPreferenceChangeListener mOnChangeListener;

    /**
     * Kept in this class without calling super; it is invoked only from the dialog's item click,
     * with the newly set value.
     */
    @Override
    public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener onPreferenceChangeListener) {
        mOnChangeListener = onPreferenceChangeListener;
    }

    public void setOnNotifyDataChangedListener(Preference.OnNotifyDataChangedListener onNotifyListener) {
        mDataChangedListener = onNotifyListener;
    }


    public final CharSequence getValue() {
        return mAdapter.value;
    }


    @Override
    protected void onBindView(View view) {
        // The summary is set before super binds the view so the row shows the current entry's
        // text; for a value not in the map the summary is left as it was.
        SummaryBuilder builder = mAdapter.mValues.get(mAdapter.value);
        if (builder != null) {
            setSummary(builder.text);
        }
        super.onBindView(view);
    }

    /**
     * Also records the matching builder's id in title, or -1 when the value is not one of the
     * entry values.
     */
    public void setValue(CharSequence value) {
        mAdapter.value = value;
        final SummaryBuilder builder = mAdapter.mValues.get(value);
        if (builder == null) {
            mAdapter.title = -1;
        } else {
            mAdapter.title = builder.id;
        }
    }

    public void showDialog() {
        // A new ListView and dialog are built on each call; mListDialog keeps only the latest one
        // for dismissal on click.
        ListView lv = (ListView) View.inflate(getContext(), R.layout.ccp_list, null);
        lv.setOnItemClickListener(mItemClickListener);
        lv.setAdapter(mAdapter);
        RXAlertDialog.Builder ClBuilder = new RXAlertDialog.Builder(getContext());
        ClBuilder.setTitle(getTitle().toString()).setCustomView(lv);
        mListDialog = ClBuilder.create();
        mListDialog.show();
        RXDialogMgr.putDialog(getContext(), mListDialog);
    }

    /**
     * Backs the dialog list: mEntry gives row text, mEntryValues the stored values, value the
     * current selection, and mValues maps each value to its builder.
     */
    static final class DialogPreferenceAdapter extends BaseAdapter {

        public static final int DIALOG_SHOW_RADIOBUTTON = 1;
        public static final int DIALOG_SHOW_CHECKBOX = 2;

        private final Context context;
        protected final HashMap<CharSequence, SummaryBuilder> mValues = new HashMap<CharSequence, SummaryBuilder>();
        protected CharSequence[] mEntry;
        protected CharSequence[] mEntryValues;
        protected CharSequence value;
        protected int title;
        /**
         * Fixed to the radio-button style by the constructor, so rows show a radio button checked
         * when the row's value equals the current value.
         */
        private final int mDialogSwitchType;

        public DialogPreferenceAdapter(Context context) {
            this.context = context;
            mDialogSwitchType = DIALOG_SHOW_RADIOBUTTON;
        }

        /**
         * Must run after both arrays are assigned; missing attributes become empty arrays. Each
         * builder's id is 1<<20 with the entry index in the low bits, e.g. index 3 gives 1048579.
         * A value repeated in entryValues keeps only the later entry.
         */
        public void init() {
            if (mEntry == null) {
                mEntry = new CharSequence[0];
            }
            if (mEntryValues == null) {
                mEntryValues = new CharSequence[0];
            }
            int entryLetch = mEntry.length;
            int valueLetch = mEntryValues.length;

            mValues.clear();
            for (int i = 0; i < mEntry.length; i++) {
                SummaryBuilder builder = new SummaryBuilder(1 << 20 | i, mEntry[i]);
                mValues.put(mEntryValues[i], builder);
            }
        }

        @Override
        public int getCount() {
            return mEntryValues.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row without a holder tag is treated like a new row and re-inflated.
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(context, R.layout.ccp_preference_dialog_item, null);
                holder = new ViewHolder();
                holder.mTextView = (TextView) convertView.findViewById(R.id.text);
                holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.check);
                holder.mRadioButton = (RadioButton) convertView.findViewById(R.id.radio);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTextView.setText(mEntry[position]);
            switch (mDialogSwitchType) {
                case DIALOG_SHOW_CHECKBOX:
                    holder.mCheckBox.setVisibility(View.VISIBLE);
                    holder.mRadioButton.setVisibility(View.GONE);
                    holder.mCheckBox.setChecked(mEntryValues[position].equals(value));
                    break;
                case DIALOG_SHOW_RADIOBUTTON:
                    holder.mCheckBox.setVisibility(View.GONE);
                    holder.mRadioButton.setVisibility(View.VISIBLE);
                    holder.mRadioButton.setChecked(mEntryValues[position].equals(value));
                    break;
                default:
                    holder.mCheckBox.setVisibility(View.GONE);
                    holder.mRadioButton.setVisibility(View.GONE);
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            TextView mTextView;
            CheckBox mCheckBox;
            RadioButton mRadioButton;
        }
    }
}
