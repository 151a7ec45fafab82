/*
 * All helpers find a module through AppConfig paths: install works on the downloaded .pbb package,
 * while edit and openHandles work on the installed .bib file with the same base name. The source
 * package is read from stubs/modules relative to the working directory.
 */
package com.pelmelio.android.virtuebiblefe;

import android.database.sqlite.SQLiteDatabase;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.ModulesManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Installs a module package from stubs/modules as the app's download worker does: the package is
 * put in the modules download folder and handed to ModulesManager.installModulePackage. Installed
 * modules can be edited and their open file handles counted.
 */
public final class TestBibles
{
	private TestBibles()
	{
	}

	public static void install( String name ) throws Exception
	{
		File pkg = new File( AppConfig.getModulesDownloadPath(), name + ".pbb" );
		// The download folder may have been deleted by an earlier test's cleanup, so it is created
		// again first.
		pkg.getParentFile().mkdirs();
		// REPLACE_EXISTING keeps a package left by an earlier install from making the copy fail.
		Files.copy( new File( "stubs/modules", name + ".pbb" ).toPath(), pkg.toPath(), StandardCopyOption.REPLACE_EXISTING );
		ModulesManager.getInstance().installModulePackage( pkg.getPath() );
	}

	/** Runs one statement on the installed module, e.g. to give it a newer schema version. */
	public static void edit( String name, String sql )
	{
		// Opens the installed file read-write, apart from the app's own connections; closing it
		// right after leaves no handle of its own for openHandles to count.
		SQLiteDatabase db = SQLiteDatabase.openDatabase( file( name ).getPath(), null, SQLiteDatabase.OPEN_READWRITE );
		db.execSQL( sql );
		db.close();
	}

	/** The open file handles of this process on the installed module. */
	public static long openHandles( String name ) throws Exception
	{
		// toRealPath resolves symbolic links so the path matches the real paths the descriptor
		// links point to; it throws if the module is not installed.
		Path path = file( name ).toPath().toRealPath();
		// Each entry of /proc/self/fd is a link to a file the process holds open; this works only
		// where the Linux proc file system exists.
		try ( Stream<Path> fds = Files.list( Paths.get( "/proc/self/fd" ) ) )
		{
			return fds.filter( fd -> {
				try
				{
					return Files.readSymbolicLink( fd ).equals( path );
				}
				catch ( IOException gone )
				{
					return false;
				}
			} ).count();
		}
	}

	private static File file( String name )
	{
		return new File( AppConfig.getModulesInstallPath(), name + ".bib" );
	}
}
