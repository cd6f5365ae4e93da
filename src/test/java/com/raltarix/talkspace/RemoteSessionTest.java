/*
 * Robolectric test of UserSession's queue-full check over items stored at ChatHelper's queue refs.
 */
package com.raltarix.talkspace;

import static org.junit.Assert.assertFalse;

import app.main.data.repository.session.UserSession;
import app.util.ChatHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request queue's rule that the screens' tests don't reach. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSessionTest {

    /**
     * Six items are queued for B, but one is answered and one is closed; the four open ones that
     * remain must not count as a full queue.
     */
    @Test
    public void answeredAndClosedRequestsLeaveRoomInTheQueue() {
        TestSupport.reset();
        int[] statuses = {0, 0, 0, 0, UserSession.STATUS_ANSWERED, UserSession.STATUS_CLOSED};
        for (int i = 0; i < statuses.length; i++) {
            ChatHelper.getQueueItemRef("B", "U" + i).child("status").setValue(statuses[i]);
        }
        assertFalse(TestSupport.valueOf(UserSession.getInstance().isContactQueueFull("B")));
    }
}
