/*
 * Empty type with no fields or methods; ToolbarButton's public constructor takes an instance.
 */
package com.pelmelio.android.internal.virtuebible;

public class ToolbarButtonConfig {
}
