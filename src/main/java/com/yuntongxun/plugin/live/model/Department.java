/*
 * Department record that can travel in a Parcel. The four fields are written and read back in the
 * same fixed order: id, parentId, name, count.
 */
package com.yuntongxun.plugin.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 部门（观看限制的白名单选择）
 */
public class Department implements Parcelable {

    private int id;
    private int parentId;
    private String name;
    private int count;

    public Department() {
    }

    /**
     * Reads must follow the order used in writeToParcel. Reordering either side shifts every field
     * after the change.
     */
    protected Department(Parcel in) {
        id = in.readInt();
        parentId = in.readInt();
        name = in.readString();
        count = in.readInt();
    }

    /**
     * The static CREATOR field is what Android uses to rebuild Department objects, one at a time
     * or as arrays.
     */
    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * parentId has no getter here, but it is still parceled.
     */
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(parentId);
        dest.writeString(name);
        dest.writeInt(count);
    }
}
