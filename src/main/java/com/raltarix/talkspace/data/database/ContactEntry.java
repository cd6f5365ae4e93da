package com.raltarix.talkspace.data.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A device contact who uses the app. status is the presence code (0 away, 1 available, 2
 * chatting), kind the count of missed requests from the contact and date the time of the last
 * chat, 0 when there was none.
 */
@Entity(tableName = "contact")
public class ContactEntry {

    @PrimaryKey
    @NonNull
    private final String id;
    private final String name;
    private final String phoneNumber;
    private final String statusMessage;
    private final int status;
    private final String chatId;
    private final int kind;
    private final long date;
    private final String token;

    public ContactEntry(@NonNull String id, String name, String phoneNumber, String statusMessage, int status,
                        String chatId, int kind, long date, String token) {
        this.id = id;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.statusMessage = statusMessage;
        this.status = status;
        this.chatId = chatId;
        this.kind = kind;
        this.date = date;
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

    public int getStatus() {
        return status;
    }

    public String getChatId() {
        return chatId;
    }

    public int getKind() {
        return kind;
    }

    public long getDate() {
        return date;
    }

    public String getToken() {
        return token;
    }
}
