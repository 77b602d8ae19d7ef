/*
 * Checks that LiveHeadAdapter places one header row in front of an inner CommonAdapter. Item count
 * and positions shift by one, the header has its own view type, and row clicks report the wrapper
 * position. It also checks that a full refresh and an insert reported by the inner adapter both
 * reach the RecyclerView through the wrapper, with the insert one position lower. The list is
 * measured and laid out by hand so that rows exist for findViewByPosition.
 */
package com.yuntongxun.plugin.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.ui.adapter.LiveHeadAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A list row under LiveHeadAdapter: its header takes position 0, so clicks report data index + 1 (what the list screens subtract). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeaderAndFooterWrapperTest {

    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            R.style.Theme_AppCompat_Light_NoActionBar);

    @Test
    public void headerShiftsPositionsAndClicksReportTheWrapperPosition() {
        List<String> data = new ArrayList<>(Arrays.asList("a", "b", "c"));
        CommonAdapter<String> inner = new CommonAdapter<String>(context, R.layout.rlytx_amount_item, data, true) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                // The tag records which data item a row shows, so the test can identify rows by
                // content.
                holder.getConvertView().setTag(s);
            }
        };
        List<Integer> clicked = new ArrayList<>();
        inner.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                clicked.add(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        LiveHeadAdapter wrapper = new LiveHeadAdapter(context, inner);

        assertEquals(1, wrapper.getHeadersCount());
        // Three data items plus one header gives 4.
        assertEquals(4, wrapper.getItemCount());
        // The header's view type is expected to be 100000, kept apart from the inner adapter's
        // types.
        assertEquals(100000, wrapper.getItemViewType(0));

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(wrapper);
        layout(list);
        // Wrapper position 2 is data index 1, which is "b".
        View rowB = list.getLayoutManager().findViewByPosition(2);
        assertEquals("b", rowB.getTag());
        rowB.performClick();
        // The click reports 2, the wrapper position, not data index 1.
        assertEquals(Arrays.asList(2), clicked);

        // the inner adapter's own change reaches the list through the wrapper
        data.add("d");
        inner.notifyDataSetChanged();
        layout(list);
        // "d" is data index 3, which shows at wrapper position 4.
        assertEquals("d", list.getLayoutManager().findViewByPosition(4).getTag());

        // as does an item it reports inserted, one row lower for the header
        List<Integer> inserted = new ArrayList<>();
        wrapper.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        data.add("e");
        inner.notifyItemInserted(4);
        // The insert at inner index 4 is expected to be reported to the wrapper's observer at 5.
        assertEquals(Arrays.asList(5), inserted);
    }

    private static void layout(RecyclerView list) {
        // An exact 480 by 2000 size leaves room for every row, so all positions are laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }
}
