/*
 * Wraps a long database id in a value object that Android can send through a Parcel. Equality and
 * hashing depend on the id alone, and the Parcel carries only that long, so CREATOR rebuilds an
 * equal object.
 */
package com.melmevel.android.database;

import android.os.Parcel;
import android.os.Parcelable;

public class DBIdentifier implements Parcelable {

    public static final Parcelable.Creator<DBIdentifier> CREATOR =
            new Parcelable.Creator<DBIdentifier>() {
                public DBIdentifier createFromParcel(Parcel pc) {
                    // Reads exactly the one long written by writeToParcel; both must change
                    // together.
                    return new DBIdentifier(pc.readLong());
                }

                public DBIdentifier[] newArray(int size) {
                    return new DBIdentifier[size];
                }
            };
    protected long id;

    public DBIdentifier(long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets subclasses with the same id compare equal.
        if (!(o instanceof DBIdentifier)) return false;

        DBIdentifier that = (DBIdentifier) o;

        return id == that.id;

    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, as Long.hashCode does: id 5 gives 5, and id
        // 2^32 + 1 gives 1 XOR 1, which is 0.
        return (int) (id ^ (id >>> 32));
    }

    public long getId() {
        return id;
    }


    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }
}
