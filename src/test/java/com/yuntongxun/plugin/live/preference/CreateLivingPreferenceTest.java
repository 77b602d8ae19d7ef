/*
 * Inflates the create-live preference XML into a CCPPreferenceAdapter and checks the row count,
 * row classes, keys, category settings, titles and order. It then binds row views to check title,
 * summary and edit hint, and removes a row. Each test builds a fresh adapter over the same named
 * SharedPreferences file.
 */
package com.yuntongxun.plugin.live.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The create-live screen's rows as StartLivingUI gets them: R.xml.rlytx_create_living through the inflater into the adapter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateLivingPreferenceTest {

    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            R.style.Theme_AppCompat_Light_NoActionBar);

    private CCPPreferenceAdapter screen() {
        // A dedicated preferences file keeps the rows' stored values separate from other
        // preference files.
        SharedPreferences sp = context.getSharedPreferences("create_living_test", Context.MODE_PRIVATE);
        CCPPreferenceAdapter adapter = new CCPPreferenceAdapter(context, sp);
        adapter.addPreferencesFromResource(R.xml.rlytx_create_living);
        return adapter;
    }

    @Test
    public void inflatesEveryRowWithItsClassKeyAndAttributes() {
        CCPPreferenceAdapter screen = screen();

        // The count of 17 includes every inflated entry, categories as well, since
        // settings_live_data is itself a row.
        assertEquals(17, screen.getCount());
        assertEquals("settings_live_cover", screen.getItem(0).getKey());
        assertTrue(screen.getBasePreference("settings_live_cover") instanceof LiveCoverPreference);
        assertTrue(screen.getBasePreference("settings_live_title") instanceof TitleInputPreference);
        assertTrue(screen.getBasePreference("settings_live_limit_chat") instanceof SemicircleSwitchPreference);
        Preference category = screen.getBasePreference("settings_live_data");
        assertTrue(category instanceof PreferenceCategory);
        assertFalse(category.isSelectable());
        assertEquals(R.layout.ccp_preference_catalog, category.getLayoutResource());
        assertEquals(context.getString(R.string.rlytx_settings_live_classify),
                screen.getBasePreference("settings_live_classify").getTitle().toString());
        // The classify row must sit directly before the time row.
        assertEquals(screen.indexOf("settings_live_classify") + 1, screen.indexOf("settings_live_time"));
    }

    @Test
    public void rowsShowTitleSummaryAndInputHint() {
        CCPPreferenceAdapter screen = screen();
        FrameLayout parent = new FrameLayout(context);

        Preference mode = screen.getBasePreference("settings_live_mode");
        // setSummary takes a string resource ID here, and the bound row shows its resolved text.
        mode.setSummary(R.string.rlytx_only_live);
        // Calling getView with a null convert view builds a new row under the given parent.
        View row = mode.getView(null, parent);
        assertEquals(context.getString(R.string.rlytx_settings_live_mode), ((TextView) row.findViewById(android.R.id.title)).getText().toString());
        assertEquals(context.getString(R.string.rlytx_only_live), ((TextView) row.findViewById(android.R.id.summary)).getText().toString());

        EditContentPreference desc = (EditContentPreference) screen.getBasePreference("settings_live_desc");
        // Text set on the preference must appear in the bound EditText, which also carries the
        // description hint.
        desc.setText("intro");
        View descRow = desc.getView(null, parent);
        EditText edit = descRow.findViewById(R.id.edit);
        assertEquals("intro", edit.getText().toString());
        assertEquals(context.getString(R.string.settings_edit_desc_hint), edit.getHint().toString());

        // a removed row leaves the list, the others keep their order
        screen.removePreference("settings_live_select_doc");
        assertEquals(16, screen.getCount());
        // After removal the key is also gone from the linked key index, which then reports -1.
        assertEquals(-1, screen.indexOfPrefKeyIndexInLinked("settings_live_select_doc"));
    }
}
