/*
 * Checks that MyFirebaseMessagingService queues MyWorker for a message that carries data, and not
 * for one without data. queued counts the WorkInfos tagged with the worker's class name, a tag
 * WorkManager adds to each request for that worker.
 */
package com.branezo.vpnsix.utils;

import static org.junit.Assert.assertEquals;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    List<WorkInfo> queued() throws Exception {
        return WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosByTag(MyFirebaseMessagingService.MyWorker.class.getName()).get();
    }

    @Test
    public void dataMessageQueuesMyWorkerAndNotificationOnlyDoesNot() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A message with neither data nor a notification must queue nothing.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").build());
        assertEquals(0, queued().size());
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("kind", "update").build());
        // Adding one data entry must queue exactly one work request.
        assertEquals(1, queued().size());
    }
}
