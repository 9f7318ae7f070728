// Stand-in for Google Cloud Messaging (play-services-gcm), which no registry here serves.
// register() makes a registration id for the sender id; messages reach the app as the C2DM
// broadcasts (com.google.android.c2dm.intent.RECEIVE) that the app's receiver is declared for.
package com.google.android.gms.gcm;

import java.io.IOException;
import java.util.UUID;

import android.content.Context;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /** The registration id of this app for the sender ids. */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].length() == 0) {
            throw new IOException("INVALID_SENDER");
        }
        StringBuilder key = new StringBuilder(context.getPackageName());
        for (String id : senderIds) {
            key.append(':').append(id);
        }
        return "APA91" + UUID.nameUUIDFromBytes(key.toString().getBytes()).toString().replace("-", "");
    }
}
