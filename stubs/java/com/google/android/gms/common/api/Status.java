// Stand-in for Google Play services' Status: the outcome of a call such as Google sign-out; the
// app only receives it in ResultCallback<Status>.
package com.google.android.gms.common.api;

public final class Status {
}
