/*
 * Perform action that launches OKActivity with the PERFORM_INVITE action.
 */
package ru.alterex.interns.functions.ok;

import ru.alterex.interns.activity.ok.OKActivity;

public class OKPerformInviteFunction extends OKPerformActionFunction {
    public OKPerformInviteFunction() {
        super(OKActivity.Action.PERFORM_INVITE);
    }
}
