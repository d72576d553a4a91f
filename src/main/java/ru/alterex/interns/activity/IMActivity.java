/*
 * Base activity that logs through a context supplied by the subclass, skipping logging when none
 * exists.
 */
package ru.alterex.interns.activity;

import android.app.Activity;

import ru.alterex.interns.IMContext;

public abstract class IMActivity<T extends IMContext> extends Activity {

	protected void log(String msg) {
		T imContext = getContext();
		if (imContext != null) {
			imContext.log(msg);
		}
	}

	protected abstract T getContext();
}
