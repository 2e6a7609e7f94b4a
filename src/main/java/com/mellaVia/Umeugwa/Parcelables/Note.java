/*
 * Models a note or a folder (isFolder) with its title, content, created and modified dates,
 * parents, tag, language, location, several display flags and a list position, passed around as a
 * Parcelable. Booleans are written to the parcel as 1 or 0 ints, and the parcel constructor reads
 * in exactly the order writeToParcel writes. getContent and getTitle return "" for null, and
 * getLocal falls back to the device language. Two notes are equal when they share dateCreated, and
 * setters return this so calls can be chained.
 */
package com.mellaVia.Umeugwa.Parcelables;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class Note implements Parcelable {

    public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
    public static final String FOLDER = "Folders", NOTE = "Notes";
    private int id, pos;
    /**
     * content and title start as empty strings, but setters can still make them null.
     */
    private String content = "", title = "";
    private String dateCreated, dateModified;
    private String parents;
    private String tag;
    private String local;
    private String location;
    private boolean isFolder, isStarred, shouldFilter, isHeader, hasAttachment;

    public Note(String title, String content) {
        this.title = title;
        this.content = content;
    }

    /**
     * The read order must stay the same as the write order in writeToParcel; for example, pos is
     * read before id.
     */
    protected Note(Parcel in) {
        content = in.readString();
        title = in.readString();
        dateCreated = in.readString();
        dateModified = in.readString();
        parents = in.readString();
        location = in.readString();
        local = in.readString();
        tag = in.readString();
        isFolder = in.readInt() == 1;
        isStarred = in.readInt() == 1;
        shouldFilter = in.readInt() == 1;
        pos = in.readInt();
        id = in.readInt();
        isHeader = in.readInt() == 1;
        hasAttachment = in.readInt() == 1;
    }

    /**
     * Takes all fields from the given note through copy().
     */
    public Note(Note note) {
        copy(note);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(title);
        dest.writeString(dateCreated);
        dest.writeString(dateModified);
        dest.writeString(parents);
        dest.writeString(location);
        dest.writeString(local);
        dest.writeString(tag);
        dest.writeInt(isFolder ? 1 : 0);
        dest.writeInt(isStarred ? 1 : 0);
        dest.writeInt(shouldFilter ? 1 : 0);
        dest.writeInt(pos);
        dest.writeInt(id);
        dest.writeInt(isHeader ? 1 : 0);
        dest.writeInt(hasAttachment ? 1 : 0);
    }

    /**
     * Copies every field, the flags and pos included, and returns this.
     */
    public Note copy(Note n) {
        this.content = n.content;
        this.title = n.title;
        this.dateCreated = n.dateCreated;
        this.dateModified = n.dateModified;
        this.parents = n.parents;
        this.location = n.location;
        this.local = n.local;
        this.tag = n.tag;
        this.isFolder = n.isFolder;
        this.isStarred = n.isStarred;
        this.shouldFilter = n.shouldFilter;
        this.id = n.id;
        this.pos = n.pos;
        this.isHeader = n.isHeader;
        this.hasAttachment = n.hasAttachment;
        return this;
    }

    public boolean hasAttachment() {
        return hasAttachment;
    }

    public Note setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
        return this;
    }

    public int getId() {
        return id;
    }

    public Note setId(int id) {
        this.id = id;
        return this;
    }

    public int getPos() {
        return pos;
    }

    public Note setPos(int pos) {
        this.pos = pos;
        return this;
    }

    public boolean shouldFilter() {
        return shouldFilter;
    }

    public Note setShouldFilter(boolean shouldFilter) {
        this.shouldFilter = shouldFilter;
        return this;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public Note setHeader(boolean header) {
        isHeader = header;
        return this;
    }

    /**
     * A null content is returned as an empty string, so callers can use the result without a null
     * check.
     */
    public String getContent() {
        return content == null ? "" : content;
    }

    public Note setContent(String content) {
        this.content = content;
        return this;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public Note setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public Note setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
        return this;
    }

    public String getDateModified() {
        return dateModified;
    }

    public Note setDateModified(String dateModified) {
        this.dateModified = dateModified;
        return this;
    }

    public String getParents() {
        return parents;
    }

    public Note setParents(String parents) {
        this.parents = parents;
        return this;
    }

    public String getLocation() {
        return location;
    }

    public Note setLocation(String location) {
        this.location = location;
        return this;
    }

    /**
     * With no language set, returns the device's current language code, for example "en" on an
     * English device.
     */
    public String getLocal() {
        return local == null ? Locale.getDefault().getLanguage() : local;
    }

    public Note setLocal(String local) {
        this.local = local;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public Note setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public boolean isStarred() {
        return isStarred;
    }

    public Note setStarred(boolean starred) {
        this.isStarred = starred;
        return this;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public Note setFolder(boolean folder) {
        this.isFolder = folder;
        return this;
    }

    /**
     * Two notes with the same non-null dateCreated are equal whatever their title or content; when
     * either date is null, identity is used, and hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Note) && dateCreated != null && ((Note) obj).dateCreated != null
                ? dateCreated.equals(((Note) obj).getDateCreated()) : super.equals(obj);
    }

    @Override
    public int hashCode() {
        return dateCreated != null ? dateCreated.hashCode() : super.hashCode();
    }

    /**
     * Returns the title field as stored, which may be null, unlike getTitle.
     */
    @Override
    public String toString() {
        return title;
    }
}
