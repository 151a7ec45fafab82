package com.pelmelio.android.internal.virtuebible;

/**
 * Marker type used to select a MemorizerListLoadTask constructor.
 */
public class MemorizerListTaskMarker
{

}
