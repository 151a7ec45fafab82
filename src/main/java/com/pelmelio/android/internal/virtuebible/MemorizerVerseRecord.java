/*
 * Holds one memorizer verse: its id, passage, hint text, and memorized and review dates, built
 * from a ScriptureCursor row by fromCursor.
 */
package com.pelmelio.android.internal.virtuebible;

import java.util.Date;

public class MemorizerVerseRecord
{
	public MemorizerVerseRecord(final long theId, final MarkerLocation thePassage, final String theReference,
			final Date theMemorizationDate, final Date theReviewDate)
	{
		this.id = theId;
		this.passage = thePassage;
		this.reference = theReference;
		this.memorizedDate = theMemorizationDate;
		this.reviewDate = theReviewDate;
	}

	/**
	 * Initialize based on the content of a cursor.
	 */
	public static MemorizerVerseRecord fromCursor(final ScriptureCursor cursor)
	{
		long anId = cursor.getId();
		int book = cursor.getBookId();
		int chapter = cursor.getChapter();
		int start = cursor.getVerseStart();
		int end = cursor.getVerseEnd();
		// The passage keeps the start verse and the span; verses 3 to 5 of a chapter become start
		// 3 with a span of 2, and a single verse gives a span of 0.
		MarkerLocation aPassage = new MarkerLocation(book, chapter, 0, start, end - start);
		String aReference = cursor.getHint();
		Date aMemorizationDate = cursor.getDateMemorized();
		Date aReviewDate = cursor.getDateQuizzed();
		return new MemorizerVerseRecord(anId, aPassage, aReference, aMemorizationDate, aReviewDate);
	}

	public long id;
	public MarkerLocation passage;
	public String reference;
	public Date memorizedDate;
	public Date reviewDate;
}
