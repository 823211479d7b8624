/*
 * Holds one customer's profile strings and the set of item ids the customer likes, and answers
 * like checks by id.
 */
package velterel.com.goldbuzz.models;

import java.util.HashSet;
import java.util.Set;

public class Customer {

    private String mId;
    private String mName;
    private String mAge;
    private String mGender;
    private String mMobile;
    private String mEmail;
    /**
     * Starts empty and is never null. As a set it keeps each item id once, so liking twice leaves
     * one entry and a single removal clears it.
     */
    private Set<String> mLikes = new HashSet<>();

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setAge(String age) {
        mAge = age;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public void addLike(String itemId) {
        mLikes.add(itemId);
    }

    /**
     * Adds or removes the id according to the flag; removing an id that is not in the set changes
     * nothing.
     */
    public void setLike(String itemId, boolean liked) {
        if (liked) {
            mLikes.add(itemId);
        } else {
            mLikes.remove(itemId);
        }
    }

    public boolean hasLike(String itemId) {
        return mLikes.contains(itemId);
    }
}
