/*
 * Wraps verse text in a v element whose id attribute is the verse number, either as a new string
 * or appended to a caller's builder.
 */
package com.pelmelio.android.internal.virtuebible;

public class VerseXmlWriter {

	/**
	 * Used only by buildVerseXml; its content is copied out with toString before returning.
	 */
	private static final StringBuilder buffer = new StringBuilder();
	
	public static String buildVerseXml(int verse, String xmlText) {
		buffer.setLength(0);
		buffer.append("<");
		buffer.append("v");
		buffer.append(" ");
		buffer.append("id");
		buffer.append("=\"");
		buffer.append(verse);
		buffer.append("\">");
		// xmlText is inserted unescaped, so it must already be well-formed XML; verse 3 with "In"
		// gives <v id="3">In</v>.
		buffer.append(xmlText);
		buffer.append("</");
		buffer.append("v");
		buffer.append(">");
		return buffer.toString();
	}
	
	public static void appendVerseXml(StringBuilder buffer, 
			int verse, String xmlText) {		
		buffer.append("<");
		buffer.append("v");
		buffer.append(" ");
		buffer.append("id");
		buffer.append("=\"");
		buffer.append(verse);
		buffer.append("\">");
		buffer.append(xmlText);
		buffer.append("</");
		buffer.append("v");
		buffer.append(">");		
	}
	
}
