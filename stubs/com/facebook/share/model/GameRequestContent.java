// Stand-in for the Facebook SDK (a sign-in service): GameRequestContent.
package com.facebook.share.model;

import java.util.List;

public final class GameRequestContent {

    public enum ActionType { SEND, ASKFOR, TURN }

    public enum Filters { APP_USERS, APP_NON_USERS }

    public static class Builder {
        public Builder setMessage(String message) { return this; }
        public Builder setRecipients(List<String> recipients) { return this; }
        public Builder setTitle(String title) { return this; }
        public Builder setData(String data) { return this; }
        public Builder setActionType(ActionType actionType) { return this; }
        public Builder setObjectId(String objectId) { return this; }
        public Builder setFilters(Filters filters) { return this; }
        public Builder setSuggestions(List<String> suggestions) { return this; }
        public GameRequestContent build() { return new GameRequestContent(); }
    }
}
