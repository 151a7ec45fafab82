/*
 * Maps short language codes to display names through a fixed table filled once at class load.
 * Lookups are exact, case-sensitive string matches.
 */
package com.pelmelio.android.internal.virtuebible;

import android.text.TextUtils;

import java.util.HashMap;

public final class LanguageNames {
    private static final HashMap LANGUAGE_NAMES = new HashMap();

    static {
        LANGUAGE_NAMES.put("notspecified", "Not specified");
        LANGUAGE_NAMES.put("en", "English");
        LANGUAGE_NAMES.put("es", "Español/Spanish");
        LANGUAGE_NAMES.put("nl", "Nederlands/Dutch");
        LANGUAGE_NAMES.put("fi", "Finnish");
        LANGUAGE_NAMES.put("fr", "Français/French");
        LANGUAGE_NAMES.put("de", "Deutsch/German");
        LANGUAGE_NAMES.put("la", "Latin");
        LANGUAGE_NAMES.put("it", "Italiano/Italian"); // Italian...
        LANGUAGE_NAMES.put("cn", "汉语/漢語/Chinese"); // Chinese
        LANGUAGE_NAMES.put("af", "Afrikaans"); // Afrikaans...
        LANGUAGE_NAMES.put("ar", "\ufecb\ufeae\ufe92\ufef2/Arabic"); // Arabic...
        LANGUAGE_NAMES.put("bg", "български език/Bulgarian"); // български език
        LANGUAGE_NAMES.put("cs", "čeština/Czech"); // čeština
        LANGUAGE_NAMES.put("da", "Dansk/Danish"); // Dansk...
        LANGUAGE_NAMES.put("gr", "ελληνικά/Greek"); // ελληνικά
        LANGUAGE_NAMES.put("id", "Bahasa Indonesia/Indonesian"); // Bahasa Indonesia
        LANGUAGE_NAMES.put("ru", "русский язык/Russian"); // русский язык
        LANGUAGE_NAMES.put("sv", "Svenska/Swedish"); // Svenska...
        LANGUAGE_NAMES.put("th", "ภาษาไทย/Thai"); // ภาษาไทย
        LANGUAGE_NAMES.put("tl", "Tagalog"); // Tagalog
        LANGUAGE_NAMES.put("vi", "tiếng Việt/Vietnamese"); // tiếng Việt...
    }

    /**
     * A null or empty code maps to the "notspecified" entry. A code missing from the table, such
     * as "pt" or "EN", is returned unchanged, so the result is never null.
     */
    public static String getDisplayLanguage(String key) {
        // Logging depends on TextPatterns.DEBUG, which is read from AppConfig when TextPatterns is
        // loaded.
        if (TextPatterns.DEBUG) DebugLog.logCall(LOGTAG, "getDisplayLanguage", "isoCode", new Object[]{key});

        String result = null;
        if (TextUtils.isEmpty(key)) {
            key = "notspecified";
            result = (String) LANGUAGE_NAMES.get(key);
        }
        else {
            result = (String) LANGUAGE_NAMES.get(key);

            // Checking for empty rather than only null also falls back to the code if an entry
            // maps to an empty name.
            if (TextUtils.isEmpty(result)) {
                result = key;
            }

        }

        return result;
    }

    private static final String LOGTAG = "Constants";
};
