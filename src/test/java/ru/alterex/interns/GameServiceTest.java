/*
 * Exercises the "gameService" context through AirHost: API setup, sign-in through a consent
 * screen, saved games, conflicts between versions of a save, and achievements. Nearly every
 * outcome is a status event. Failures take the form "CODE_FAIL:5005:<number>", and the tests tell
 * the failure cases apart only by that number. State that outlives a host, such as the user's
 * consent and the saved games, is what the "new launch" and "another device" tests rely on.
 * Several tests split lastEvent() on ':' and check fields by position.
 */
package ru.alterex.interns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import host.AirHost;

@RunWith(RobolectricTestRunner.class)
public class GameServiceTest {

    private static final String G = "gameService";
    /**
     * A fresh host per test instance; tearDown exits it.
     */
    private final AirHost host = new AirHost();

    @After
    public void tearDown() {
        host.exit();
    }

    /** The local user agrees on the consent screen that resolving SIGN_IN_REQUIRED shows. */
    private void signedIn() throws Exception {
        // Sign-in leaves exactly two events: the LOG_IN_FAIL from logIn and
        // RESOLVE_FAILED_SUCCESS. That is why callers skip two or three events when they count.
        host.call(G, "initApi");
        host.call(G, "logIn");
        host.call(G, "resolveFailed");
        host.line("click button1");
    }

    /**
     * Writes the text as UTF-8 into the cache directory, replacing any earlier file of that name.
     */
    private File file(String name, String text) throws Exception {
        File file = new File(host.airActivity.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    @Test
    public void signInAndOut() throws Exception {
        // Before initApi, the API reports itself as not initialized.
        assertFalse(host.call(G, "apiInitialized").getAsBool());
        // A logIn before initApi fails with 21004; initApi itself emits no event.
        host.call(G, "logIn");
        host.call(G, "initApi");
        // Loading achievements while not connected fails with 21009.
        host.call(G, "loadAchievements");
        assertTrue(host.call(G, "apiInitialized").getAsBool());
        assertFalse(host.call(G, "isConnected").getAsBool());
        host.call(G, "logIn");
        // Each logIn before the failure is resolved repeats the identical LOG_IN_FAIL event.
        host.call(G, "logIn"); // the unresolved failure again
        assertFalse(host.call(G, "isConnected").getAsBool());
        host.call(G, "resolveFailed");
        // Agreeing on the consent screen reports RESOLVE_FAILED_SUCCESS and connects without
        // another logIn.
        host.line("click button1");
        assertTrue(host.call(G, "isConnected").getAsBool());
        // A logIn while already connected fails with 21005.
        host.call(G, "logIn");
        host.call(G, "logOut");
        assertFalse(host.call(G, "isConnected").getAsBool());
        host.call(G, "logIn"); // the agreement is kept
        assertEquals(Arrays.asList("gameService LOG_IN_FAIL:5005:21004 STATUS", "gameService LOAD_ACHIEVEMENTS_FAIL:5005:21009 STATUS",
                "gameService LOG_IN_FAIL:5005:21001:4:true STATUS", "gameService LOG_IN_FAIL:5005:21001:4:true STATUS",
                "gameService RESOLVE_FAILED_SUCCESS STATUS", "gameService LOG_IN_FAIL:5005:21005 STATUS",
                "gameService LOG_OUT_SUCCESS STATUS", "gameService LOG_IN_SUCCESS STATUS"), host.events());
    }

    @Test
    public void resolveFailedAsksTheUserAndACancelLeavesItToAskAgain() throws Exception {
        host.call(G, "initApi");
        host.call(G, "resolveFailed"); // no failure yet: nothing to resolve
        host.call(G, "logIn");
        // With a recorded failure, resolveFailed puts the consent screen on top.
        host.call(G, "resolveFailed");
        assertTrue(host.top() instanceof standin.ConsentActivity);
        host.call(G, "resolveFailed"); // already showing
        // Neither the repeated call nor backing out adds an event, and the failure stays in place
        // to be resolved again.
        host.line("back");
        assertFalse(host.call(G, "isConnected").getAsBool());
        host.call(G, "resolveFailed");
        // RESULT_FIRST_USER is 1, which appears as the last field of the 21017 failure.
        host.top().setResult(Activity.RESULT_FIRST_USER); // a code of the screen's own
        host.top().finish();
        // pump runs pending main-thread work so the finished screen's result is delivered before
        // the next call.
        host.pump();
        host.call(G, "resolveFailed");
        host.line("click button1");
        assertTrue(host.call(G, "isConnected").getAsBool());
        // eventsAfter(1) skips the LOG_IN_FAIL from the logIn above.
        assertEquals(Arrays.asList("gameService RESOLVE_FAILED_FAIL:5005:21003 STATUS", "gameService RESOLVE_FAILED_FAIL:5005:21017:1 STATUS",
                "gameService RESOLVE_FAILED_SUCCESS STATUS"), host.eventsAfter(1));
    }

    @Test
    public void aConnectClearsAFailureThatWasResolvedElsewhere() throws Exception {
        host.call(G, "initApi");
        // This host keeps the LOG_IN_FAIL that it recorded before the other host resolved it.
        host.call(G, "logIn");
        AirHost other = new AirHost(); // the user agrees in another launch
        other.call(G, "initApi");
        other.call(G, "logIn");
        other.call(G, "resolveFailed");
        other.line("click button1");
        other.exit();
        host.call(G, "unlockAchievement", "first"); // connects first, then unlocks
        host.call(G, "logOut");
        // The logIn after logOut succeeds, so the connect made by the unlock cleared the stale
        // failure.
        host.call(G, "logIn");
        assertEquals(Arrays.asList("gameService UNLOCK_ACHIEVEMENT_SUCCESS STATUS", "gameService LOG_OUT_SUCCESS STATUS",
                "gameService LOG_IN_SUCCESS STATUS"), host.eventsAfter(1));
    }

    @Test
    public void whatNeedsAConnectWaitsForTheOnePending() throws Exception {
        signedIn();
        host.call(G, "logOut");
        // Calling the functions directly, without host.call, leaves the logIn connect pending
        // while saveGame and unlockAchievement are issued.
        FREContext context = host.context(G);
        Map<String, FREFunction> functions = context.getFunctions();
        functions.get("logIn").call(context, new FREObject[0]); // in one frame, before Android runs
        functions.get("saveGame").call(context, new FREObject[] {FREObject.newObject(file("game.db", "x").getPath()),
                FREObject.newObject(1), FREObject.newObject(1), FREObject.newObject("d")});
        functions.get("unlockAchievement").call(context, new FREObject[] {FREObject.newObject("first")});
        host.pump();
        // Both calls that need the pending connect fail with 21006, and their failures are
        // reported before LOG_IN_SUCCESS.
        assertEquals(Arrays.asList("gameService SAVE_GAME_FAIL:5005:21006 STATUS", "gameService UNLOCK_ACHIEVEMENT_FAIL:5005:21006 STATUS",
                "gameService LOG_IN_SUCCESS STATUS"), host.eventsAfter(3));
    }

    @Test
    public void whatIsSavedIsWhatALaterOpenReturns() throws Exception {
        signedIn();
        host.call(G, "openSavedGame", "slot1");
        // The event fields are separated by ':', so these checks depend on no slot name or
        // description containing a colon.
        String[] opened = host.lastEvent().split(":");
        assertEquals("gameService LOADING_GAME_SUCCESS", opened[0]);
        File db = file("game.db", "level 3");
        host.call(G, "saveGame", db.getPath(), 3, 60000, "Level 3");
        String[] saved = host.lastEvent().split(":");
        assertEquals("gameService SAVE_GAME_SUCCESS", saved[0]);
        assertEquals(8, saved.length);
        assertEquals(opened[1], saved[1]);
        // Fields 3 to 7 echo the two numbers and the description given to saveGame and end with
        // the slot name. Field 1 matches the value reported on open, and field 2 is not checked.
        assertArrayEquals(new String[] {"3", "60000", "null", "Level 3", "slot1 STATUS"}, Arrays.copyOfRange(saved, 3, 8));

        AirHost again = new AirHost(); // a new launch finds the saved game
        again.call(G, "initApi");
        again.call(G, "logIn");
        again.call(G, "openSavedGame", "slot1");
        // A new host opening the slot gets the saved event again under the loading code, so every
        // reported field survived the relaunch.
        assertEquals(String.join(":", saved).replace("SAVE_GAME_SUCCESS", "LOADING_GAME_SUCCESS"),
                again.lastEvent());
        // Writing by name puts the file in the files directory and copies the saved bytes, "level
        // 3".
        again.call(G, "writeSavedDataToFileByName", "save.db");
        File written = new File(again.airActivity.getFilesDir(), "save.db");
        assertEquals("gameService WRITE_TO_FILE_SUCCESS:" + written.getPath() + " STATUS", again.lastEvent());
        assertEquals("level 3", new String(Files.readAllBytes(written.toPath()), "UTF-8"));
        again.exit();
    }

    @Test
    public void savedDataIsWrittenToFiles() throws Exception {
        signedIn();
        // Nothing is open yet, so writing, replacing and saving all fail with 21013.
        host.call(G, "writeSavedDataToFileByPath", "copy.db", host.airActivity.getCacheDir().getPath() + "/");
        host.call(G, "replaceDataBase", new File(host.airActivity.getCacheDir(), "x.db").getPath());
        host.call(G, "saveGame", file("game.db", "abc").getPath(), 1, 1, "d");
        // A missing source file gives 21011 even though nothing is open, so that check comes
        // before the open-slot check.
        host.call(G, "saveGame", "/no/such/file.db", 1, 1, "d");
        int before = host.events().size();
        host.call(G, "openSavedGame", "slot2");
        // The directory argument ends with "/" and the name is appended to it, giving
        // cacheDir/copy.db in the success event.
        host.call(G, "writeSavedDataToFileByPath", "copy.db", host.airActivity.getCacheDir().getPath() + "/");
        File db = file("target.db", "old");
        host.call(G, "saveGame", file("game.db", "new data").getPath(), 2, 5, "d");
        // A directory as the source gives 21015, a different code from the missing file's 21011.
        host.call(G, "saveGame", host.airActivity.getCacheDir().getPath(), 3, 3, "d"); // a folder cannot be read
        // replaceDataBase overwrites target.db with the most recently saved data, "new data".
        host.call(G, "replaceDataBase", db.getPath());
        assertEquals("new data", new String(Files.readAllBytes(db.toPath()), "UTF-8"));
        assertEquals(Arrays.asList("gameService WRITE_TO_FILE_FAIL:5005:21013 STATUS", "gameService REPLACE_DATA_BASE_FAIL:5005:21013 STATUS",
                "gameService SAVE_GAME_FAIL:5005:21013 STATUS", "gameService SAVE_GAME_FAIL:5005:21011 STATUS"), host.events().subList(2, before));
        List<String> events = host.eventsAfter(before);
        assertEquals("gameService WRITE_TO_FILE_SUCCESS:" + new File(host.airActivity.getCacheDir(), "copy.db").getPath() + " STATUS", events.get(1));
        assertEquals(Arrays.asList("gameService SAVE_GAME_FAIL:5005:21015 STATUS", "gameService REPLACE_DATA_BASE_SUCCESS STATUS"),
                events.subList(3, 5));
    }

    @Test
    public void listScreenAndNoConflict() throws Exception {
        host.call(G, "initApi");
        host.call(G, "openSavedGame", "slot"); // fails: not signed in
        host.call(G, "openConflictSnapshots");
        host.call(G, "resolveConflict", "slot#1");
        // Before sign-in, opening fails with 21102, and both conflict calls fail with 21013.
        assertEquals(Arrays.asList("gameService LOADING_GAME_FAIL:5005:21102 STATUS", "gameService OPEN_CONFLICT_SNAPSHOTS_FAIL:5005:21013 STATUS",
                "gameService RESOLVE_CONFLICT_FAIL:5005:21013 STATUS"), host.events());
        signedIn();
        host.call(G, "showSelectSnapshots");
        // The list screen is the SDK's SelectSnapshotActivity; backing out of it still reports
        // SHOW_LIST_SUCCESS.
        assertTrue(host.top() instanceof com.google.android.gms.games.SelectSnapshotActivity);
        host.line("back");
        host.call(G, "openConflictSnapshots");
        // Even when signed in, asking for conflicts fails with 21013 if there is none.
        assertEquals(Arrays.asList("gameService SHOW_LIST_SUCCESS STATUS", "gameService OPEN_CONFLICT_SNAPSHOTS_FAIL:5005:21013 STATUS"),
                host.eventsAfter(5));
        // Without a slot name, openSavedGame returns false.
        assertFalse(host.call(G, "openSavedGame").getAsBool());
    }

    @Test
    public void anotherDevicesSaveMakesAConflictThatTheChosenVersionResolves() throws Exception {
        signedIn();
        host.call(G, "openSavedGame", "slot");
        host.call(G, "saveGame", file("mine.db", "mine").getPath(), 1, 2, "d");
        host.line("cloud slot " + file("theirs.db", "theirs").getPath());
        int before = host.events().size();
        host.call(G, "openSavedGame", "slot");
        host.call(G, "openConflictSnapshots");
        // A conflict event has 15 fields: the code followed by two seven-field versions, the first
        // at 1 to 7 and the second at 8 to 14. Each version ends with the slot name, and their
        // first fields differ.
        String[] versions = host.lastEvent().split(":");
        // A name that matches neither version fails with 21010.
        host.call(G, "resolveConflict", "neither");
        // Choosing the second listed version keeps the other device's bytes, "theirs".
        host.call(G, "resolveConflict", versions[8]);
        host.call(G, "writeSavedDataToFileByPath", "resolved.db", host.airActivity.getCacheDir().getPath() + "/");
        assertEquals("theirs", new String(Files.readAllBytes(new File(host.airActivity.getCacheDir(), "resolved.db").toPath()), "UTF-8"));
        host.call(G, "openSavedGame", "slot");
        List<String> events = host.eventsAfter(before);
        assertEquals("gameService LOADING_GAME_FAIL:5005:21144 STATUS", events.get(0));
        assertEquals("gameService OPEN_CONFLICT_SNAPSHOTS_SUCCESS", versions[0]);
        assertEquals(15, versions.length);
        assertEquals(Arrays.asList("slot", "slot STATUS"), Arrays.asList(versions[7], versions[14]));
        assertFalse(versions[1].equals(versions[8]));
        assertEquals(Arrays.asList("gameService RESOLVE_CONFLICT_FAIL:5005:21010 STATUS", "gameService RESOLVE_CONFLICT_SUCCESS STATUS"),
                events.subList(2, 4));
        // Reopening reports exactly the chosen version's seven fields.
        assertEquals("gameService LOADING_GAME_SUCCESS:" + String.join(":", Arrays.copyOfRange(versions, 8, 15)), host.lastEvent());
    }

    @Test
    public void achievementsAreKeptAndListed() throws Exception {
        signedIn();
        host.call(G, "logOut");
        int before = host.events().size();
        host.call(G, "unlockAchievement", "first"); // connects first, then unlocks
        assertTrue(host.call(G, "isConnected").getAsBool());
        // The two increments on "collector" add up: 30 + 20 gives 50 of 100 steps.
        host.call(G, "unlockIncrementalAchievement", "collector", 30);
        host.call(G, "unlockIncrementalAchievement", "collector", 20);
        // "first" is not incremental, so incrementing it fails with 21132.
        host.call(G, "unlockIncrementalAchievement", "first", 1);
        host.call(G, "loadAchievements");
        assertEquals(Arrays.asList("gameService UNLOCK_ACHIEVEMENT_SUCCESS STATUS", "gameService UNLOCK_ACHIEVEMENT_SUCCESS STATUS",
                "gameService UNLOCK_ACHIEVEMENT_SUCCESS STATUS", "gameService UNLOCK_ACHIEVEMENT_FAIL:5005:21132 STATUS"),
                host.eventsAfter(before).subList(0, 4));
        // Entries are separated by ';' and hold comma-separated fields with the id first and the
        // current and total steps last. A non-incremental achievement shows -1,-1.
        List<String> listed = Arrays.asList(host.lastEvent().replace("gameService LOAD_ACHIEVEMENTS_SUCCESS:", "").replace(" STATUS", "").split(";"));
        // Sorting makes the check independent of the order the entries arrive in.
        Collections.sort(listed);
        assertEquals(Arrays.asList("collector,1,1,50,100", "first,0,0,-1,-1"), listed);
        host.call(G, "unlockAchievement", "collector");
        host.call(G, "loadAchievements");
        // A full unlock of an incremental achievement sets its steps to the total, 100, and its
        // second field becomes 0.
        assertTrue(host.lastEvent(), host.lastEvent().contains("collector,0,1,100,100;"));
    }
}
