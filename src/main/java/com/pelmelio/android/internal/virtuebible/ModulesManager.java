/*
 * Keeps an in-memory catalog of modules, parsed from a bundled XML resource and keyed by
 * ModuleInfo.keyOf. It tracks which modules are installed by checking the install folder and the
 * downloads provider. init must run once with the Application: it loads the catalog, marks
 * installed modules and creates the folders before getInstance returns the singleton. Lookups
 * filter and sort catalog entries by type. getCurrentBibleModule reconciles the stored current
 * database with what is installed, and installModulePackage checks a package's MD5 against the
 * catalog before installing its files and refreshing the status.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.pelmelio.android.virtuebiblefe.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class to manage installed Bible versions, etc.
 * 
 */
public class ModulesManager
{
	private static final boolean debug = AppConfig.isDebug();
	private static final String TAG = "ModulesManager";
	/**
	 * Created eagerly, but getInstance refuses to return it until init has run with the
	 * Application.
	 */
	private static final ModulesManager instance = new ModulesManager();
	
    /**
     * Set by init and used for resources and the content resolver.
     */
    private Application application;
	/**
	 * ModuleInfo values keyed by the combined key from keyOf; left as it was if parsing throws.
	 */
	private HashMap catalog;
	private boolean initialized = false;
	
    private ModulesManager()
    {
    }


	/**
	 * Throws IllegalStateException until init has finished. Call init once at startup, before
	 * any other access.
	 */
	public static ModulesManager getInstance()
	{
		if ( !instance.initialized )
			throw new IllegalStateException("Type is not initialized. Please use the init() to initialize it first.");
		
		return instance;
	}
	
    
    public static void init(Application application)
    {
        if ( debug )
            Log.v( TAG, "init()" );
        
        // Must be set first, because loadCatalog reads the XML through it and each status check
        // queries the content resolver through it.
        instance.application = application;
        
        instance.loadCatalog();
        // Folders are created after marking. On a first run the install folder is missing, so
        // markInstalledModules returns early and statuses stay as parsed.
        ensureDirectories();

        // Set last, so getInstance only succeeds once the catalog is loaded and the folders exist.
        instance.initialized = true;
    }


    /**
     * Returns the module for the key if it is installed, otherwise the first
     * installed module of the given type, or null.
     */
    private ModuleInfo getModuleInfo( String key, ModuleType type )
    {
        // The fallback is the first entry of the sorted installed list, so it follows ModuleInfo's
        // natural ordering. An empty list gives null.
        ModuleInfo module = getModuleInfoByKey( key, type );
        if ( module == null || !module.isInstalled() )
        {
        	List list = getInstalledModules( type );
        	module = list != null && list.size() > 0 ? (ModuleInfo) list.get( 0 ) : null;
        }
        return module;
    }


    private static void ensureDirectories()
    {
        File installDir = AppConfig.getModulesInstallPath();
        if ( !installDir.exists() )
            installDir.mkdirs();
        
        File downloadDir = AppConfig.getModulesDownloadPath();
        if ( !downloadDir.exists() )
            downloadDir.mkdirs();
    }
    
        
	/**
	 * Parse failures are swallowed and printed only in debug builds. The returned map is the field
	 * itself, and init ignores it.
	 */
	private HashMap loadCatalog()
	{
		if( debug )
			Log.v( TAG, "processCatalog()" );

		try
		{
			catalog = ModuleInfo.parseCatalog( application.getResources().getXml( R.xml.catalog ) );
		}
		catch( Exception e )
		{
			if( debug )
				e.printStackTrace();
		}

		// Runs after every parse, so statuses reflect the current folder contents and pending
		// downloads.
		markInstalledModules();
		return catalog;
	}


    /**
     * Marks the modules whose files are already in the install folder. Does nothing for an empty
     * catalog or a missing install folder.
     */
    private void markInstalledModules()
    {
        if( debug )
            Log.v( TAG, "processInstalledCatalogItems()" );

        if ( catalog.size() == 0 )
            return;
        
        File installDir = AppConfig.getModulesInstallPath();
        // Without the install folder no status is updated, so every module keeps the status the
        // parser gave it.
        if ( !installDir.exists()  || !installDir.isDirectory() )
            return;

        Iterator itr = catalog.values().iterator();
        while( itr.hasNext() )
        {
        	ModuleInfo module = (ModuleInfo) itr.next();
	        updateInstallStatus( module );
        }
    }

    
    /**
     * A linear scan that compares package file names ignoring case and stops at the first match.
     * HashMap iteration order is unspecified, so if two modules share a package name, either one
     * may be returned.
     */
    public ModuleInfo getModuleInfoFromPackageFile(String packageFile)
    {
		if( debug )
		    DebugLog.logCall(TAG, "getModuleInfoFromPackageFile", "packageFile", new Object[] { packageFile });
	    
    	// An empty name, a missing catalog or an empty catalog returns null without scanning.
    	if ( TextUtils.isEmpty( packageFile ) || catalog == null || catalog.size() == 0 )
    		return null;
    	
    	ModuleInfo result = null;
		Iterator itr = catalog.values().iterator();
        while( itr.hasNext() )
        {
        	ModuleInfo module = (ModuleInfo) itr.next();
        	if ( packageFile.equalsIgnoreCase( module.getPkgFile() ) )
        	{
        		result =  module;
        		break;
        	}
        }
        return result;
    }
    
    
    /**
     * Looks up the combined key from ModuleInfo.keyOf, so the same key under another type is a
     * separate entry.
     */
    public ModuleInfo getModuleInfoByKey( String key, ModuleType type )
    {
        return !TextUtils.isEmpty( key ) && catalog != null ? (ModuleInfo) catalog.get( ModuleInfo.keyOf( key, type ) ) : null;
    }
    

    /**
     * Always returns a new list, empty rather than null when there is no catalog. The type is
     * compared by reference with ==.
     */
    public List getInstalledModules( ModuleType type )
    {
    	List list = new ArrayList();
        if ( catalog == null || catalog.size() == 0 )
            return list;
        
    	Iterator itr = catalog.values().iterator();
        while( itr.hasNext() )
        {
        	ModuleInfo module = (ModuleInfo) itr.next();
        	if ( module.isInstalled() && module.getType() == type )
        		list.add( module );
        }
        // Sorted by ModuleInfo's natural ordering; getModuleInfo relies on index 0 of this order
        // as its fallback.
        Collections.sort(list);
        return list;
    }
	

    /**
     * Marked Installing while a download with the module's name is still in progress, otherwise
     * Installed when its file is present and Not Installed when it is missing (as after a failed
     * install).
     */
    void updateInstallStatus(ModuleInfo module)
    {
        // The install folder is checked by the module's file name, while downloads are matched by
        // title against the module's name.
        File installDir = AppConfig.getModulesInstallPath();

        File file = new File( installDir, module.getFileName() );
	        // downloads with status codes in 100-199 or 1100-1199 are treated
	        // as still being installed.
	        String[]	selectionArgs = new String[1];
	        selectionArgs[0] = module.getName();
	        
	        Uri uri = DownloadsContract.CONTENT_URI;
	        Cursor cursor = application.getContentResolver().query(uri,
	        		new String[] { "_id" },
            		"title= ? AND ((status >= '100' AND status <= '199') OR (status >= '1100' AND status <= '1199'))",
            		selectionArgs, null );

	        // A null cursor is handled the same as an empty one.
	        if ( cursor != null && cursor.getCount() > 0 )
	        	module.setStatus( "Installing" );
	        else
	        	module.setStatus( file.exists() ? "Installed" : "Not Installed" );
	        
	        // Closed only after the count is read; the query asks for the _id column alone because
	        // only the row count matters.
	        if ( cursor != null )
	        	cursor.close();
    }
    
    
    /**
     * Reconciles the stored preference with the catalog. If no Bible module is installed, the
     * stored name is cleared. If the fallback module's name differs from the stored value, the
     * preference is rewritten: for example, a stored name whose module was removed becomes the
     * name of the first installed Bible module.
     */
    public ModuleInfo getCurrentBibleModule()
    {
        BibleDatabasePrefs bibleDatabasePrefs = Preferences.getBibleDatabasePrefs();
        
        String currentDatabase = bibleDatabasePrefs.getCurrentDatabase();
        ModuleInfo currentModule = getModuleInfo( currentDatabase, ModuleType.BIBLE );
        if ( currentModule == null )
            bibleDatabasePrefs.setCurrentDatabase( null );
        else
        {
            // The comparison ignores case, so a stored value that differs only in letter case is
            // left unchanged.
            if ( !currentModule.getName().equalsIgnoreCase( currentDatabase ) )
                bibleDatabasePrefs.setCurrentDatabase( currentModule.getName() );
        }

        return currentModule;
    }   
    
    
    public List getModules( ModuleType type )
    {
        // The field is read once into a local, so the null check and the iteration see the same
        // map.
        HashMap catalog = this.catalog;
        List modules = new ArrayList();

        if ( catalog!= null && catalog.size() != 0 )
        {
		    Iterator itr = catalog.values().iterator();
		    while( itr.hasNext() )
		    {
		        ModuleInfo module = (ModuleInfo) itr.next();
		        if ( module.getType() == type )
		            modules.add( module );
		    }
		    Collections.sort(modules);
        }
        
        return modules;
    }

    
    /**
     * Steps: the file must exist, its bare name must match a catalog package file, and its MD5
     * must equal the catalog value. Only then are the files installed, the status refreshed and
     * the package deleted. Any failure is rethrown wrapped in a new ModuleInstallException.
     */
    public void installModulePackage( String packageFile ) throws ModuleInstallException
    {
		if( debug )
		    DebugLog.logCall(TAG, "extractModulePackage", "packageFile", new Object[] { packageFile });
		
	    try
	    {
	        File fzip = new File( packageFile );
	        if ( !fzip.exists() )
	            throw new FileNotFoundException();
	        
            // Only the file name, not the path, is matched. Going through getInstance means an
            // uninitialized manager throws IllegalStateException, which the catch below wraps.
            ModuleInfo module = ModulesManager.getInstance().getModuleInfoFromPackageFile( fzip.getName() );
            if ( module == null )
                throw new ModuleInstallException("Unknown module.");

            String md5 = Md5Utils.computeMd5( packageFile );
            if ( debug )
            {
    		    Log.v(TAG, "md5=" + md5);
    		    Log.v(TAG, "bci.getPkgMD5()=" + module.getPkgMd5());
            }
    		// The digests are compared ignoring case, so upper- and lower-case hex forms of the
    		// same digest match.
    		if ( !md5.equalsIgnoreCase( module.getPkgMd5() ) )
    		    throw new ModuleInstallException("MD5 checksum doesn't match.");
	        
		    ModuleFiles.install( module, AppConfig.isFeatureEnabled() );
		    updateInstallStatus( module );
			
	        // The package is deleted only after a successful install and status update; after any
	        // failure it stays on disk.
	        fzip.delete();
	    }
		catch ( Exception e )
		{
			if( debug )
				e.printStackTrace();

			// This also wraps the ModuleInstallExceptions thrown above, so their specific message
			// appears as the cause under the generic message.
			throw new ModuleInstallException(e);
		}
    }

}
