/*
 * Holds one attachment's name, location string, type, date added, preview text and id, and passes
 * them between components as a Parcelable. The parcel constructor reads the fields in the same
 * order that writeToParcel writes them. Two attachments are equal when they have the same
 * location, and setters return this so calls can be chained.
 */
package com.mellaVia.Umeugwa.Parcelables;

import android.os.Parcel;
import android.os.Parcelable;

public class Attachment implements Parcelable {

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
    /**
     * id starts at -1 until setId is called, and extraData starts with a fallback preview text.
     */
    private String name, location, type, dateAdded, extraData = "File preview unavailable";
    private long id = -1;

    /**
     * type starts as an empty string, so getType is non-null for a new attachment; name, location
     * and date stay null.
     */
    public Attachment() {
        type = "";
    }

    /**
     * The field order must stay the same as in writeToParcel, or values land in the wrong fields.
     */
    protected Attachment(Parcel in) {
        name = in.readString();
        location = in.readString();
        type = in.readString();
        dateAdded = in.readString();
        extraData = in.readString();
        id = in.readLong();
    }

    public Attachment(Attachment n) {
        copyAttachment(n);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(location);
        dest.writeString(type);
        dest.writeString(dateAdded);
        dest.writeString(extraData);
        dest.writeLong(id);
    }

    /**
     * Copies every field from n and returns this, so it can be chained or used by the copy
     * constructor.
     */
    public Attachment copyAttachment(Attachment n) {
        this.name = n.name;
        this.type = n.type;
        this.location = n.location;
        this.id = n.id;
        this.extraData = n.extraData;
        this.dateAdded = n.dateAdded;

        return this;
    }

    public long getId() {
        return id;
    }

    /**
     * Like the other setters, returns this so calls can be chained.
     */
    public Attachment setId(long id) {
        this.id = id;
        return this;
    }

    public String getExtraData() {
        return extraData;
    }

    public Attachment setExtraData(String extraData) {
        this.extraData = extraData;
        return this;
    }

    public String getName() {
        return name;
    }

    public Attachment setName(String name) {
        this.name = name;
        return this;
    }

    public String getLocation() {
        return location;
    }

    public Attachment setLocation(String location) {
        this.location = location;
        return this;
    }

    public String getType() {
        return type;
    }

    public Attachment setType(String type) {
        this.type = type;
        return this;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public Attachment setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
        return this;
    }

    /**
     * Two attachments are equal by location when both have one. Otherwise identity is used, and
     * hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Attachment) && location != null && ((Attachment) obj).location != null
                ? location.equals(((Attachment) obj).location) : super.equals(obj);
    }

    @Override
    public int hashCode() {
        return location != null ? location.hashCode() : super.hashCode();
    }

    /**
     * Type holds category names, while Extension holds the matching MIME strings.
     */
    public static class Type {
        public static final String IMG = "image";
        public static final String VID = "video";
        public static final String AUD = "audio";
    }

    public static class Extension {
        public static final String IMG = "image/jpg";
        public static final String VID = "video/mp4";
        public static final String AUD = "audio/AMR";
    }
}
