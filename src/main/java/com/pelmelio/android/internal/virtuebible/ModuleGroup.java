/*
 * Holds one labelled list of modules for the expandable catalog: the Installed group, the All
 * group, or one group per language code. The constructor ranks Installed as 1, All as 2 and every
 * other key as -1. compareGroup uses that rank, so the two fixed groups sort ahead of the language
 * groups, which then sort by display title. toString gives the header text with the module count.
 */
package com.pelmelio.android.internal.virtuebible;

import android.text.TextUtils;

import java.util.List;

/**
 * Encapsulates a grouping of Modules.
 */
class ModuleGroup implements Comparable<ModuleGroup> {

    static String ALL_LABEL = "All";
    static String INSTALLED_LABEL = "Installed";

    /**
     * These are package visible; the adapter overwrites title for the two fixed groups and adds
     * modules to the language lists directly.
     */
    String key;
    String title;
    List modules;

    /**
     * A positive rank marks a fixed group, and -1 marks a language group.
     */
    private final int order;

    ModuleGroup(String key, List modules) {
        this.key = key;
        this.title = LanguageNames.getDisplayLanguage(key);
        this.modules = modules;
        order = INSTALLED_LABEL.equals(key) ? 1 : ALL_LABEL.equals(key) ? 2 : -1;
    }

    /**
     * Ranked groups compare by rank and come before every language group. Language groups compare
     * by title, and one with an empty title sorts first; two with empty titles compare equal.
     */
    public int compareGroup(ModuleGroup group) {
        // Example: Installed (1) against All (2) gives -1, and a language group against All gives
        // 1.
        return order > 0 && group.order > 0 ? order - group.order
                : order <= 0 ? group.order > 0 ? 1 : !TextUtils.isEmpty(title)
                ? title.compareTo(group.title) : TextUtils.isEmpty(group.title) ? 0 : -1 : -1;
    }

    public int compareTo(ModuleGroup another) {
        return compareGroup(another);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ModuleGroup)) {
            return false;
        }
        ModuleGroup g = (ModuleGroup) o;
        // Compares the same four fields that hashCode mixes, which keeps the two consistent.
        return order == g.order
                && (title != null ? title.equals(g.title) : g.title == null)
                && (key != null ? key.equals(g.key) : g.key == null)
                && (modules != null ? modules.equals(g.modules) : g.modules == null);
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (order);
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (modules != null ? modules.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Example: a group titled English with key en and 12 modules reads "English (en) - 12";
        // the fixed groups leave out the key, as in "All - 40".
        return String.format("%s - %d", ALL_LABEL.equals(key) || INSTALLED_LABEL.equals(key) ? title : String.format("%s (%s)", title, key), modules == null ? 0 : modules.size());
    }
}
