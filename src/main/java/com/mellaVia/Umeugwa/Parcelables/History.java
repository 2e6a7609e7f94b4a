package com.mellaVia.Umeugwa.Parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the folder trail: the folder's name and, once clicked, its row in the trail
 * (set by HistoryAdapter), which MainActivity pops the back stack to.
 */
public class History implements Parcelable {

    public static final Creator<History> CREATOR = new Creator<History>() {
        @Override
        public History createFromParcel(Parcel in) {
            return new History(in);
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };
    public String name;
    /**
     * -1 means the entry has not been clicked and has no row in the trail.
     */
    private int backStack = -1;

    public History(String name) {
        this.name = name;
    }

    protected History(Parcel in) {
        name = in.readString();
        // Fields are read in the order writeToParcel writes them: name, then backStack.
        backStack = in.readInt();
    }

    public int getBackStack() {
        return backStack;
    }

    public History setBackStack(int backStack) {
        this.backStack = backStack;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // The order must match the Parcel constructor.
        dest.writeInt(backStack);
    }
}
