// Stand-in for the Facebook SDK (a sign-in service: one local user, no network): GameRequestDialog.
// It opens the stand-in's screen for a result: sending gives a new request id and the recipients
// the content names; back cancels; without a signed-in user it is an error.
package com.facebook.share.widget;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.ConsentActivity;

public class GameRequestDialog {

    static final int GAME_REQUEST_CODE = 64213;
    private static final String EXTRA_RECIPIENTS = "to";

    private final Activity activity;
    private FacebookCallback<Result> callback;

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() { return requestId; }
        public List<String> getRequestRecipients() { return recipients; }
    }

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        this.callback = callback;
        ((CallbackManager.Registry) callbackManager).register(GAME_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String requestId = String.valueOf(1000000000000000L + (long) (new Random().nextDouble() * 8999999999999999L));
                callback.onSuccess(new Result(requestId, data.getStringArrayListExtra(EXTRA_RECIPIENTS)));
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(GameRequestContent content) {
        if (AccessToken.getCurrentAccessToken() == null) {
            if (callback != null) callback.onError(new FacebookException("Game requests need a signed-in user"));
            return;
        }
        // With no recipients set, the request is sent to an empty list, and onSuccess gets an
        // empty recipient list, whereas the SDK's dialog lets the user pick friends to send to.
        ArrayList<String> recipients = content.getRecipients() == null ? new ArrayList<String>() : new ArrayList<>(content.getRecipients());
        activity.startActivityForResult(ConsentActivity.ask(activity, "Send \"" + content.getMessage() + "\" to "
                + TextUtils.join(", ", recipients) + "?", "Send").putStringArrayListExtra(EXTRA_RECIPIENTS, recipients), GAME_REQUEST_CODE);
    }
}
