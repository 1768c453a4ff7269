/*
 * A named study list entry with a database identifier and a number that is passed through a
 * Parcel. Equality uses all three fields, but sorting uses only the name, ignoring case, so two
 * unequal elements can compare as 0. The number is only ever set from a parcel and is otherwise 0.
 */
package com.melmevel.b6.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmevel.android.database.DBIdentifier;

/**
 * An element of a study list with a name, a database identifier and a number.
 * Elements are ordered by name, ignoring case.
 */
public class StudienlistElement implements Comparable<StudienlistElement>, Parcelable {
    private DBIdentifier identifier;
    private String name;
    private int number;

    public StudienlistElement() {
        this.number = 0;
    }

    public StudienlistElement(String name) {
        this();
        this.name = name;
    }

    public StudienlistElement(String name, DBIdentifier identifier) {
        this(name);
        this.identifier = identifier;
    }

    /**
     * Creates a new element by reading the contents of the supplied parcel.
     * 
     * @param parcel
     *            The instance providing the contents to reproduce this element.
     */
    private StudienlistElement(Parcel parcel) {
        // Reads fields in the order writeToParcel writes them: name, identifier, number.
        this.name = parcel.readString();
        this.identifier = parcel.readParcelable(DBIdentifier.class.getClassLoader());
        this.number = parcel.readInt();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof StudienlistElement)) return false;
        StudienlistElement o = (StudienlistElement) object;
        if (number != o.number) return false;
        // equals and hashCode call methods on name and identifier, so both must be set. The
        // no-argument and name-only constructors leave the identifier null.
        if (!name.equals(o.name)) return false;
        return identifier.equals(o.identifier);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + identifier.hashCode();
        // Example: number 3 adds 3 after two multiply-by-31 steps over the name and identifier
        // hashes.
        result = 31 * result + number;
        return result;
    }

    @Override
    public int compareTo(StudienlistElement another) {
        return name.compareToIgnoreCase(another.name);
    }

    public DBIdentifier getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public void setIdentifier(DBIdentifier identifier) {
        this.identifier = identifier;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Creates {@link StudienlistElement}s from the contents of a parcel.
     */
    public static final Parcelable.Creator<StudienlistElement> CREATOR = new Parcelable.Creator<StudienlistElement>() {
        @Override
        public StudienlistElement createFromParcel(Parcel parcel) {
            return new StudienlistElement(parcel);
        }

        @Override
        public StudienlistElement[] newArray(int size) {
            return new StudienlistElement[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
        // The identifier is written with its own Parcelable form and read back with DBIdentifier's
        // class loader.
        dest.writeParcelable(getIdentifier(), flags);
        dest.writeInt(number);
    }
}
