/*
 * Receives Firebase instance ID token refreshes, reads the new token, logs it and forwards it to
 * the push context so the application learns the new registration token.
 */
package ru.alterex.interns.service.push;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import ru.alterex.interns.InternsMobileExtension;
import ru.alterex.interns.InternsMobilePushContext;

public class PushInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Вызывается, когда изменился токен
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        PushHelper.log("Refreshed token: " + refreshedToken);
        InternsMobileExtension extension = InternsMobileExtension.getInstance();
        // If the extension or its push context is absent, the refreshed token is only logged and
        // is not delivered anywhere.
        if (extension != null) {
            InternsMobilePushContext push = extension.push();
            if (push != null) {
                push.onTokenRefresh(refreshedToken);
            }
        }
    }

}
