/*
 * Turns each incoming Firebase message into a JSON string and dispatches it to the push context as
 * a MESSAGE_RECEIVED event. Message fields go at the top level, the data map becomes a nested
 * object, and the notification, when present, becomes a nested notification object. Overloaded
 * jsonAdd helpers drop null values, so absent fields are left out rather than written as JSON
 * null. Nothing is built or sent when no push context exists.
 */
package ru.alterex.interns.service.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alterex.interns.InternsMobileExtension;
import ru.alterex.interns.InternsMobilePushContext;
import ru.alterex.interns.events.push.PushEvent;

public class PushMessagingService extends FirebaseMessagingService {

    /**
     * Пришло сообщение
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The descriptive log line is assembled only when logging is enabled, which avoids the
        // string work otherwise.
        boolean logEnabled = InternsMobileExtension.isLogEnabled();
        if (logEnabled) {
            StringBuilder logMessage = new StringBuilder();
            logMessage.append("Message Received");

            logMessage.append(". From: ").append(remoteMessage.getFrom());
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                logMessage.append(". Message data payload: ").append(remoteMessage.getData());
            }
            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                logMessage.append(". Message Notification Body: ").append(remoteMessage.getNotification().getBody());
            }

            PushHelper.log(logMessage.toString());
        }

        // The context is fetched for each message; a message that arrives without a push context
        // is not delivered.
        InternsMobilePushContext ctx = PushHelper.getContext();
        if (ctx != null) {
            JSONObject obj = new JSONObject();
            try {
                jsonAdd(obj, "collapseKey", remoteMessage.getCollapseKey());
                // For example, data {"level":"5"} becomes "data":{"level":"5"}, and an empty map
                // still yields an empty object.
                jsonAdd(obj, "data", remoteMessage.getData());
                jsonAdd(obj, "from", remoteMessage.getFrom());
                jsonAdd(obj, "messageId", remoteMessage.getMessageId());
                jsonAdd(obj, "messageType", remoteMessage.getMessageType());
                // getSentTime returns a primitive long, which is boxed and selects the Long
                // overload, so sentTime is always written; ttl likewise selects the Integer
                // overload.
                jsonAdd(obj, "sentTime", remoteMessage.getSentTime());
                jsonAdd(obj, "to", remoteMessage.getTo());
                jsonAdd(obj, "ttl", remoteMessage.getTtl());

                RemoteMessage.Notification notification = remoteMessage.getNotification();
                if (notification != null) {
                    JSONObject nObject = new JSONObject();
                    jsonAdd(nObject, "body", notification.getBody());
                    jsonAdd(nObject, "bodyLocalizationArgs", notification.getBodyLocalizationArgs());
                    jsonAdd(nObject, "bodyLocalizationKey", notification.getBodyLocalizationKey());
                    jsonAdd(nObject, "clickAction", notification.getClickAction());
                    jsonAdd(nObject, "color", notification.getColor());
                    jsonAdd(nObject, "icon", notification.getIcon());
                    if (notification.getLink() != null) {
                        // The link is a Uri converted to its string form; the null check avoids
                        // calling toString on a missing link.
                        jsonAdd(nObject, "link", notification.getLink().toString());
                    }
                    jsonAdd(nObject, "sound", notification.getSound());
                    jsonAdd(nObject, "tag", notification.getTag());
                    jsonAdd(nObject, "title", notification.getTitle());
                    jsonAdd(nObject, "titleLocalizationArgs", notification.getTitleLocalizationArgs());
                    jsonAdd(nObject, "titleLocalizationKey", notification.getTitleLocalizationKey());
                    // Notification details are nested, so the caller reads them as
                    // notification.body, notification.title and so on.
                    obj.put("notification", nObject);
                }
            } catch (JSONException e) {
                // On a JSON error, the partly filled object is still dispatched below with
                // whatever fields were added before the failure.
                PushHelper.log("Exception on create remote message json: " + e.toString());
                e.printStackTrace();
            }

            // Dispatch happens outside the try, so an event is sent for every message received
            // while a context exists.
            ctx.dispatchStatusEventAsync(PushEvent.MESSAGE_RECEIVED, obj.toString());
        }
    }

    /**
     * Each overload writes only non-null values; a null leaves the key absent.
     */
    private void jsonAdd(JSONObject obj, String field, String value) throws JSONException {
        if (value != null) {
            obj.put(field, value);
        }
    }

    private void jsonAdd(JSONObject obj, String field, String[] value) throws JSONException {
        if (value != null) {
            // String arrays such as localization arguments become JSON arrays and keep their
            // order.
            obj.put(field, new JSONArray(Arrays.asList(value)));
        }
    }

    private void jsonAdd(JSONObject obj, String field, Long value) throws JSONException {
        if (value != null) {
            obj.put(field, value);
        }
    }

    private void jsonAdd(JSONObject obj, String field, Integer value) throws JSONException {
        if (value != null) {
            obj.put(field, value);
        }
    }

    /**
     * Copies the map entry by entry into a new JSONObject; an entry with a null value is left out,
     * because JSONObject.put removes the key when given null.
     */
    private void jsonAdd(JSONObject obj, String field, Map<String, String> value) throws JSONException {
        if (value != null) {
            JSONObject data = new JSONObject();
            for (Map.Entry<String, String> entry : value.entrySet()) {
                data.put(entry.getKey(), entry.getValue());
            }
            obj.put(field, data);
        }
    }

}
