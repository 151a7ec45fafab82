/*
 * Describes one catalog entry and builds entries from catalog XML. parseCatalog finds the root
 * catalog element, passes each module start tag to parseModuleTag, and keys the results by
 * keyOf(name, type), so a later module with the same name and type replaces an earlier one. The
 * private constructor fills in defaults for a missing file name, package name and language.
 * getStatus derives the displayed state from the stored status, the SE requirement, the build mode
 * and the price. While an install runs, it passes the entry to ModulesManager.updateInstallStatus.
 */
package com.pelmelio.android.internal.virtuebible;

import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Describes a module listed in the catalog, with its service related properties.
 */
public class ModuleInfo implements Comparable<ModuleInfo> {

    private static final boolean loggable = AppConfig.isDebug();

    private final ModuleType type;
    private final boolean requiresSe;
    private String name;
    /**
     * Package visible, because ModuleComparator reads it directly.
     */
    String longName;
    private String fileName;
    private String pkgFile;
    private String language;
    private boolean locked;
    private String unlockKey;
    private String description;
    private String price;
    private String pkgMd5;
    /**
     * The raw install state set through setStatus starts as "Not Installed"; callers read the
     * displayed form through getStatus.
     */
    private String status;

    /**
     * Example: name "abc" with BIBLE gives "abc.bib", and with UNKNOWN gives "abc.".
     */
    public static String keyOf(String name, ModuleType type) {

        return String.format("%s.%s", name, ModuleFiles.typeSuffix(type));
    }

    /**
     * Extract module info from the catalog.xml response.
     *
     * @return a map() of ModuleInfo() indexed by keyOf(name,type)
     */
    static HashMap parseCatalog(XmlPullParser parser) {
        // Every throwable, including the IOException built below, is rethrown unchanged through
        // sneakyThrow, so callers can receive a checked IOException even though the method
        // declares none.
        try {
            if (loggable) Log.v("ModuleInfo", "parseCatalog()");

            try {
                // init vars
                HashMap map = new HashMap<String, ModuleInfo>();
                ModuleInfo mi;
                String tag;
                int type = -1;

                // look for starting catalog tag.
                while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                    // Empty loop
                }

                // The first start tag in the document must be catalog; a document that ends first,
                // or that starts with another element, raises InflateException.
                if (type != XmlPullParser.START_TAG || !parser.getName().equals("catalog")) {
                    throw new InflateException(parser.getPositionDescription() + ": No start tag found or is not a catalog file.");
                }

                // process everything upto and including ending catalog tag.
                while (true) {
                    type = parser.next();

                    if (type == XmlPullParser.END_DOCUMENT) break;

                    // getName is null for text events; the comparisons below put the literal
                    // first, so a null tag is safe.
                    tag = parser.getName();

                    // Parsing stops at the catalog end tag. A document cut off before that tag
                    // still returns the modules parsed so far.
                    if (type == XmlPullParser.END_TAG && ("catalog".equals(tag))) break;

                    // find module items.
                    if (type == XmlPullParser.START_TAG && ("module".equals(tag))) {
                        // parseModuleTag consumes events up to and including the module's end tag,
                        // so its child elements never reach this loop.
                        mi = parseModuleTag(parser);

                        // Entries without a name come back null and are dropped.
                        if (mi != null) map.put(ModuleInfo.keyOf(mi.getName(), mi.getType()), mi);
                    }

                }
                if (loggable) Log.v("ModuleInfo", "map=" + map);
                return map;

            } catch (XmlPullParserException e) {
                // Parse errors are rewrapped as an IOException that carries the parser error as
                // its cause.
                IOException i = new IOException("Could not parse the response");
                i.initCause(e);
                throw i;
            }
        } catch (Throwable thrown) {
            // checked exceptions leave this method undeclared
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Pull info out of the module tag
     */
    private static ModuleInfo parseModuleTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (loggable) Log.v("ModuleInfo", "processModuleTag()");
        ModuleInfo mi = null;
        String tag = null;
        String name;
        String longName;
        String pkgFile;
        String filemd5;
        String type;
        String lang;
        String requirese;
        String locked;
        String unlockkey;
        String fileName;
        String description = null;
        String price = null;

        // look for name.
        name = parser.getAttributeValue(null, "name");

        // The attributes are read while the parser still sits on the module start tag;
        // getAttributeValue returns null for any that are absent.
        longName = parser.getAttributeValue(null, "longname");
        filemd5 = parser.getAttributeValue(null, "pkgmd5");
        type = parser.getAttributeValue(null, "type");
        lang = parser.getAttributeValue(null, "lang");
        requirese = parser.getAttributeValue(null, "requirese");
        locked = parser.getAttributeValue(null, "locked");
        unlockkey = parser.getAttributeValue(null, "unlockkey");

        // Walks the child events up to the module end tag. Unknown elements are stepped over event
        // by event, so a known element nested inside one is still picked up.
        int eventType = parser.next();
        tag = parser.getName();
        pkgFile = null;
        fileName = null;

        while ((eventType != XmlPullParser.END_DOCUMENT) && !(eventType == XmlPullParser.END_TAG && ("module".equals(tag)))) {

            // find module items.
            if (eventType == XmlPullParser.START_TAG && ("pkgfile".equals(tag))) {
                // nextText leaves the parser on the child's end tag, so the next() at the bottom
                // of the loop moves past it; a child with element content makes nextText throw.
                pkgFile = parser.nextText();
            }
            else if (eventType == XmlPullParser.START_TAG && ("filename".equals(tag))) {
                fileName = parser.nextText();
            }
            else if (eventType == XmlPullParser.START_TAG && ("description".equals(tag))) {
                description = parser.nextText();
            }
            else if (eventType == XmlPullParser.START_TAG && ("price".equals(tag))) {
                price = parser.nextText();
            }

            eventType = parser.next();
            tag = parser.getName();
        }

        // A module is built only when its end tag was reached and its name is non-empty; otherwise
        // null is returned.
        if (eventType == XmlPullParser.END_TAG && ("module".equals(tag)) && !TextUtils.isEmpty(name)) {
            mi = new ModuleInfo(name, longName, type, fileName, pkgFile, lang, requirese, locked, unlockkey, filemd5, description, price);
            if (loggable) Log.v("ModuleInfo", "mi()=" + mi.toString());
        }

        return mi;
    }

    /**
     * Example: name "abc" with type "commentary" and no file names gives COMMENTARY, fileName
     * "abc.com" and pkgFile "abc.pcm". requireSE and locked are true only for the text "true" in
     * any case; null or any other text gives false.
     */
    private ModuleInfo(String name, String longName, String type, String fileName, String pkgFile, String lang, String requireSE, String locked, String unlockKey, String pkgMd5, String description, String price) {
        this.name = name;
        this.longName = longName;
        // The type must be set first, because the file name defaults below read this.type.
        this.type = typeFromName(type);
        if (TextUtils.isEmpty(fileName))
            this.fileName = String.format("%s.%s", this.name, ModuleFiles.typeSuffix(this.type));
        else this.fileName = fileName;
        if (TextUtils.isEmpty(pkgFile))
            this.pkgFile = String.format("%s.%s", this.name, ModuleFiles.archiveSuffix(this.type));
        else this.pkgFile = pkgFile;
        // A missing or empty lang attribute defaults to "en", which decides the language group the
        // adapter puts the module in.
        this.language = TextUtils.isEmpty(lang) ? "en" : lang;
        this.description = description;
        this.price = price;
        this.pkgMd5 = pkgMd5;
        this.status = "Not Installed";
        this.requiresSe = Boolean.parseBoolean(requireSE);
        this.locked = Boolean.parseBoolean(locked);
        this.unlockKey = unlockKey;

    }

    /**
     * Matching uses a case-sensitive prefix: "bible" and "bib" give BIBLE, while "Bible" or null
     * gives UNKNOWN.
     */
    private static ModuleType typeFromName(String type) {

        ModuleType t = ModuleType.UNKNOWN;

        if (!TextUtils.isEmpty(type)) {
            if (type.startsWith("bib")) t = ModuleType.BIBLE;
            else if (type.startsWith("com")) t = ModuleType.COMMENTARY;
            else if (type.startsWith("dic")) t = ModuleType.DICTIONARY;
        }

        return t;
    }

    public int compareByName(ModuleInfo moduleInfo) {
        return this.getLongName().compareTo(moduleInfo.getLongName());
    }

    public String getName() {
        return name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLongName() {
        return longName;
    }

    public ModuleType getType() {
        return type;
    }

    /**
     * The natural order is by long name alone; the adapter's default sort mode relies on it.
     */
    public int compareTo(ModuleInfo another) {
        return compareByName(another);
    }

    public String getFileName() {
        return fileName;
    }

    public String getPkgFile() {
        return pkgFile;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used, so an instance of a subclass never equals a plain ModuleInfo.
        if ((o == null) || (o.getClass() != this.getClass())) return false;

        // object must be ModuleInfo at this point
        ModuleInfo mi = (ModuleInfo) o;
        // status, requiresSe and locked are left out, so two entries that differ only in install
        // state are equal; hashCode leaves out the same fields.
        return (type == mi.type
                && (name == mi.name || (name != null && name.equals(mi.name)))
                && (longName == mi.longName || (longName != null && longName.equals(mi.longName)))
                && (fileName == mi.fileName || (fileName != null && fileName.equals(mi.fileName)))
                && (pkgFile == mi.pkgFile || (pkgFile != null && pkgFile.equals(mi.pkgFile)))
                && (language == mi.language || (language != null && language.equals(mi.language)))
                && (pkgMd5 == mi.pkgMd5 || (pkgMd5 != null && pkgMd5.equals(mi.pkgMd5)))
                && (description == mi.description || (description != null && description.equals(mi.description)))
                && (unlockKey == mi.unlockKey || (unlockKey != null && unlockKey.equals(mi.unlockKey)))
                && (price == mi.price || (price != null && price.equals(mi.price)))
        );
    }

    public String getLanguage() {
        return language;
    }

    public String getPkgMd5() {
        return pkgMd5;
    }

    public boolean isRequiresSe() {
        return requiresSe;
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    public int hashCode() {
        int result = 7;

        result = 31 * result + (name == null ? 0 : name.hashCode());
        result = 31 * result + (longName == null ? 0 : longName.hashCode());
        // type needs no null check, because typeFromName always returns a constant.
        result = 31 * result + type.hashCode();
        result = 31 * result + (fileName == null ? 0 : fileName.hashCode());
        result = 31 * result + (pkgFile == null ? 0 : pkgFile.hashCode());
        result = 31 * result + (language == null ? 0 : language.hashCode());
        result = 31 * result + (pkgMd5 == null ? 0 : pkgMd5.hashCode());
        result = 31 * result + (description == null ? 0 : description.hashCode());
        result = 31 * result + (price == null ? 0 : price.hashCode());
        return 31 * result + (unlockKey == null ? 0 : unlockKey.hashCode());
    }

    public String getStatus() {
        if (loggable) Log.v("ModuleInfo", "getStatus()");

        String s = null;

        // The order of checks matters: in a production build, a module that requires SE shows "SE"
        // whatever its install state. Otherwise, a module not installed shows its price, e.g.
        // "0.99", or "Free" when it has none.
        if (requiresSe && AppConfig.isProduction()) s = "SE";
        else if ("Installing".equalsIgnoreCase(status)) {
            // The stored status is returned after ModulesManager has been given this entry, so the
            // value reflects whatever that call leaves in it.
            ModulesManager.getInstance().updateInstallStatus(this);
            s = this.status;
        } else if ("Installed".equalsIgnoreCase(status)) s = "Installed";
        else if (!TextUtils.isEmpty(this.price)) s = this.price;
        else s = "Free";

        return s;
    }

    public boolean isInstalled() {
        if (loggable) Log.v("ModuleInfo", "isInstalled()");
        // The comparison is case-sensitive against getStatus, so an installed module that requires
        // SE reports false in production.
        return "Installed".equals(getStatus());
    }

    @Override
    public String toString() {
        // the unlock key is masked, this text ends up in the log
        return String.format("[name=%s;longname=%s;filename=%s;pkgfile=%s;language=%s;requirese=%s;locked=%s;unlockkey=%s;type=%s;desc=%s;price=%s]", name, longName, fileName, pkgFile, language, requiresSe, locked, unlockKey == null ? null : "***", type, description, price);
    }

    /**
     * The cast to T is erased, so checked exceptions pass without a throws clause. The
     * RuntimeException return type lets callers write "throw sneakyThrow(...)", and the method
     * never actually returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
