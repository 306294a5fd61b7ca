/*
 * Handles Firebase Cloud Messaging callbacks. It logs the sender, the data payload and the
 * notification body of each message, and queues a one-time WorkManager job whenever a message
 * carries data. Token refreshes are logged and passed to sendRegistrationToServer.
 */
package com.branezo.vpnsix.utils;

import android.content.Context;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            scheduleJob();
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    /**
     * To Schedule a Job to Handle Notification
     */
    private void scheduleJob() {
        // Goes through WorkManager, so the work does not depend on this service staying alive;
        // each data message enqueues its own request.
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class)
                .build();
        WorkManager.getInstance(this).beginWith(work).enqueue();
    }
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }
    private void sendRegistrationToServer(String token) {
    }

    /**
     * Public, static and given this constructor so that the default WorkManager factory can create
     * it by reflection; doWork reports success at once.
     */
    public static class MyWorker extends Worker {
        public MyWorker(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
        }
        @Override
        public Result doWork() {
            return Result.success();
        }
    }
}
