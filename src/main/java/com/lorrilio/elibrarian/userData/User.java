/*
 * User record mapped to and from the Realtime Database; stored properties with no matching field
 * are ignored when reading, and the no-argument constructor lets the SDK create instances.
 */
package com.lorrilio.elibrarian.userData;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class User {

    public String nm;
    public String eml;
    public boolean islbn=false;
    public String shrtadd;
    public String fladd;
    public Long uno;
    public Long con;

    public User() {
        // Default constructor required for calls to DataSnapshot.getValue(User.class)
    }

    public User(String nm, String eml, boolean islbn, String shrtadd, String fladd) {
        this.nm = nm;
        this.eml = eml;
        this.islbn = islbn;
        this.shrtadd = shrtadd;
        this.fladd = fladd;
    }

}
