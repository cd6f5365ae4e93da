/*
 * Room entity for the user table, keyed by the user id. Every field is final and set once through
 * the constructor, which Room also uses to read rows back because its parameter names match the
 * fields.
 */
package com.raltarix.talkspace.data.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The signed-in user, the only row of the user table.
 */
@Entity(tableName = "user")
public class UserEntry {

    @PrimaryKey
    @NonNull
    private final String id;
    private final String name;
    private final String phoneNumber;
    private final String statusMessage;
    private final String token;

    /**
     * ResumeActivity creates this row with only the id and phone number, leaving name, status
     * message and token null.
     */
    public UserEntry(@NonNull String id, String name, String phoneNumber, String statusMessage, String token) {
        this.id = id;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.statusMessage = statusMessage;
        this.token = token;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getToken() {
        return token;
    }
}
