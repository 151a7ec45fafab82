/*
 * Orders modules for the catalog list by the text getStatus returns, then by long name when two
 * statuses match ignoring case.
 */
package com.pelmelio.android.internal.virtuebible;

import java.util.Comparator;

/**
 * Two step compare moduleInfo. First by status, then by longName
 */
public final class ModuleComparator implements Comparator<ModuleInfo> {

    public int compareModules(ModuleInfo compare, ModuleInfo compareTo) {
        String status = compare.getStatus();
        String otherStatus = compareTo.getStatus();

        // Example: two modules that both show "Free" are ordered by longName, while "Free" against
        // "Installed" is decided by the status text alone.
        return status.equalsIgnoreCase(otherStatus) ? compare.longName.compareTo(compareTo.longName) : status.compareTo(otherStatus);
    }

    public int compare(ModuleInfo moduleInfo, ModuleInfo otherModuleInfo) {
        return compareModules(moduleInfo, otherModuleInfo);
    }
}
