/*
 * Lazily creates one shared instance of each verse formatter and picks the active one from the
 * passage style preference. Each of the six typed getters builds its formatter on the first call
 * and returns that same object afterwards. Formatter state, such as the XML converter's reused
 * output buffer, is therefore shared by every caller.
 */
package com.pelmelio.android.internal.virtuebible;

public class VerseConverters {

	private static AngleBracketRenderer compactConverter; 
			
	private static PlainVerseConverter plainConverter;
	
	private static LineBreakRenderer standardConverter;
	
	private static XmlVerseConverter xmlConverter;
			
	private static PlainRenderer unformattedConverter;
	
	private static SilentRenderer speechConverter;
	
	private static final boolean debug = AppConfig.isDebug();
	
	public static SpannableFormatter getXmlConverter() {
		if(xmlConverter == null) {
			xmlConverter = new XmlVerseConverter();
		}
		return xmlConverter;
	}
	
	public static SpannableFormatter getStandardConverter() {
		if(standardConverter == null) {
			standardConverter = new LineBreakRenderer();
		}
		return standardConverter;
	}
	
	public static SpannableFormatter getUnformattedConverter() {
		if(unformattedConverter == null) {
			unformattedConverter = new PlainRenderer();
		}
		return unformattedConverter;
	}
	
	public static SpannableFormatter getCompactConverter() {
		if(compactConverter == null) {
			compactConverter = new AngleBracketRenderer();
		}
		return compactConverter;
	}
	
	public static SpannableFormatter getPlainConverter() {
		if(plainConverter == null) {
			plainConverter = new PlainVerseConverter();
		}
		return plainConverter;
	}
	
	public static SpannableFormatter getSpeechConverter() {
		if(speechConverter == null) {
			speechConverter = new SilentRenderer();
		}
		return speechConverter;
	}
	
	public static SpannableFormatter getConverter() {		
		SpannableFormatter converter = null;
		// Style 0 yields the XML converter; any other value, for example 1 or -1, falls to the
		// line-break renderer.
		switch(Preferences.getStylePrefs().getPassageStyle()) {
			case 0:
				converter = getXmlConverter();
				break;
			default:
				converter = getStandardConverter();
				break;
		}
		return converter;
	}
	
}
