/*
 * Returns to the caller the directory the expansion downloader library uses for OBB files, and
 * logs the call and the path. No arguments are read, and no shared context state is needed.
 */
package ru.alterex.interns.functions.xapk;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.google.android.vending.expansion.downloader.Helpers;

/**
 * Возвращает путь до директории с APK Expansion файлами
 */
public class XAPKGetFilesDirPath extends XAPKFunction {

    @Override
    public FREObject call(final FREContext ctx, final FREObject[] args) {
        log(ctx, "XAPKGetFilesDirPath");

        Context c = ctx.getActivity().getApplicationContext();

        final String value = Helpers.getSaveFilePath(c);
        log(ctx, "OBB files path = " + value);
        return ok(value);
    }

}
