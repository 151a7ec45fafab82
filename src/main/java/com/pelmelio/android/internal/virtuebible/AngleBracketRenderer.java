/*
 * Plain rendering without verse numbers, with passage titles wrapped in angle brackets.
 */
package com.pelmelio.android.internal.virtuebible;

public class AngleBracketRenderer extends PlainRenderer {

    @Override
    protected TagHandler createParser() {
        return new AngleBracketTagHandler(this);
    }

}
