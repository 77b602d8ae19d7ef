/*
 * Binds departments to a RecyclerView, writing each name into the row's title view; when built
 * with showAll false, the list shows at most its first four departments.
 */
package com.yuntongxun.plugin.live.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.model.Department;

import java.util.List;

public class DepartmentAdapter extends CommonAdapter<Department> {

    private boolean showAll = true;

    public DepartmentAdapter(Context context, List<Department> datas, boolean showAll) {
        super(context, R.layout.rlytx_select_department_ui_item, datas);
        this.showAll = showAll;
    }

    public DepartmentAdapter(Context context, List<Department> datas) {
        this(context, datas, true);
    }

    @Override
    protected void convert(ViewHolder holder, Department department, int position) {
        TextView textView =  holder.getView(android.R.id.title);
        textView.setText(department.getName());

    }

    @Override
    public int getItemCount() {
        // The cap applies only above four: with showAll false, 7 departments give a count of 4
        // while 3 departments stay at 3; with showAll true the full size is always returned.
        if (getDatas().size() > 4 && !showAll) {
            return 4;
        }
        return super.getItemCount();
    }

}
