// Stand-in for Firebase's RemoteMessage: a push message built from the fields the server sent.
package com.google.firebase.messaging;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RemoteMessage {

    private final JSONObject json;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    /** The message as the push server sends it: data map, notification fields, from, message id... */
    public RemoteMessage(JSONObject json) {
        // This stub builds the message from a JSON object, whereas Firebase's own RemoteMessage is
        // built from a Bundle that holds the message's fields.
        this.json = json;
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson != null) {
            for (Iterator<String> keys = dataJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, dataJson.optString(key));
            }
        }
        JSONObject notificationJson = json.optJSONObject("notification");
        notification = notificationJson != null ? new Notification(notificationJson) : null;
    }

    private static String string(JSONObject json, String name) {
        return json.has(name) ? json.optString(name) : null;
    }

    private static String[] strings(JSONObject json, String name) {
        JSONArray array = json.optJSONArray(name);
        if (array == null) return null;
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) result[i] = array.optString(i);
        return result;
    }

    public String getFrom() { return string(json, "from"); }
    public Map<String, String> getData() { return data; }
    public Notification getNotification() { return notification; }
    public String getCollapseKey() { return string(json, "collapseKey"); }
    public String getMessageId() { return string(json, "messageId"); }
    public String getMessageType() { return string(json, "messageType"); }
    public long getSentTime() { return json.optLong("sentTime"); }
    public String getTo() { return string(json, "to"); }
    public int getTtl() { return json.optInt("ttl"); }

    public static class Notification {

        private final JSONObject json;

        Notification(JSONObject json) {
            this.json = json;
        }

        public String getBody() { return string(json, "body"); }
        public String[] getBodyLocalizationArgs() { return strings(json, "bodyLocalizationArgs"); }
        public String getBodyLocalizationKey() { return string(json, "bodyLocalizationKey"); }
        public String getClickAction() { return string(json, "clickAction"); }
        public String getColor() { return string(json, "color"); }
        public String getIcon() { return string(json, "icon"); }
        public Uri getLink() { String link = string(json, "link"); return link != null ? Uri.parse(link) : null; }
        public String getSound() { return string(json, "sound"); }
        public String getTag() { return string(json, "tag"); }
        public String getTitle() { return string(json, "title"); }
        public String[] getTitleLocalizationArgs() { return strings(json, "titleLocalizationArgs"); }
        public String getTitleLocalizationKey() { return string(json, "titleLocalizationKey"); }
    }
}
