/*
 * Parcelable value object for a marker category. Its fields are public and are also exposed
 * through getters. The parcel order is id, title, description, highlighted as an int, then colour,
 * and the Parcel constructor reads them back in that same order, so the two must change together.
 * compareTo casts its argument, so only other categories can be compared.
 */
package com.pelmelio.android.virtuebiblefe.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelmelio.android.internal.virtuebible.MarkerCategoryDataCreator;

/**
 * A marker category: title, description, and whether its markers are highlighted and in which
 * colour. Sort order for categories: by id when either id is non-positive, otherwise by title.
 */
public class MarkerCategoryData implements Comparable, Parcelable {
	/**
	 * Android finds this static field by name when it rebuilds a category from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new MarkerCategoryDataCreator();

	public long id;
	public String title;
	public String description;
	public boolean highlighted;
	public int highlightColor;
	
	public MarkerCategoryData(long id, String title, String description, boolean highlighted, int highlightColor) {
		this.id = id;
		this.title = title;
		this.highlighted = highlighted;
		this.highlightColor = highlightColor;
		this.description = description;
	}
	
	// The second argument is not used; it only marks the constructor MarkerCategoryDataCreator calls.
	public MarkerCategoryData(Parcel in, Object unused) {
		this.id = in.readLong();
		this.title = in.readString();
		this.description = in.readString();
		// The boolean travels as an int: true is written as 1, and any non-zero value reads back
		// as true.
		this.highlighted = in.readInt() != 0;
		this.highlightColor = in.readInt();
	}
	
	public long getId() {
		return this.id;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	// True when markers of this category are highlighted (is_hl).
	public boolean hasColor() {
		return this.highlighted;
	}
	
	// The highlight colour as ARGB (hl_color).
	public int getColor() {
		return this.highlightColor;
	}
	
	public int compareWith(MarkerCategoryData cat) {
		// Categories with non-positive ids are ordered by id, the rest by title
		if (this.id <= 0 || cat.id <= 0) {
			// Ids 0 and 5 give -5, so id 0 sorts first; any pair with a non-positive id is ordered
			// here, never by title.
			return (int) (this.id - cat.id) ;
		} else {
			// Titles must be non-null here, or compareTo throws.
			return this.title.compareTo(cat.title);
		}
	}

	@Override
	public int compareTo(Object category) {
		return this.compareWith((MarkerCategoryData) category);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.title);
		dest.writeString(this.description);
		dest.writeInt(this.highlighted ? 1 : 0);
		dest.writeInt(this.highlightColor);
	}
}
