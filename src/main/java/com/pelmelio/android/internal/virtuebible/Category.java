package com.pelmelio.android.internal.virtuebible;

/**
 * Sort order for categories: by id when either id is non-positive, otherwise by title.
 */
public class Category implements Comparable {
	public long id;
	public String title;
	public String subtitle;
	public boolean indented;
	public int indentLevel;
	
	public Category(long id, String title, String subtitle, boolean indented, int indentLevel) {
		this.id = id;
		this.title = title;
		this.indented = indented;
		this.indentLevel = indentLevel;
		this.subtitle = subtitle;
	}
	
	public int compareWith(Category cat) {
		// Categories with non-positive ids are ordered by id, the rest by title
		if (this.id <= 0 || cat.id <= 0) {
			return (int) (this.id - cat.id) ;
		} else {
			// Titles must be non-null here, or compareTo throws.
			return this.title.compareTo(cat.title);
		}
	}

	@Override
	public int compareTo(Object category) {
		Category cat = (Category) category;
		return this.compareWith(cat);
	}
}
