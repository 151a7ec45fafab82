package com.pelmelio.android.internal.virtuebible;

public final class EmptyMarker2 {
}
