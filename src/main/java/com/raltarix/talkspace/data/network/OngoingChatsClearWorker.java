package com.raltarix.talkspace.data.network;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.main.data.repository.session.UserSession;
import app.util.ChatHelper;

/**
 * Removes the signed-in user's ongoing chats, which a chat left behind when it did not end.
 */
public class OngoingChatsClearWorker extends Worker {

    public OngoingChatsClearWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String myUid = UserSession.getInstance().getSessionName();
        if (myUid != null) {
            ChatHelper.getOngoingRef(myUid).removeValue();
        }
        return Result.success();
    }
}
