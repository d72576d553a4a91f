/*
 * Base for the Facebook functions. Both putExtra overloads add a String or a string list under the
 * Extra's key only when the value is non-null, so an absent optional argument leaves no key in the
 * Intent at all.
 */
package ru.alterex.interns.functions.fb;

import android.content.Intent;

import java.util.ArrayList;

import ru.alterex.interns.activity.fb.FBActivity;
import ru.alterex.interns.functions.IMFunction;

/**
 * Базовый функтор для Facebook.
 */
public abstract class FBFunction extends IMFunction {

    protected static void putExtra(Intent intent, FBActivity.Extra extra, String value) {
        if (value != null)
            intent.putExtra(extra.key, value);
    }

    protected static void putExtra(Intent intent, FBActivity.Extra extra, ArrayList<String> value) {
        if (value != null)
            intent.putStringArrayListExtra(extra.key, value);
    }

}
