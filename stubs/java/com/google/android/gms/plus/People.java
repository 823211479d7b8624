// Stand-in for Google Play services' Plus People API: there is no Google+ profile, so
// getCurrentPerson gives null and the app uses its defaults.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class People {

    public Person getCurrentPerson(GoogleApiClient client) {
        return null;
    }
}
