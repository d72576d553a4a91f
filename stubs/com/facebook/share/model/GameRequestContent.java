// Stand-in for the Facebook SDK (a sign-in service: one local user, no network): GameRequestContent.
package com.facebook.share.model;

import java.util.List;

public final class GameRequestContent {

    public enum ActionType { SEND, ASKFOR, TURN }

    public enum Filters { APP_USERS, APP_NON_USERS }

    private final String message;
    private final List<String> recipients;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        recipients = builder.recipients;
    }

    public String getMessage() { return message; }
    public List<String> getRecipients() { return recipients; }

    public static class Builder {
        private String message;
        private List<String> recipients;

        public Builder setMessage(String message) { this.message = message; return this; }
        public Builder setRecipients(List<String> recipients) { this.recipients = recipients; return this; }
        /**
         * These setters drop their values, and the built content keeps only the message and
         * recipients, unlike the SDK, which stores each value and sends it with the request.
         */
        public Builder setTitle(String title) { return this; }
        public Builder setData(String data) { return this; }
        public Builder setActionType(ActionType actionType) { return this; }
        public Builder setObjectId(String objectId) { return this; }
        public Builder setFilters(Filters filters) { return this; }
        public Builder setSuggestions(List<String> suggestions) { return this; }
        public GameRequestContent build() { return new GameRequestContent(this); }
    }
}
