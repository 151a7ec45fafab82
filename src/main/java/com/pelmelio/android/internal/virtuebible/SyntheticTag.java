package com.pelmelio.android.internal.virtuebible;

// synthetic class to make the compiler happy
public class SyntheticTag {
}
