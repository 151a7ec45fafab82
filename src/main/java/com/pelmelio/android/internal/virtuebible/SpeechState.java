package com.pelmelio.android.internal.virtuebible;

import java.util.ArrayList;

/**
 * Plain holder of fields with no behaviour of its own.
 */
final class SpeechState {
    ArrayList items;
    Object first;
    Object second;
    BaseArrayMap firstTag;
    BaseArrayMap lastTag;   
}
