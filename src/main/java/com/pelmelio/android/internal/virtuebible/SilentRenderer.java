/*
 * Plain rendering that omits verse numbers, paragraph starts and title line breaks.
 */
package com.pelmelio.android.internal.virtuebible;

public class SilentRenderer extends PlainRenderer {

    @Override
    protected TagHandler createParser() {
        return new SilentTagHandler(this);
    }

}
