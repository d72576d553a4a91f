/*
 * Gives AIR four queries on external storage: its state, the app's external files path, and free
 * and total space. No state is kept, so dispose is empty.
 */
package ru.alterex.interns;

import com.adobe.fre.FREFunction;

import java.util.Map;

import ru.alterex.interns.functions.storage.GetExternalFilesDirPathFunction;
import ru.alterex.interns.functions.storage.GetExternalStorageStateFunction;
import ru.alterex.interns.functions.storage.GetFreeSpaceFunction;
import ru.alterex.interns.functions.storage.GetTotalSpaceFunction;

public class InternsMobileStorageContext extends IMContext {
	
	@Override
	protected void setupFunctions( Map<String, FREFunction> functionsToSet ) {
		functionsToSet.put("getExternalStorageState", new GetExternalStorageStateFunction());
		functionsToSet.put("getExternalFilesDirPath", new GetExternalFilesDirPathFunction());
		functionsToSet.put("getFreeSpace", new GetFreeSpaceFunction());
		functionsToSet.put("getTotalSpace", new GetTotalSpaceFunction());
	}
	
	@Override
	public void dispose() {
	}

	@Override
	protected String logPrefix() {
		// Unlike the other contexts, which use uppercase prefixes, this one is lowercase.
		return "storage";
	}
}
