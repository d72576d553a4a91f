/*
 * Checks at app launch whether the main and optional patch expansion (OBB) files exist with their
 * expected sizes, and starts the Google expansion downloader if they do not. The four arguments
 * are main version, main size, patch version and patch size. Both computed OBB paths are stored on
 * the shared InternsMobileAPKExpansionContext so the path getter functions can return them later.
 * The outcome reaches the caller as an asynchronous XAPKEvent rather than through the return
 * value, which is ok() unless argument parsing or the downloader call fails.
 */
package ru.alterex.interns.functions.xapk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileAPKExpansionContext;
import ru.alterex.interns.InternsMobileExtension;
import ru.alterex.interns.activity.xapk.APKExpansionActivity;
import ru.alterex.interns.events.xapk.XAPKEvent;
import ru.alterex.interns.service.xapk.APKExpansionDownloaderService;

/**
 * Проверяет наличие APK Expansion файлов и инициализирует их скачивание при необходимости
 */
public class XAPKAppLaunchFunction extends XAPKFunction {

    @Override
    public FREObject call(final FREContext ctx, final FREObject[] args) {
        FREObject result;
        // All four arguments are positional and required even when there is no patch; any other
        // count returns INVALID_ARGUMENTS_COUNT before anything is read.
        if (args.length != 4) {
            result = error(ctx, IMError.INVALID_ARGUMENTS_COUNT);
        } else {
            Integer mainVersion;
            Integer mainExpectSize;
            Integer patchVersion;
            Integer patchExpectSize;
            try {
                mainVersion = requireInt(args[0]);
                mainExpectSize = requireInt(args[1]);
                patchVersion = getInteger(args[2], 0);
                // Patch version 0 means no patch: args[3] is then not read and the expected patch
                // size becomes 0, which later skips the patch check.
                if (patchVersion == 0) {
                    patchExpectSize = 0;
                } else {
                    patchExpectSize = requireInt(args[3]);
                }
            } catch (Exception e) {
                // Any argument that fails to parse is reported as INVALID_ARGUMENT_VALUE with the
                // cause attached, and no paths are stored.
                return error(ctx, IMError.INVALID_ARGUMENT_VALUE, e);
            }

            final Boolean logEnabled = InternsMobileExtension.isLogEnabled();
            if (logEnabled) {
                log(ctx, "XAPKAppLaunchFunction: main v" + mainVersion + " (" + mainExpectSize + " bytes)"
                        + (patchVersion != 0 ? (", patch v" + patchVersion + " (" + patchExpectSize + " bytes)") : ""));
            }

            InternsMobileAPKExpansionContext context = (InternsMobileAPKExpansionContext) ctx;
            Context c = ctx.getActivity().getApplicationContext();
            // Paths are stored before the existence check so XAPKGetMainFilePath and
            // XAPKGetPatchFilePath see them whether or not a download is needed; with no patch,
            // the patch path is still built from version 0.
            context.setFilePaths(Helpers.generateSaveFileName(c, Helpers.getExpansionAPKFileName(c, true, mainVersion)),
                    Helpers.generateSaveFileName(c, Helpers.getExpansionAPKFileName(c, false, patchVersion)));

            // The patch file is checked only when its expected size is non-zero, so patch version
            // 3 with size 0 passes on the main file alone; a size mismatch counts as missing.
            if (hasFile(c, true, mainVersion, mainExpectSize) && (patchExpectSize == 0 || hasFile(c, false, patchVersion, patchExpectSize))) {
                context.dispatchStatusEventAsync(XAPKEvent.EXPANSION_FILES_READY);
            } else {
                if (logEnabled) {
                    context.log("One or more APK expansion file are missing. Initiate downloading");

                    if (!hasFile(c, true, mainVersion, mainExpectSize)) {
                        final String fileName = Helpers.generateSaveFileName(c, Helpers.getExpansionAPKFileName(c, true, mainVersion));
                        context.log("No found (or size mismatch) main file. Looking for " + fileName);
                    }

                    if (!hasFile(c, false, patchVersion, patchExpectSize)) {
                        String fileName = Helpers.generateSaveFileName(c, Helpers.getExpansionAPKFileName(c, false, patchVersion));
                        context.log("No found (or size mismatch) patch file. Looking for " + fileName);
                    }
                }
                Activity activity = ctx.getActivity();
                Intent notifierIntent = activity.getIntent();
                // The notification's PendingIntent relaunches the host activity class with the
                // action and categories it was started with, so the download notification can
                // bring the user back to the app.
                Intent launchIntent = new Intent(c, activity.getClass());
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.setAction(notifierIntent.getAction());
                if (notifierIntent.getCategories() != null) {
                    for (String category : notifierIntent.getCategories()) {
                        launchIntent.addCategory(category);
                    }
                }

                PendingIntent pendingIntent =
                        PendingIntent.getActivity(c, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    // The library decides on its own whether a download is needed, so its answer
                    // can disagree with the local size check above.
                    int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(c, pendingIntent, APKExpansionDownloaderService.class);

                    context.log("Start download result: " + startResult);
                    // If the library reports nothing to download although the local check failed,
                    // the caller is told a restart is required rather than that the files are
                    // ready.
                    if (startResult == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                        context.log("Stranger things - NO_DOWNLOAD_REQUIRED");
                        context.dispatchStatusEventAsync(XAPKEvent.RESTART_REQUIRED);
                    } else {
                        context.log("Download started");
                        context.dispatchStatusEventAsync(XAPKEvent.DOWNLOAD_STARTED);
                        // Download progress is handed to APKExpansionActivity, which is started
                        // from the current activity.
                        Intent intent = new Intent(c, APKExpansionActivity.class);
                        ctx.getActivity().startActivity(intent);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A failed package lookup inside the downloader returns an error result
                    // instead of ok().
                    return onCallException(e);
                }
            }

            result = ok();
        }
        return result;
    }

    /**
     * Looks up the standard OBB name for the given kind and version; the trailing true lets the
     * downloader library delete a file whose size does not match, so a mismatch is treated like a
     * missing file.
     */
    private Boolean hasFile(Context ctx, Boolean isMain, Integer version, Integer size) {
        final String fileName = Helpers.getExpansionAPKFileName(ctx, isMain, version);
        return Helpers.doesFileExist(ctx, fileName, size, true);
    }


}
