/*
 * Compile-time flag; as a static final boolean it is inlined wherever read.
 */
package com.ning.common;

public class FlurryConfig {
public final static boolean USE_FLURRY = true;
}
