// Stand-in for Google Play services' Plus Person: a Google+ profile (the app reads its age range
// and gender; People.getCurrentPerson gives none).
package com.google.android.gms.plus.model.people;

public interface Person {

    interface AgeRange {
        int getMin();
    }

    AgeRange getAgeRange();

    int getGender();
}
