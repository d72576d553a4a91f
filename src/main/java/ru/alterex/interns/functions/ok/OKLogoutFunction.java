/*
 * Logs the call and clears the tokens held by the SDK instance on the OK context; any arguments
 * are ignored.
 */
package ru.alterex.interns.functions.ok;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.InternsMobileOKContext;

public class OKLogoutFunction extends OKFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        log(context, "OKLogoutFunction");

        ((InternsMobileOKContext) context).ok().clearTokens();

        return null;
    }
}
