/*
 * Runs one Odnoklassniki SDK operation, chosen by the intent's action extra, and turns the SDK's
 * activity result into a status event on the OK context taken from the extension singleton.
 * onCreate reads the extras and starts the SDK call. onActivityResult checks the request code
 * against the stored _action and passes the result to a listener, which dispatches a success or
 * error event and calls finishAction. _action is the shared state: finishAction clears it, so
 * onDestroy sends an error event only when no result was reported. The perform actions also keep a
 * request UID that travels with their events.
 */
package ru.alterex.interns.activity.ok;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import ru.alterex.interns.InternsMobileExtension;
import ru.alterex.interns.InternsMobileOKContext;
import ru.alterex.interns.activity.IMActivity;
import ru.alterex.interns.events.ok.OKEvent;
import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkListener;
import ru.ok.android.sdk.util.OkAuthType;

/**
 * Активити для выполнения одного действия с Odnoklassniki и обработки возвращённого результата.
 */
public class OKActivity extends IMActivity<InternsMobileOKContext> {

    /**
     * The caller passes these as strings in the ACTION extra, and they are resolved with valueOf,
     * so the extra must match a constant name exactly.
     */
    public static enum Action {
        AUTHORIZATION,
        PERFORM_INVITE,
        PERFORM_SUGGEST,
        PERFORM_POSTING,
    }

    /**
     * Keys the caller must use when building the launching intent; PERFORM_PARAMS_KEYS and
     * PERFORM_PARAMS_VALUES are parallel string lists paired by index.
     */
    public enum Extra {
        ACTION("action"),
        AUTHORIZATION_TYPE("authType"),
        AUTHORIZATION_SCOPES("scopes"),
        PERFORM_PARAMS_KEYS("paramsKeys"),
        PERFORM_PARAMS_VALUES("paramsValues"),
        PERFORM_REQUEST_UID("requestUID"),
        POSTING_ATTACHMENT("attachment"),
        POSTING_USER_TEXT_ENABLED("userTextEnabled");

        public final String key;

        Extra(String key) {
            this.key = key;
        }
    }

    /**
     * Set in onCreate and read by onActivityResult to pick the request code check and the events.
     * Null means a result was already sent, the activity was destroyed, or valueOf failed.
     */
    private Action _action;
    /**
     * Set only for the perform actions, copied by the listener in onPerformAction and sent with
     * their events.
     */
    private String _requestUID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        String action = intent.getStringExtra(Extra.ACTION.key);
        log("OKActivity#onCreate() with action " + action);

        try {
            // A missing or unknown action name throws here, before _action is assigned, so the
            // catch below reports the error and onDestroy sends nothing more.
            _action = Action.valueOf(action);
            if (Action.AUTHORIZATION.equals(_action)) {
                // A missing or unknown auth type throws in OkAuthType.valueOf, and a missing
                // scopes list throws in onCreateAuthorization. Both land in the catch with _action
                // already set, so onDestroy also sends LOGIN_ERROR.
                onCreateAuthorization(OkAuthType.valueOf(intent.getStringExtra(Extra.AUTHORIZATION_TYPE.key)),
                        intent.getStringArrayListExtra(Extra.AUTHORIZATION_SCOPES.key));

            } else if (Action.PERFORM_INVITE.equals(_action)) {
                onCreatePerformInvite(
                        intent.getStringExtra(Extra.PERFORM_REQUEST_UID.key),
                        intent.getStringArrayListExtra(Extra.PERFORM_PARAMS_KEYS.key),
                        intent.getStringArrayListExtra(Extra.PERFORM_PARAMS_VALUES.key)
                );

            } else if (Action.PERFORM_SUGGEST.equals(_action)) {
                onCreatePerformSuggest(
                        intent.getStringExtra(Extra.PERFORM_REQUEST_UID.key),
                        intent.getStringArrayListExtra(Extra.PERFORM_PARAMS_KEYS.key),
                        intent.getStringArrayListExtra(Extra.PERFORM_PARAMS_VALUES.key)
                );

            } else if (Action.PERFORM_POSTING.equals(_action)) {
                onCreatePerformPosting(
                        intent.getStringExtra(Extra.PERFORM_REQUEST_UID.key),
                        intent.getStringExtra(Extra.POSTING_ATTACHMENT.key),
                        intent.getBooleanExtra(Extra.POSTING_USER_TEXT_ENABLED.key, false),
                        intent.getStringArrayListExtra(Extra.PERFORM_PARAMS_KEYS.key),
                        intent.getStringArrayListExtra(Extra.PERFORM_PARAMS_VALUES.key)
                );
            }

        } catch (Exception e) {
            // The exception text goes out as an error event only when the extension and its OK
            // context exist.
            final InternsMobileOKContext context = getContext();
            if (context != null) {
                context.dispatchErrorEventAsync("OKActivity onCreate exception " + e.toString());
            }
            finish();
        }
    }

    private void onCreateAuthorization(OkAuthType authType, List<String> scopes) {
        log("onCreateAuthorization()");
        final InternsMobileOKContext context = getContext();
        // With no context, no request is started.
        if (context != null) {
            final Odnoklassniki ok = context.ok();
            ok.requestAuthorization(this, "okauth://ok" + context.appId(), authType,
                    scopes.toArray(new String[scopes.size()]));
        }
    }

    private void onCreatePerformInvite(String requestUID, List<String> paramKeys, List<String> paramValues) {
        log("onCreatePerformInvite()");
        final InternsMobileOKContext context = getContext();
        if (context != null) {
            final Odnoklassniki ok = context.ok();
            // Stored before the SDK call so the listener built in onPerformAction can copy it.
            _requestUID = requestUID;
            ok.performAppInvite(this, joinParams(paramKeys, paramValues));
        }
    }

    private void onCreatePerformSuggest(String requestUID, List<String> paramKeys, List<String> paramValues) {
        log("onCreatePerformSuggest()");
        final InternsMobileOKContext context = getContext();
        if (context != null) {
            final Odnoklassniki ok = context.ok();
            _requestUID = requestUID;
            ok.performAppSuggest(this, joinParams(paramKeys, paramValues));
        }
    }

    private void onCreatePerformPosting(String requestUID, String attachment, boolean userTextEnabled,
                                        List<String> paramKeys, List<String> paramValues) {
        log("onCreatePerformPosting()");
        final InternsMobileOKContext context = getContext();
        if (context != null) {
            final Odnoklassniki ok = context.ok();
            _requestUID = requestUID;
            ok.performPosting(this, attachment, userTextEnabled, joinParams(paramKeys, paramValues));
        }
    }

    /**
     * Each branch accepts only the request code of the action that was started. A mismatched code
     * is logged and finishes with _action still set, so onDestroy sends that action's error event.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        final InternsMobileOKContext context = getContext();
        if (context != null) {
            final Odnoklassniki ok = context.ok();
            // Authorization uses the SDK's auth callback and the LOGIN events, which carry no
            // request UID.
            if (Action.AUTHORIZATION.equals(_action)) {
                if (ok.isActivityRequestOAuth(requestCode)) {
                    ok.onAuthActivityResult(requestCode, resultCode, data, new OkListener() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            final String response = json.toString();
                            log("onAuthActivityResult onSuccess: " + response);
                            context.dispatchStatusEventAsync(OKEvent.LOGIN_SUCCESS, response);
                            finishAction();
                        }

                        @Override
                        public void onError(String error) {
                            log("onAuthActivityResult onError: " + error);
                            context.dispatchStatusEventAsync(OKEvent.LOGIN_ERROR, error);
                            finishAction();
                        }
                    });
                } else {
                    log("onAuthActivityResult with wrong requestCode: " + requestCode);
                    finish();
                }
            } else if (Action.PERFORM_INVITE.equals(_action)) {
                if (ok.isActivityRequestInvite(requestCode)) {
                    onPerformAction(_action, requestCode, resultCode, data,
                            OKEvent.PERFORM_INVITE_RESULT, OKEvent.PERFORM_INVITE_ERROR);
                } else {
                    log("onPerformInviteActivityResult #" + _requestUID + " with wrong requestCode: " + requestCode);
                    finish();
                }
            } else if (Action.PERFORM_SUGGEST.equals(_action)) {
                if (ok.isActivityRequestSuggest(requestCode)) {
                    onPerformAction(_action, requestCode, resultCode, data,
                            OKEvent.PERFORM_SUGGEST_RESULT, OKEvent.PERFORM_SUGGEST_ERROR);
                } else {
                    log("onPerformSuggestActivityResult #" + _requestUID + " with wrong requestCode: " + requestCode);
                    finish();
                }
            } else if (Action.PERFORM_POSTING.equals(_action)) {
                if (ok.isActivityRequestPost(requestCode)) {
                    onPerformAction(_action, requestCode, resultCode, data,
                            OKEvent.PERFORM_POSTING_RESULT, OKEvent.PERFORM_POSTING_ERROR);
                } else {
                    log("onPerformPostingActivityResult #" + _requestUID + " with wrong requestCode: " + requestCode);
                    finish();
                }
            }
        } else {
            // With no context, finish runs and onDestroy finds no context either, so no event is
            // sent.
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by invite, suggest and posting. resultEvent and errorEvent choose which pair of
     * events the listener sends, each with the request UID.
     */
    private void onPerformAction(final Action action, int requestCode, int resultCode, Intent data,
                                 final OKEvent resultEvent, final OKEvent errorEvent) {
        final InternsMobileOKContext context = getContext();
        if (context != null) {
            final Odnoklassniki ok = context.ok();
            ok.onActivityResultResult(requestCode, resultCode, data, new OkListener() {
                final String requestUID;

                {
                    requestUID = _requestUID;
                }

                @Override
                public void onSuccess(JSONObject json) {
                    final String response = json.toString();
                    log("on<" + action.name() + ">ActivityResultResult #" + requestUID
                            + " onSuccess: " + response);
                    context.dispatchStatusEventAsync(resultEvent, requestUID, response);
                    finishAction();
                }

                @Override
                public void onError(String error) {
                    log("on<" + action.name() + ">ActivityResultResult #" + requestUID
                            + " onError: " + error);
                    context.dispatchStatusEventAsync(errorEvent, requestUID, error);
                    finishAction();
                }
            });
        }
    }

    private void finishAction() {
        // Cleared before finish so onDestroy does not send an error event after a result was
        // already sent.
        _action = null;
        finish();
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy while _action is set, that is before any result was sent, for
        // example when the user left the screen. That action's error event is sent here without a
        // request UID.
        if (_action != null) {
            final InternsMobileOKContext context = getContext();
            if (context != null) {
                // These fallback events carry only the event type, with no response and no request
                // UID.
                switch (_action) {
                    case AUTHORIZATION:
                        context.dispatchStatusEventAsync(OKEvent.LOGIN_ERROR);
                        break;
                    case PERFORM_INVITE:
                        context.dispatchStatusEventAsync(OKEvent.PERFORM_INVITE_ERROR);
                        break;
                    case PERFORM_SUGGEST:
                        context.dispatchStatusEventAsync(OKEvent.PERFORM_SUGGEST_ERROR);
                        break;
                    case PERFORM_POSTING:
                        context.dispatchStatusEventAsync(OKEvent.PERFORM_POSTING_ERROR);
                        break;
                }
            }
        }
        // Cleared on every destroy, whether or not an event was sent above.
        _action = null;
        _requestUID = null;
        super.onDestroy();
    }

    @Nullable
    @Override
    protected InternsMobileOKContext getContext() {
        // A null extension makes getContext return null, and every caller then skips its work.
        final InternsMobileExtension extension = InternsMobileExtension.getInstance();
        return extension == null ? null : extension.ok();
    }

    /**
     * Pairs keys with values by index and stops at the shorter list. Keys [a, b, c] with values
     * [1, 2] give {a=1, b=2}, and a repeated key keeps its last value. A null list throws here,
     * which the onCreate catch reports.
     */
    private HashMap<String, String> joinParams(List<String> keys, List<String> values) {
        final int length = Math.min(keys.size(), values.size());
        final HashMap<String, String> params = new HashMap<>(length);
        for (int i = 0; i < length; i++) {
            params.put(keys.get(i), values.get(i));
        }
        return params;
    }
}
