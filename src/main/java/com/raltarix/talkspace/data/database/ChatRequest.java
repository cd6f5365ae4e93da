/*
 * An immutable holder for one chat request read from the remote queue, handed from the session
 * layer to its callers through plain getters.
 */
package com.raltarix.talkspace.data.database;

/**
 * A chat request as it lives in the recipient's queue; after the answer, duration holds the
 * accepted length in minutes, or -1 for a rejection.
 */
public class ChatRequest {

    /**
     * The id stored under requestId in the queue item, used to match an answer to its request.
     */
    private final String pushId;
    private final String chatId;
    private final String requesterId;
    private final String recipientId;
    /**
     * Read as 0 when the queue item has no duration.
     */
    private final int duration;
    /**
     * The requester's phone number, read from their user record when the request was made.
     */
    private final String requesterPhone;
    /**
     * Both preferences read as false when the queue item lacks them.
     */
    private final boolean screenshotPref;
    private final boolean rttPref;

    public ChatRequest(String pushId, String chatId, String requesterId, String recipientId, int duration,
                       String requesterPhone, boolean screenshotPref, boolean rttPref) {
        this.pushId = pushId;
        this.chatId = chatId;
        this.requesterId = requesterId;
        this.recipientId = recipientId;
        this.duration = duration;
        this.requesterPhone = requesterPhone;
        this.screenshotPref = screenshotPref;
        this.rttPref = rttPref;
    }

    public String getPushId() {
        return pushId;
    }

    public String getChatId() {
        return chatId;
    }

    public String getRequesterId() {
        return requesterId;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public int getDuration() {
        return duration;
    }

    public String getRequesterPhone() {
        return requesterPhone;
    }

    public boolean getScreenshotPref() {
        return screenshotPref;
    }

    public boolean getRttPref() {
        return rttPref;
    }
}
