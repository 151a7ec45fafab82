/*
 * Parcelable model of a marker note. Title, category, tags, notes and voice have setters, while
 * id, location and modification date are set only at construction. The location, formatted through
 * a BibleReader, supplies the reference and the fallback title. getType derives the kind of note
 * from the voice and notes, and VerseSpans uses it to pick the icon. writeToParcel and the Parcel
 * constructor share one field order: id, title, location string, category, tags, time, notes,
 * voice.
 */
package com.pelmelio.android.virtuebiblefe.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelmelio.android.internal.virtuebible.BibleReader;
import com.pelmelio.android.internal.virtuebible.MarkerEntryDataCreator;
import com.pelmelio.android.internal.virtuebible.MarkerLocation;

import java.util.Date;

/**
 * One marker note: a verse location with an optional title, category, tags, text note and voice
 * recording. A new entry that has not been saved yet has id -1.
 */
public class MarkerEntryData implements Parcelable {
	public static final Parcelable.Creator CREATOR = new MarkerEntryDataCreator();

	private long id;
	private String title;
	private MarkerLocation location;
	private MarkerCategoryData category;
	private String[] tags;
	private Date lastModified;
	private String notes;
	private MarkerVoiceData voice;

	public MarkerEntryData(long id, String title, MarkerLocation location, MarkerCategoryData category, String[] tags,
			Date lastModified, String notes, MarkerVoiceData voice) {
		this.id = id;
		this.title = title;
		this.location = location;
		this.category = category;
		this.tags = tags;
		this.lastModified = lastModified;
		this.notes = notes;
		this.voice = voice;
	}

	// The second argument is not used; it only marks the constructor MarkerEntryDataCreator calls.
	public MarkerEntryData(Parcel in, Object unused) {
		this.id = in.readLong();
		this.title = in.readString();
		// The location travels in its serialize() form; parse gives null back for null.
		this.location = MarkerLocation.parse(in.readString());
		// A category written as null by writeParcelable reads back as null.
		this.category = in.readParcelable(MarkerCategoryData.class.getClassLoader());
		this.tags = in.createStringArray();
		long time = in.readLong();
		// Reverses the -1 that writeToParcel writes for a missing date.
		this.lastModified = time == -1 ? null : new Date(time);
		this.notes = in.readString();
		this.voice = in.readParcelable(MarkerVoiceData.class.getClassLoader());
	}

	public long getId() {
		return this.id;
	}

	// The raw title, null when none was given.
	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The title for display: the title itself, or the formatted location when the title is empty.
	 */
	public String getTitle(BibleReader reader) {
		// null and "" both fall back to the location, so an entry with no title shows its
		// reference; the location must then be non-null.
		return TextUtils.isEmpty(this.title) ? this.location.format(reader) : this.title;
	}

	public String getReference(BibleReader reader) {
		// Ignores the title and always formats the location; MarkerEntryReferenceComparator sorts
		// on this string.
		return this.location.format(reader);
	}

	public MarkerLocation getLocation() {
		return this.location;
	}

	public MarkerCategoryData getCategory() {
		return this.category;
	}

	public void setCategory(MarkerCategoryData category) {
		this.category = category;
	}

	// Null when the entry has no tags.
	public String[] getTags() {
		return this.tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public Date getLastModified() {
		return this.lastModified;
	}

	public String getNotes() {
		return this.notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public MarkerVoiceData getVoiceData() {
		return this.voice;
	}

	public void setVoiceData(MarkerVoiceData voice) {
		this.voice = voice;
	}

	/**
	 * 0 for a bookmark, 1 for a text note, 2 for a voice note. A voice recording makes it a voice
	 * note even when it also has text.
	 */
	public int getType() {
		if (this.voice != null) {
			return 2;
		}
		// With no voice, notes "" give 0 and notes "x" give 1.
		return TextUtils.isEmpty(this.notes) ? 0 : 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.title);
		// The location goes in as its serialized string, and a null location is written as null.
		dest.writeString(this.location == null ? null : this.location.serialize());
		dest.writeParcelable(this.category, flags);
		dest.writeStringArray(this.tags);
		// A null date is written as -1.
		dest.writeLong(this.lastModified == null ? -1 : this.lastModified.getTime());
		dest.writeString(this.notes);
		// Written last, matching the voice read that ends the Parcel constructor.
		dest.writeParcelable(this.voice, flags);
	}
}
