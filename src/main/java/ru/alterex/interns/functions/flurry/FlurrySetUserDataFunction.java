/*
 * Sets the Flurry user id, age and gender from three arguments. Only the id is required. Age falls
 * back to 0 and gender to -1, and the log mentions each only when it differs from that fallback.
 */
package ru.alterex.interns.functions.flurry;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.flurry.android.FlurryAgent;

import ru.alterex.interns.IMError;

public class FlurrySetUserDataFunction extends FlurryFunction {

    public FREObject call(FREContext context, FREObject[] args) {
        if (args.length != 3) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        String userUID;
        Integer age;
        Integer gender;
        try {
            userUID = requireString(args[0]);
            age = getInteger(args[1], 0);
            gender = getInteger(args[2], -1);
        } catch (Exception e) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        log(context, "FlurrySetUserDataFunction: userUID=" + userUID
                + (age != 0 ? ", age=" + age : "")
                + (gender != -1 ? ", gender=" + gender : "")
        );

        FlurryAgent.setUserId(userUID);
        // Age is sent only when positive, so the fallback 0 and any negative value are skipped.
        // Gender is always sent, even -1, narrowed through byteValue.
        if (age > 0)
            FlurryAgent.setAge(age);
        FlurryAgent.setGender(gender.byteValue());

        return ok();
    }

}
