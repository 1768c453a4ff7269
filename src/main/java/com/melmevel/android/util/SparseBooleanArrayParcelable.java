/*
 * A SparseBooleanArray that can be passed through a Parcel. writeToParcel writes the entry count,
 * then an int array of keys and a boolean array of values, both in index order. CREATOR reads them
 * back in the same order and puts each pair into a new, empty instance. The copy constructor fills
 * an instance from any existing SparseBooleanArray.
 */
package com.melmevel.android.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

public class SparseBooleanArrayParcelable extends SparseBooleanArray implements Parcelable {

    public static final Creator<SparseBooleanArrayParcelable> CREATOR =
        new Creator<SparseBooleanArrayParcelable>() {
            @Override
            public SparseBooleanArrayParcelable createFromParcel(Parcel in) {
                SparseBooleanArrayParcelable result = new SparseBooleanArrayParcelable();

                // The count comes first so the arrays can be sized before readIntArray and
                // readBooleanArray fill them in place.
                int size = in.readInt();
                int[] keys = new int[size];
                boolean[] values = new boolean[size];

                in.readIntArray(keys);
                in.readBooleanArray(values);

                for (int i = 0; i < size; ++i) {
                    result.put(keys[i], values[i]);
                }

                return result;
            }

            @Override
            public SparseBooleanArrayParcelable[] newArray(int size) {
                return new SparseBooleanArrayParcelable[size];
            }
        };

    public SparseBooleanArrayParcelable() {}

    public SparseBooleanArrayParcelable(SparseBooleanArray copy) {
        // Walks the source by index, so keys arrive in ascending order and each put appends.
        for (int i=0; i<copy.size(); i++){
            int key = copy.keyAt(i);
            put(key, copy.valueAt(i));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int[] keys = new int[this.size()];
        boolean[] values = new boolean[this.size()];

        // Keys and values share one index, so keys[i] and values[i] stay a pair when they are read
        // back.
        for (int i = 0; i < this.size(); ++i) {
            keys[i] = this.keyAt(i);
            values[i] = this.valueAt(i);
        }

        // The write order (count, keys, values) must match the read order in createFromParcel.
        dest.writeInt(this.size());
        dest.writeIntArray(keys);
        dest.writeBooleanArray(values);
    }
}
