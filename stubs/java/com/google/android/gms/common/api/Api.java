// Stand-in for Google Play services' Api: one API (sign-in, Plus, location) that a
// GoogleApiClient is built with; O is the type of its options (Void when it takes none).
package com.google.android.gms.common.api;

public final class Api<O> {
}
