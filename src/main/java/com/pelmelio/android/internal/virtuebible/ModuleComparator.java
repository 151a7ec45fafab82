package com.pelmelio.android.internal.virtuebible;

import java.util.Comparator;

/**
 * Two step compare moduleInfo. First by status, then by longName
 */
public final class ModuleComparator implements Comparator<ModuleInfo> {

    /**
     * Compares the status text case-sensitively; statuses equal ignoring case fall back to long
     * name. getStatus may trigger a manager update.
     */
    public int compareModules(ModuleInfo compare, ModuleInfo compareTo) {
        String s1 = compare.getStatus();
        String s2 = compareTo.getStatus();

        return s1.equalsIgnoreCase(s2) ? compare.longName.compareTo(compareTo.longName) : s1.compareTo(s2);
    }

    public int compare(ModuleInfo moduleInfo, ModuleInfo moduleInfo1) {
        return compareModules(moduleInfo, moduleInfo1);
    }
}
