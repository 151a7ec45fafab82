/*
 * Cycles through five promotional strings from resources. The list and the index are static and
 * shared by every instance: a new instance reloads the list but keeps the index, so the rotation
 * continues.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;

import com.pelmelio.android.virtuebiblefe.R;

import java.util.ArrayList;
import java.util.List;

public class RotatingAdMessages {
    public RotatingAdMessages(Context context) {
        messages.clear();
        messages.add(context.getText(R.string.ads_getMemorizerFull));
        messages.add(context.getText(R.string.ads_shareMessage));
        messages.add(context.getText(R.string.ads_writeNotes));
        messages.add(context.getText(R.string.ads_moreBibleVersions));
        messages.add(context.getText(R.string.ads_futureVersions));
    }

    private static final List messages = new ArrayList();

    private static int index = 0;

    public CharSequence nextMessage() {
        int len = messages.size();
        // Resetting here keeps index++ from overflowing into a negative value, which would make
        // the modulo a negative list index.
        if (index == Integer.MAX_VALUE)
            index = 0;
        return (CharSequence) messages.get(index++ % len);
    }
}
