/*
 * Holds the Application and one object for each preference group in a static singleton. init sets
 * the application, builds the group objects and applies the default values from the preferences
 * XML. The static getters then hand out those shared objects. getPrefs and getDefaultPrefs give
 * the groups access to the named private files and to the default file.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelmelio.android.virtuebiblefe.R;

/**
 * Static entry point for all preference groups. Every getter throws IllegalStateException until
 * init has set the Application.
 */
public class Preferences
{
	private static final boolean debug = AppConfig.isDebug();
	/**
	 * Exists from class load, but its fields stay null until init.
	 */
	private static Preferences instance = new Preferences();
	
    private Application		application;

    private StylePrefs		stylePrefs;
	private BibleDatabasePrefs bibleDatabasePrefs;
	private StartupPrefs startupPrefs;
	private OptionPrefs optionPrefs;
	private TtsPrefs ttsPrefs;
	private SharePrefs sharePrefs;
	private MemorizerPrefs memorizerPrefs;

    
    private Preferences()
    {
    }

    
    public static Application getContext()
    {
    	checkInitialized();
        return instance.application;
    }
    
    
    static SharedPreferences getPrefs( String name )
    {
        // Each name is a separate private file, such as "style" or "startup".
        return getContext().getSharedPreferences( name, Context.MODE_PRIVATE );
    }


    
    public static void init(Application application)
    {
        if ( debug )
            Log.v( "Preferences", "init()" );
        
        // The application must be set before the groups are built: the BibleDatabasePrefs and
        // StylePrefs constructors read preferences through getContext, which would otherwise
        // throw.
        instance.application = application;
        instance.initPreferenceObjects();
        // With readAgain false, the XML defaults are written only if they were never applied
        // before, so user choices are kept. This runs after the groups are built, so on a first
        // run StylePrefs reads its in-code fallbacks, such as "18" for the font size.
        PreferenceManager.setDefaultValues( application, R.xml.preferences, false );
    }
    
    
    public static StylePrefs getStylePrefs()
    {
    	checkInitialized();
    	return instance.stylePrefs;
    }
    
    
    public static BibleDatabasePrefs getBibleDatabasePrefs()
    {
    	checkInitialized();
    	return instance.bibleDatabasePrefs;
    }


	public static StartupPrefs getStartupPrefs()
	{
		checkInitialized();
		return instance.startupPrefs;
	}


	public static OptionPrefs getOptionPrefs()
	{
		checkInitialized();
		return instance.optionPrefs;
	}


	public static TtsPrefs getTtsPrefs()
	{
		checkInitialized();
		return instance.ttsPrefs;
	}


	public static SharePrefs getSharePrefs()
	{
		checkInitialized();
		return instance.sharePrefs;
	}


	public static MemorizerPrefs getMemorizerPrefs()
	{
		checkInitialized();
		return instance.memorizerPrefs;
	}


	static SharedPreferences getDefaultPrefs()
	{
		return PreferenceManager.getDefaultSharedPreferences( getContext() ); 
	}

	
	private static void checkInitialized()
	{
		// A null application is the only sign of being uninitialized; the message is logged and
		// then thrown.
		if ( instance.application == null )
		{
			Log.e( "Preferences", "Preferences has not been initialized. Use Preferences.init() method to initialize it before using." );
			throw new IllegalStateException( "Preferences has not been initialized. Use Preferences.init() method to initialize it before using." );
		}
	}

	
	/**
	 * The groups that read preferences in their constructors load their caches here, once per
	 * init.
	 */
	private void initPreferenceObjects()
	{
		if ( debug )
			Log.v( "Preferences", "initPreferenceObjects()" );

        stylePrefs = new StylePrefs();
        bibleDatabasePrefs = new BibleDatabasePrefs();
        startupPrefs = new StartupPrefs();
        optionPrefs = new OptionPrefs();
        ttsPrefs = new TtsPrefs();
        sharePrefs = new SharePrefs();
        memorizerPrefs = new MemorizerPrefs();
	}
	
}
