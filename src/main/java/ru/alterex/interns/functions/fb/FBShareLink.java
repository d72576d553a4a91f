/*
 * Checks that exactly one string argument was passed and hands it to the Facebook context to share
 * as a link, returning an error for a wrong count or an unreadable value.
 */
package ru.alterex.interns.functions.fb;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileFBContext;

public class FBShareLink extends FBFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] functionArgs)
	{
		if (functionArgs.length != 1)
		{
			return error(context, IMError.INVALID_ARGUMENTS_COUNT);
		}
		
		String link;
		try
		{
			link = requireString(functionArgs[0]);
		}
		catch (Exception e)
		{
			return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
		}
		
		((InternsMobileFBContext)context).shareLink(link);
		return ok();
	}
}
