/*
 * Context for APK expansion files: it registers four ActionScript-callable functions and keeps the
 * main and patch file paths in fields. setFilePaths fills those fields and the getters read them
 * back. Both getters return null until setFilePaths runs, and again after dispose clears the
 * fields. It builds its own map in getFunctions instead of using the base setupFunctions hook, and
 * logs under the XAPK prefix.
 */
package ru.alterex.interns;

import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

import ru.alterex.interns.functions.xapk.XAPKAppLaunchFunction;
import ru.alterex.interns.functions.xapk.XAPKGetFilesDirPath;
import ru.alterex.interns.functions.xapk.XAPKGetMainFilePath;
import ru.alterex.interns.functions.xapk.XAPKGetPatchFilePath;

//---------------------------------------------------------------------------------------------
public class InternsMobileAPKExpansionContext extends IMContext {

	private String _mainFilePath;
	private String _patchFilePath;
	//---------------------------------------------------------------------------------------------
	@Override
	public Map<String, FREFunction> getFunctions() {
		
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		
		// The keys are the names ActionScript uses to call into this context; each getFunctions
		// call creates new function instances.
		functions.put("appLaunch", new XAPKAppLaunchFunction());
		functions.put("getMainFilePath", new XAPKGetMainFilePath());
		functions.put("getPatchFilePath", new XAPKGetPatchFilePath());
		functions.put("getFilesDirPath", new XAPKGetFilesDirPath());
		
		return functions;

	}
	//---------------------------------------------------------------------------------------------
	@Override
	public void dispose() {

		_mainFilePath = null;
		_patchFilePath = null;
		
	}
	//---------------------------------------------------------------------------------------------
	public void setFilePaths(String mainPath, String patchPath) {
		
		_mainFilePath = mainPath;
		_patchFilePath = patchPath;
		
		// Goes through IMContext.log, so it appears only when a log flag is on; a null path prints
		// as "null".
		log("Set files path: " + mainPath + ", " + patchPath);
		
	}
	//---------------------------------------------------------------------------------------------
	protected String logPrefix() {

		return "XAPK";
		
	}
	//---------------------------------------------------------------------------------------------
	public String getMainFilePath() {

		return _mainFilePath;

	}
	//---------------------------------------------------------------------------------------------
	public String getPatchFilePath() {

		return _patchFilePath;

	}
	//---------------------------------------------------------------------------------------------

}
//---------------------------------------------------------------------------------------------
