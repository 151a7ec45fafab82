package com.pelmelio.android.virtuebiblefe;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.ModulesManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Installs a module package from stubs/modules as the app's download worker does: the package is
 * put in the modules download folder and handed to ModulesManager.installModulePackage.
 */
public final class TestBibles
{
	private TestBibles()
	{
	}

	public static void install( String name ) throws Exception
	{
		File pkg = new File( AppConfig.getModulesDownloadPath2(), name + ".pbb" );
		pkg.getParentFile().mkdirs();
		Files.copy( new File( "stubs/modules", name + ".pbb" ).toPath(), pkg.toPath(), StandardCopyOption.REPLACE_EXISTING );
		ModulesManager.getInstance().installModulePackage( pkg.getPath() );
	}
}
