/*
 * Maps modules to their files: the downloaded package in the download folder, the installed file
 * in the install folder, and the service URL the package is fetched from. File names come from
 * ModuleInfo. Both local paths go through fileWithin, which rejects any name whose canonical path
 * falls outside its folder. install reads the package that sourceFile names, optionally decrypts
 * it with ModuleCipher into memory, gunzips it and writes the result to the file installFile
 * names, creating that folder when needed. The suffix tables give the default file extensions for
 * each ModuleType.
 */
package com.pelmelio.android.internal.virtuebible;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class ModuleFiles {

    private static final boolean loggable = AppConfig.isDebug();

    // file name suffixes of installed modules and of their packages
    private static final HashMap TYPE_SUFFIXES = new HashMap<ModuleType, String>();
    private static final HashMap ARCHIVE_SUFFIXES = new HashMap<ModuleType, String>();

    static {
        // UNKNOWN maps to an empty suffix, so a module of unknown type gets default names that end
        // in a bare dot, e.g. "abc.".
        TYPE_SUFFIXES.put(ModuleType.UNKNOWN, "");
        TYPE_SUFFIXES.put(ModuleType.BIBLE, "bib");
        TYPE_SUFFIXES.put(ModuleType.COMMENTARY, "com");
        TYPE_SUFFIXES.put(ModuleType.DICTIONARY, "dic");

        ARCHIVE_SUFFIXES.put(ModuleType.UNKNOWN, "");
        ARCHIVE_SUFFIXES.put(ModuleType.BIBLE, "pbb");
        ARCHIVE_SUFFIXES.put(ModuleType.COMMENTARY, "pcm");
        ARCHIVE_SUFFIXES.put(ModuleType.DICTIONARY, "pdc");
    }

    /**
     * If the lookup yields null, installFile returns null as well.
     */
    public static File installFileForKey(String key, ModuleType type) {

        ModuleInfo mi = ModulesManager.getInstance().getModuleInfoByKey(key, type);

        return installFile(mi);
    }

    /**
     * construct the web based url for acquiring the module.
     */
    public static String urlOf(ModuleInfo module) throws MalformedURLException {

        if (module == null) return null;

        File f;
        // The URL path is servicePath/modulesPath/pkgFile, made absolute against the working
        // directory when servicePath is relative, and then combined with the configured protocol,
        // host and port.
        f = new File(AppConfig.getServicePath(), AppConfig.getModulesPath());
        f = new File(f, module.getPkgFile());
        URL url = new URL(AppConfig.getProtocol(), AppConfig.getHost(), AppConfig.getPort(), f.getAbsolutePath());
        return url.toExternalForm();
    }

    public static String typeSuffix(ModuleType moduleType) {

        // All four ModuleType values are in the table, so only a null type returns null.
        return (String) TYPE_SUFFIXES.get(moduleType);
    }

    /**
     * Unpack the gzipped package of the module into its install file, decrypting it first if asked.
     */
    public static void install(ModuleInfo module, boolean encrypted) throws IOException {

        // sourceFile throws IllegalArgumentException when the package name leaves the download
        // folder, before any stream is opened.
        File f = ModuleFiles.sourceFile(module);
        InputStream gzipInput = null;
        InputStream input = new FileInputStream(f);
        OutputStream output = null;
        // The streams are closed in the finally block, also when a step below throws.
        try {
            if (encrypted) {
                // Decryption writes the whole plaintext into memory before GZIP reads it back from
                // the byte array, so the package size bounds memory use.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                ModuleCipher cipher = new ModuleCipher(AppConfig.getModuleKey());

                cipher.decrypt(input, baos);

                // The file is released as soon as decryption has consumed it; the second close in
                // the finally block has no effect on a stream that is already closed.
                input.close();

                ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

                // The GZIPInputStream constructor reads the gzip header, so a package that is not
                // gzip data fails here with an IOException.
                gzipInput = new GZIPInputStream(bais);

            } else {
                gzipInput = new GZIPInputStream(input);
            }

            File target = ModuleFiles.installFile(module);
            f = target.getParentFile();
            if (!f.exists()) {
                // The result of mkdirs is ignored; the exists check that follows is what turns a
                // failed creation into an IOException.
                f.mkdirs();
            }

            if (!f.exists()) {
                throw new IOException("Could not create databases directory.");
            }

            // FileOutputStream truncates an existing install file, so a reinstall replaces the old
            // contents.
            output = new FileOutputStream(target);
            Md5Utils.copy(gzipInput, output);
        } finally {
            input.close();
            if (gzipInput != null) gzipInput.close();
            if (output != null) output.close();
        }

    }

    /**
     * Extract a list of names.
     *
     * @return a list of names.
     */
    public static CharSequence[] namesOf(List modules) {
        // Returns null, not an empty array, for a null or empty list; every element must be a
        // ModuleInfo, or the cast throws ClassCastException.
        if (modules == null || modules.size() == 0) return null;

        String[] list = new String[modules.size()];
        for (int i = 0; i < list.length; i++)
            list[i] = ((ModuleInfo) modules.get(i)).getName();

        return list;
    }

    public static File sourceFile(ModuleInfo module) {

        // A null module gives a null file; installFile follows the same rule.
        if (module == null) return null;

        return fileWithin(AppConfig.getModulesDownloadPath(), module.getPkgFile());
    }

    public static String archiveSuffix(ModuleType moduleType) {

        return (String) ARCHIVE_SUFFIXES.get(moduleType);
    }

    public static File installFile(ModuleInfo module) {

        if (module == null) return null;

        return fileWithin(AppConfig.getModulesInstallPath(), module.getFileName());
    }

    /**
     * Resolve a module file name against its folder, keeping the result inside that folder.
     */
    private static File fileWithin(File base, String name) {
        // A null base is resolved against the working directory through new File("").
        File f = new File(base, name);
        try {
            String basePath = (base == null ? new File("") : base).getCanonicalPath();
            // The trailing separator stops a sibling folder from passing as inside:
            // "/data/mods2/x" does not start with "/data/mods/".
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            // Example: base /data/mods with name "../x.bib" canonicalises to /data/x.bib, which
            // lacks the prefix /data/mods/ and is rejected. Symbolic links are resolved before the
            // comparison.
            if (!f.getCanonicalPath().startsWith(prefix)) {
                throw new IllegalArgumentException("Module file name leaves its folder: " + name);
            }
        } catch (IOException e) {
            // A failure to canonicalise becomes an IllegalArgumentException with the IOException
            // as its cause, so callers deal with one unchecked type.
            IllegalArgumentException iae = new IllegalArgumentException("Could not resolve module file: " + name);
            iae.initCause(e);
            throw iae;
        }
        return f;
    }
}
