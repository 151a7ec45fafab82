/*
 * Caches style settings in a map when constructed: colors from the private "style" file, display
 * metrics, and the typefaces, font size and passage style from the default preferences. The load
 * methods are public so a single setting can be reloaded after it changes. The getters read only
 * the map and cast its values. Display metrics live in one static object, refreshed each time an
 * instance is built.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.pelmelio.android.virtuebiblefe.R;

import java.util.HashMap;

public class StylePrefs
{
	private static final boolean		debug			= AppConfig.isDebug();
	

	/**
	 * Static and filled in place by getMetrics, so every instance and every returned reference
	 * sees the values from the latest construction.
	 */
	private static final DisplayMetrics displayMetrics = new DisplayMetrics();


	/**
	 * Maps the style names below to boxed Integer or Typeface values; the getters cast without
	 * checks.
	 */
	private final HashMap values = new HashMap();
	

	StylePrefs()
	{
        loadStyleValues();
	}


    private void loadStyleValues()
    {
		SharedPreferences prefs = Preferences.getPrefs( "style" );
        
        int verseNumberTextColor = prefs.getInt( "verse.number.color", Color.DKGRAY );
        values.put( "verse.number.color", verseNumberTextColor );

        int passageTitleColor = prefs.getInt( "passage.title.color", Color.argb( 255, 15, 63, 0 ) );
        values.put( "passage.title.color", passageTitleColor );

        int quoteJesusColor = prefs.getInt( "quote.Jesus.color", Color.RED );
        values.put( "quote.Jesus.color", quoteJesusColor );
        
		WindowManager wm = (WindowManager) Preferences.getContext().getSystemService( Context.WINDOW_SERVICE );
        // Filled only here, so later display changes are not seen until a new StylePrefs is built.
        wm.getDefaultDisplay().getMetrics( displayMetrics );
        
        loadTypefaces();
        loadFontSize();
        loadPassageStyle();
    }
    
    
    public void loadPassageStyle()
    {
        if ( debug )
            Log.v( "StylePrefs", "initPassageStyle()" );

        Context context = Preferences.getContext();
        String key = context.getString( R.string.key_passageStylePreference );
        SharedPreferences prefs = Preferences.getDefaultPrefs();
        // The default "0" gives 0; a non-numeric stored value makes parseInt throw
        // NumberFormatException.
        String value = prefs.getString( key, Integer.toString( 0 ) );
        int passageStyle = Integer.parseInt( value );
        values.put( "passage.style", passageStyle );
    }
        
    
    public void loadFontSize()
    {
        if ( debug )
            Log.v( "StylePrefs", "initFontSize()" );

		Context context = Preferences.getContext();
		String key = context.getString( R.string.key_fontPreference );
		SharedPreferences prefs = Preferences.getDefaultPrefs();
		// The default "18" gives 18; getLargeFontSize then returns 20.
		String value = prefs.getString( key, "18" );
        int size = Integer.parseInt( value );
        values.put( "font.size", size );
    }
        
    
    public void loadTypefaces()
    {
        if ( debug )
            Log.v( "StylePrefs", "initTypeface()" );

		Context context = Preferences.getContext();
		String key = context.getString( R.string.key_typefacePreference );
		SharedPreferences prefs = Preferences.getDefaultPrefs();

		String value = prefs.getString( key, Integer.toString(0) );
		int typefaceIndex = Integer.parseInt( value );
            
        Typeface paperFace = null;
        Typeface boldFace = null;
        Typeface boldItalicFace = null;
        Typeface italicFace = null;

        // Production builds always use the system faces and ignore the stored index. Other builds
        // load the bundled asset fonts when the index is 0, and use the system faces otherwise.
        if ( AppConfig.isProduction() )
        {
            paperFace = Typeface.DEFAULT;
            boldFace = Typeface.DEFAULT_BOLD;
    		boldItalicFace = Typeface.create( boldFace, Typeface.ITALIC );
            italicFace = Typeface.create( paperFace, Typeface.ITALIC );
        }
        else
        {
            if ( typefaceIndex == 0 )
                paperFace = Typeface.createFromAsset( context.getAssets(), "fonts/vbfont.ttf" );
            else
                paperFace = Typeface.DEFAULT;

            if ( typefaceIndex == 0 )
                boldFace = Typeface.createFromAsset( context.getAssets(), "fonts/vbfontb.ttf" );
            else
                boldFace = Typeface.DEFAULT_BOLD;

            // The italic variants are derived from the chosen regular and bold faces.
            boldItalicFace = Typeface.create( boldFace, Typeface.ITALIC );
            italicFace = Typeface.create( paperFace, Typeface.ITALIC );
        }

        // Identity comparison: all four entries are replaced only when the regular face is a
        // different object. Typeface.DEFAULT is the same object on each call, so a production
        // reload with it already cached leaves the map unchanged.
        if ( paperFace != null && values.get( "default.typeface" ) != paperFace )
        {
            values.put( "default.typeface", paperFace );
            values.put( "default.typeface.bold", boldFace );
            values.put( "default.typeface.bold.italic", boldItalicFace );
            values.put( "default.typeface.italic", italicFace );
        }
    }
    
    
    public int getTitleLogoDrawable()
    {
        int drawableId;
        if ( debug )
            Log.v( "StylePrefs", "getTitleLogoDrawable()");
        
        // Flavor 0 and flavor 1 each get their own logo; any other value falls through to the
        // default logo.
        switch ( AppConfig.getFlavor() )
        {
        case 0:
            drawableId = R.drawable.title_logo_fe;
            break;
        case 1:
            drawableId = R.drawable.title_logo_se;
            break;
        default:
            drawableId = R.drawable.title_logo_mst;
            break;
        }
        
        return drawableId;
    }
    

    public int getBackgroundDrawable()
    {
        return R.drawable.bg_light_noise;
    }


	public int getPassageStyle()
	{
		return ( (Integer) values.get( "passage.style" ) ).intValue();
	}

	
	public int getVerseNumberColor()
	{
		return ( (Integer) values.get( "verse.number.color" ) ).intValue();
	}


	public int getFontSize()
	{
		return ( (Integer) values.get( "font.size" ) ).intValue();
	}


    public int getLargeFontSize()
    {
        // For example, the default size 18 gives 20.
        return getFontSize() + 2; // give slightly larger font
    }
	

	public int getPassageTitleColor()
	{
		return ( (Integer) values.get( "passage.title.color" ) ).intValue();
	}


	public int getQuoteJesusColor()
	{
		return ( (Integer) values.get( "quote.Jesus.color" ) ).intValue();
	}


	public Typeface getDefaultTypeface()
	{
		return (Typeface) values.get( "default.typeface" );
	}


	public Typeface getDefaultBoldTypeface()
	{
		return (Typeface) values.get( "default.typeface.bold" );
	}


	public Typeface getDefaultBoldItalicTypeface()
	{
		return (Typeface) values.get( "default.typeface.bold.italic" );
	}


	public DisplayMetrics getDisplayMetrics()
	{
		// This is the shared static object, not a copy, so changes made through it affect every
		// user.
		return displayMetrics;
	}
	
}
