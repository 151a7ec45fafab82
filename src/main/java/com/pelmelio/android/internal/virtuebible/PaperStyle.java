/*
 * Read by NotePaperRenderer on every draw. Line color 0 asks for a derived default; paper color
 * type 0 is a plain fill and 1 a gradient.
 */
package com.pelmelio.android.internal.virtuebible;

public interface PaperStyle {
    public int getPaperColor();
    public int getPaperColorType();
    public int getLineColor();
    public boolean getShouldDrawLine();
    public boolean getShouldDrawMargin();
    public int getMarginWidth();
    public int getMarginColor();
}
