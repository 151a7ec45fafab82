/*
 * Module kinds; UNKNOWN covers catalog types that match no known prefix.
 */
package com.pelmelio.android.internal.virtuebible;

public enum ModuleType {
    UNKNOWN, BIBLE, COMMENTARY, DICTIONARY
}
