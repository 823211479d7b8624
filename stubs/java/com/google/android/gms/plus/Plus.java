// Stand-in for Google Play services' Plus: the Google+ API, which no longer exists; PeopleApi has
// no profile to give (see People).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {
    public static final Api<Void> API = new Api<Void>();
    public static final People PeopleApi = new People();

    private Plus() {
    }
}
