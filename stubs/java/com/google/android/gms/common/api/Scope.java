// Stand-in for Google Play services' Scope: an OAuth scope URI asked for at Google sign-in; the
// host's sign-in answers with a whole account, so the scope is accepted.
package com.google.android.gms.common.api;

public final class Scope {

    public Scope(String scopeUri) {
    }
}
