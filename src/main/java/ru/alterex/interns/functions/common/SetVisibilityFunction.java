/*
 * Reads a boolean from the first argument and shows or hides the context's surface view to match
 * it.
 */
package ru.alterex.interns.functions.common;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileCommonContext;

public class SetVisibilityFunction extends CommonFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] functionArgs)
	{
		boolean visibility;
		// If reading the argument throws, including when the args array is empty, an
		// INVALID_ARGUMENT_VALUE error is returned and visibility is left unchanged.
		try
		{
			visibility = getBoolean(functionArgs[0], false);
		}
		catch (Exception e)
		{
			log(context, "SetVisibilityFunction get arg failed: ", e);
			return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
		}
		
		log(context, "SetVisibility: " + visibility);
		
        InternsMobileCommonContext imContext = (InternsMobileCommonContext) context;
		imContext.setSurfaceViewVisibility(visibility);
		return null;
	}
}
