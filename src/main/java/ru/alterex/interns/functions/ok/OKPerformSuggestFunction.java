/*
 * Perform action that launches OKActivity with the PERFORM_SUGGEST action.
 */
package ru.alterex.interns.functions.ok;

import ru.alterex.interns.activity.ok.OKActivity;

public class OKPerformSuggestFunction extends OKPerformActionFunction {
    public OKPerformSuggestFunction() {
        super(OKActivity.Action.PERFORM_SUGGEST);
    }
}
