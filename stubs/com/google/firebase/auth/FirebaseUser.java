/** Stand-in for Firebase Authentication's user: a uid and the id of the sign-in session. */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String sessionId;

    FirebaseUser(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    /** The id of the sign-in session; each sign-in gets a new one. */
    public String getSessionId() {
        return sessionId;
    }
}
