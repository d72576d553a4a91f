/*
 * Drives the extension the way the AIR runtime would, on Robolectric's Android. The constructor
 * builds AirActivity, hooks it and the status-event listener into the AIR wrapper, grants
 * permissions, binds services, initializes the extension, sets the activity up and then pumps.
 * Each call, whether from a test or a calls-file line, converts its arguments to FREObjects,
 * invokes the context's function and pumps again. pump keeps calling step, which runs the main
 * looper, delivers started services, pushes activities started from the top activity onto the
 * stack, and tears down finishing ones while handing their results to whoever started them. exit
 * disposes the contexts, then the extension.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AndroidActivityWrapper.ActivityState;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.games.LocalSnapshots;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import ru.alterex.interns.InternsMobileExtension;

/**
 * The start: does the AIR host's part for the extension, with Robolectric as Android. A plain
 * activity is AIR's activity; the extension's contexts are created on their first call; a calls
 * file drives it, one line each:
 * <pre>
 *   contextType function [JSON array of arguments]
 *   back | click viewIdName (the app's or android's) | wait ms | push {JSON push message}
 *   trim level (Android asks the app to trim memory)
 *   cloud uniqueName filePath (another device saves that file into that saved game)
 * </pre>
 * Run: mvn -q test -Dtest=AirHost -Dcalls=example/common.calls
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost {

    /** AIR's activity: hands its results and state changes to AndroidActivityWrapper. */
    public static class AirActivity extends Activity {
        /**
         * Set only by the AirHost constructor; finishActivity dereferences it.
         */
        AirHost host;

        /**
         * Reports to the wrapper singleton; each lifecycle override below calls super first, so
         * the Activity's own state has already changed when the wrapper hears of it.
         */
        private void state(ActivityState state) {
            AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityStateChanged(state);
        }

        /**
         * For AirActivity, cover sends PAUSED then STOPPED, and uncover sends RESTARTED (with
         * whatever restart drives) then RESUMED.
         */
        @Override protected void onStart() { super.onStart(); state(ActivityState.STARTED); }
        @Override protected void onRestart() { super.onRestart(); state(ActivityState.RESTARTED); }
        @Override protected void onResume() { super.onResume(); state(ActivityState.RESUMED); }
        @Override protected void onPause() { super.onPause(); state(ActivityState.PAUSED); }
        @Override protected void onStop() { super.onStop(); state(ActivityState.STOPPED); }
        @Override protected void onDestroy() { super.onDestroy(); state(ActivityState.DESTROYED); }

        /**
         * Results delivered through callOnActivityResult in start and finish land here, and the
         * wrapper passes them on to the extension.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(requestCode, resultCode, data);
        }

        /**
         * Does not call super: the host only marks the matching children as finishing, and the
         * next step tears them down and delivers their results.
         */
        @Override
        public void finishActivity(int requestCode) {
            host.finishChild(this, requestCode);
        }
    }

    /** An activity on the stack, with who started it and for which request code (-1: no result). */
    private static class Running {
        final ActivityController<? extends Activity> controller;
        /**
         * Null for the AirActivity entry; otherwise the activity that was on top when the start
         * was seen.
         */
        final Activity starter;
        /**
         * Below 0 means no result is delivered; 0 and up is passed to the starter's
         * onActivityResult when this activity finishes.
         */
        final int requestCode;

        Running(ActivityController<? extends Activity> controller, Activity starter, int requestCode) {
            this.controller = controller;
            this.starter = starter;
            this.requestCode = requestCode;
        }

        Activity activity() { return controller.get(); }
    }

    /**
     * Bottom to top; the top is the last element. Index 0 is the AirActivity entry, which step's
     * finish loop skips, so the stack is never empty.
     */
    private final List<Running> stack = new ArrayList<>();
    /**
     * IntentSenderRequests already applied; add returns true only for a request not yet in the
     * set, so one recorded request marks at most one start as for-result.
     */
    private final Set<ShadowActivity.IntentSenderRequest> senderRequests = new HashSet<>();
    /**
     * Keyed by service class name, which is how both service() and step's resolveService lookups
     * find a controller.
     */
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    /**
     * Insertion-ordered, so exit disposes contexts in the order they were created.
     */
    private final Map<String, FREContext> contexts = new LinkedHashMap<>();
    /**
     * Reverse lookup that names the source of each status event.
     */
    private final Map<FREContext, String> contextTypes = new HashMap<>();
    /** Each context's host, so that two launches at once each get their own events. */
    private static final Map<FREContext, AirHost> hosts = Collections.synchronizedMap(new WeakHashMap<>());
    private final Map<String, Map<String, FREFunction>> functions = new HashMap<>();
    /**
     * Synchronized because status events may be added from other threads; readers take a copy
     * under the list's lock.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public final InternsMobileExtension extension;
    public final AirActivity airActivity;

    /**
     * The order matters: the wrapper must know the activity and the listener must be in place
     * before initialize, and permissions and service bindings must exist before the extension can
     * use them.
     */
    public AirHost() {
        ActivityController<AirActivity> air = Robolectric.buildActivity(AirActivity.class);
        airActivity = air.get();
        airActivity.host = this;
        AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(airActivity);
        // A context not yet in hosts falls back to this host.
        FREContext.setStatusEventListener((context, code, level) ->
                hosts.getOrDefault(context, this).onStatusEvent(context, code, level));
        stack.add(new Running(air, null, -1));
        prepareDevice();
        startServices();
        extension = new InternsMobileExtension();
        extension.initialize();
        // setup drives create, start, postCreate, resume and visible, so the wrapper sees STARTED
        // and RESUMED before any call is made.
        air.setup();
        pump();
    }

    /**
     * The device as install leaves it: the normal permissions the manifest requests are granted
     * (the framework's manifest gives each permission's protection level), external storage is
     * mounted, and the memory is this machine's.
     */
    private void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // Namespace of the android: attributes read below.
        String android = "http://schemas.android.com/apk/res/android";
        try {
            Set<String> requested = new HashSet<>(Arrays.asList(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions));
            // The framework manifest declares every platform permission along with its
            // protectionLevel.
            XmlResourceParser framework = Resources.getSystem().getAssets().openXmlResourceParser("AndroidManifest.xml");
            for (int tag = framework.next(); tag != XmlPullParser.END_DOCUMENT; tag = framework.next()) {
                if (tag != XmlPullParser.START_TAG || !framework.getName().equals("permission")) continue;
                String name = framework.getAttributeValue(android, "name");
                // An absent protectionLevel counts as normal. PROTECTION_MASK_BASE strips the flag
                // bits, so normal combined with a flag is still granted, while dangerous and
                // signature levels are not.
                int level = framework.getAttributeIntValue(android, "protectionLevel", PermissionInfo.PROTECTION_NORMAL);
                if (requested.contains(name) && (level & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_NORMAL)
                    shadowOf(app).grantPermissions(name);
            }
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            // Values are in kB. For example, "MemTotal:  16384000 kB" splits into ["MemTotal:",
            // "16384000", "kB"], giving 16384000 * 1024 bytes. If the file is absent, the
            // constructor fails with IllegalStateException.
            for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
                String[] field = line.split("\\s+");
                if (field[0].equals("MemTotal:")) memory.totalMem = Long.parseLong(field[1]) * 1024;
                if (field[0].equals("MemAvailable:")) memory.availMem = Long.parseLong(field[1]) * 1024;
            }
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's declared services run as on a device; binding one by its component reaches it. A
     * service in a process of its own is made when it is bound, and an intent that names no class
     * binds the declared service its intent filters match (Robolectric's real bound services).
     */
    private void startServices() {
        // Must be set before anything binds, so that bindService reaches the created service
        // instances.
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = RuntimeEnvironment.getApplication();
        // A device without Google Play services: its advertising id service can't be bound.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The store is installed: its billing service binds.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // A hand-built resolve entry makes the billing intent resolve to InAppBillingService, so
        // step can also find its controller by name.
        ResolveInfo store = new ResolveInfo();
        store.serviceInfo = new ServiceInfo();
        store.serviceInfo.packageName = "com.android.vending";
        store.serviceInfo.name = InAppBillingService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(billing, store);
        ServiceController<InAppBillingService> storeService = Robolectric.buildService(InAppBillingService.class, billing).create();
        services.put(store.serviceInfo.name, storeService);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName(store.serviceInfo.packageName, store.serviceInfo.name), storeService.get().onBind(billing));
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
            // An app that declares no services leaves only the billing service.
            if (info.services == null) return;
            for (ServiceInfo service : info.services) {
                // Only services in the app's own process are created here. Per the comment above,
                // a service in a separate process is made when it is bound.
                if (!app.getPackageName().equals(service.processName)) continue;
                Intent intent = new Intent().setComponent(new ComponentName(app.getPackageName(), service.name));
                // The declared class must be on the classpath; Class.forName failures are wrapped
                // like every other failure here.
                ServiceController<?> controller = Robolectric.buildService(
                        Class.forName(service.name).asSubclass(android.app.Service.class), intent).create();
                services.put(service.name, controller);
                IBinder binder = controller.get().onBind(intent);
                // A service whose onBind returns null is still kept in services, so started
                // intents still reach it through step.
                if (binder != null)
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The declared service of that class, as Android runs it. */
    public <T> T service(Class<T> type) {
        // Throws NullPointerException for a class that is not in services, that is, one not
        // declared in the app's process and not the billing service.
        return type.cast(services.get(type.getName()).get());
    }

    private void onStatusEvent(FREContext context, String code, String level) {
        // A context unknown to this host is named "null" in the event text.
        String event = contextTypes.get(context) + " " + code + " " + level;
        events.add(event);
        System.out.println("event " + event);
    }

    /** Every status event so far, as "contextType code level". */
    public List<String> events() {
        synchronized (events) { return new ArrayList<>(events); }
    }

    /** The status events since the first index ones. */
    public List<String> eventsAfter(int index) {
        List<String> all = events();
        // The sublist is a view of a fresh copy, so later events don't change it; an index above
        // size() throws.
        return all.subList(index, all.size());
    }

    /** The newest status event. */
    public String lastEvent() {
        List<String> all = events();
        // Throws IndexOutOfBoundsException when no event has arrived yet.
        return all.get(all.size() - 1);
    }

    /**
     * Created lazily on first use and cached per type, so repeated calls return the same context.
     * Registering it in hosts routes its status events to this host.
     */
    public FREContext context(String type) {
        FREContext context = contexts.get(type);
        if (context == null) {
            context = extension.createContext(type);
            if (context == null) throw new IllegalArgumentException("no context of type " + type);
            contexts.put(type, context);
            contextTypes.put(context, type);
            hosts.put(context, this);
            // The function map is read once, when the context is created; functions the context
            // adds later are not seen.
            functions.put(type, context.getFunctions());
        }
        return context;
    }

    /** Calls a function as ActionScript does, then lets Android run until nothing more happens. */
    public FREObject call(String type, String function, Object... args) {
        FREContext context = context(type);
        FREFunction fn = functions.get(type).get(function);
        // An unknown function is rejected before anything runs.
        if (fn == null) throw new IllegalArgumentException("no function " + type + "." + function);
        FREObject[] freArgs = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) freArgs[i] = toFRE(args[i]);
        FREObject result = fn.call(context, freArgs);
        System.out.println(type + "." + function + new JSONArray(Arrays.asList(args)) + " -> " + result);
        // Pumping here means activities, services and events caused by the call have settled
        // before the caller inspects them.
        pump();
        return result;
    }

    /**
     * Integer stays an int, while Long and every other Number become double: 3 becomes int 3, 3L
     * becomes 3.0, 1.5 stays 1.5. Lists and JSONArrays become FREArrays, converted element by
     * element recursively. JSON null becomes null; a JSONObject or any other type is rejected.
     */
    private static FREObject toFRE(Object value) {
        try {
            if (value == null || value == JSONObject.NULL) return null;
            if (value instanceof Boolean) return FREObject.newObject((Boolean) value);
            if (value instanceof Integer) return FREObject.newObject((Integer) value);
            if (value instanceof Long) return FREObject.newObject(((Long) value).doubleValue());
            if (value instanceof Number) return FREObject.newObject(((Number) value).doubleValue());
            if (value instanceof String) return FREObject.newObject((String) value);
            if (value instanceof JSONArray || value instanceof List) {
                JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray((List<?>) value);
                FREArray result = FREArray.newArray(array.length());
                for (int i = 0; i < array.length(); i++) result.setObjectAt(i, toFRE(array.get(i)));
                return result;
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        throw new IllegalArgumentException("not an ActionScript value: " + value);
    }

    /** Runs one line of a calls file. */
    public void line(String line) throws Exception {
        line = line.trim();
        // Blank lines and lines starting with # are skipped.
        if (line.isEmpty() || line.startsWith("#")) return;
        // Checked before splitting, so the JSON may contain spaces. substring(4) drops "push", so
        // "push {"a":1}" sends {"a":1} as the message.
        if (line.matches("push\\s+\\{.*")) {
            // The push server sends a message, as Play services hand it to the app.
            System.out.println(line);
            Application app = RuntimeEnvironment.getApplication();
            app.startService(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.getPackageName())
                    .putExtra(FirebaseMessagingService.EXTRA_MESSAGE, line.substring(4).trim()));
            pump();
            return;
        }
        // The limit of 3 keeps a JSON argument list whole. For example, common init ["k", 1]
        // splits into "common", "init" and ["k", 1].
        String[] parts = line.split("\\s+", 3);
        switch (parts[0]) {
            case "back":
                System.out.println("back");
                top().onBackPressed();
                pump();
                break;
            case "click": {
                System.out.println("click " + parts[1]);
                Activity top = top();
                // The app's package is searched first, then android's; getIdentifier returns 0 for
                // a name it doesn't know.
                int id = top.getResources().getIdentifier(parts[1], "id", top.getPackageName());
                if (id == 0) id = top.getResources().getIdentifier(parts[1], "id", "android");
                View view = top.findViewById(id);
                if (view == null) throw new IllegalStateException("no view " + parts[1] + " in " + top.getClass().getSimpleName());
                view.performClick();
                pump();
                break;
            }
            case "trim":
                // Android asks the app's activities to trim memory to that level.
                System.out.println("trim " + parts[1]);
                // Every activity on the stack receives onTrimMemory, bottom to top.
                for (Running running : stack) running.activity().onTrimMemory(Integer.parseInt(parts[1]));
                pump();
                break;
            case "cloud":
                // Another device saves that file's bytes into that saved game.
                System.out.println("cloud " + parts[1] + " " + parts[2]);
                // Unlike the other commands, this does not pump; a later line has to let the app
                // react.
                LocalSnapshots.saveFromAnotherDevice(RuntimeEnvironment.getApplication(), parts[1], Files.readAllBytes(Paths.get(parts[2])));
                break;
            case "wait":
                System.out.println("wait " + parts[1]);
                waitFor(Long.parseLong(parts[1]));
                break;
            default: {
                // Without a third part the function is called with no arguments; the JSON values
                // go through toFRE via call.
                JSONArray args = parts.length > 2 ? new JSONArray(parts[2]) : new JSONArray();
                Object[] values = new Object[args.length()];
                for (int i = 0; i < values.length; i++) values[i] = args.get(i);
                call(parts[0], parts[1], values);
            }
        }
    }

    /** Lets that much time pass, with Android running what falls due. */
    public void waitFor(long ms) {
        // Time advances in slices of at most 100 ms with a pump after each, so work that posts
        // further delayed work runs in between. For example, wait 250 idles 100, 100, then 50 ms.
        // A value of 0 or less does nothing.
        for (long left = ms; left > 0; left -= 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
            pump();
        }
    }

    public Activity top() {
        return stack.get(stack.size() - 1).activity();
    }

    /** Runs the main looper and the activities the code starts or finishes until all is quiet. */
    public void pump() {
        // Uses wall-clock time: it returns only after 300 ms in which no step made progress, and
        // every productive step restarts that window, so each pump costs at least 300 ms of real
        // time. The 10 ms sleeps give background threads time to post work.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 300) {
            if (step()) {
                quietSince = System.currentTimeMillis();
            } else {
                try { Thread.sleep(10); } catch (InterruptedException e) { throw new IllegalStateException(e); }
            }
        }
    }

    private boolean step() {
        boolean changed = false;
        if (!shadowOf(Looper.getMainLooper()).isIdle()) {
            // Runs every task that is due now on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            changed = true;
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        // Drains all started services. Each intent is resolved to its declared service and
        // delivered through onStartCommand with flags 0 and startId 1. An intent that resolves to
        // nothing is dropped, but it still counts as progress.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(service, 0);
            ServiceController<?> controller = info == null ? null : services.get(info.serviceInfo.name);
            if (controller != null) controller.withIntent(service).startCommand(0, 1);
            changed = true;
        }
        // What was started since the last step came from the activity on top then. A PendingIntent
        // started for a result (startIntentSenderForResult) arrives as a plain start.
        Activity starter = top();
        ShadowActivity.IntentSenderRequest request = shadowOf(starter).getLastIntentSenderRequest();
        boolean forResult = request != null && senderRequests.add(request);
        ShadowActivity.IntentForResult started = shadowOf(starter).getNextStartedActivityForResult();
        if (started != null) {
            // A request code recorded with startIntentSenderForResult applies only when the start
            // itself carries none. For example, a new sender request 7 with a start code of -1
            // gives 7, and a start code of 2 stays 2.
            int requestCode = started.requestCode < 0 && forResult ? request.requestCode : started.requestCode;
            start(starter, started.intent, requestCode);
            return true; // what the new activity starts is its own
        }
        // Walks from the top down and stops before index 0, so AirActivity is never finished here,
        // and a removal doesn't shift the entries still to be visited.
        for (int i = stack.size() - 1; i > 0; i--) {
            Running running = stack.get(i);
            if (running.activity().isFinishing()) {
                finish(running);
                changed = true;
            }
        }
        return changed;
    }

    private void start(Activity starter, Intent intent, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // Anything that doesn't resolve to one of the app's own activities is treated as a system
        // screen.
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            // A system screen: the user comes back from it without a result.
            System.out.println("system screen " + intent.getAction() + " " + intent.getData());
            // RESULT_CANCELED is delivered only when a result was asked for, meaning a code of 0
            // or more.
            if (requestCode >= 0) shadowOf(starter).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("activity " + type.getSimpleName() + " started");
        // The current top is paused (and stopped, if it is AirActivity) before the new activity is
        // created.
        cover(stack.get(stack.size() - 1));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        Running running = new Running(controller, starter, requestCode);
        stack.add(running);
        controller.create();
        // An activity that finishes inside onCreate goes no further; the next step sees
        // isFinishing and removes it.
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
    }

    private void cover(Running running) {
        running.controller.pause();
        // Only AirActivity is stopped when covered; other activities are just paused.
        if (running.activity() == airActivity) running.controller.stop();
    }

    private void uncover(Running running) {
        // The mirror of cover: AirActivity is restarted before it resumes.
        if (running.activity() == airActivity) running.controller.restart();
        running.controller.resume();
    }

    private void finish(Running running) {
        Activity activity = running.activity();
        // Read before removal, because only the top entry is still resumed and needs pausing;
        // covered entries were already paused by cover.
        boolean wasTop = stack.get(stack.size() - 1) == running;
        stack.remove(running);
        if (!activity.isDestroyed()) {
            if (wasTop) running.controller.pause();
            running.controller.stop().destroy();
        }
        ShadowActivity shadow = shadowOf(activity);
        System.out.println("activity " + activity.getClass().getSimpleName() + " finished with result " + shadow.getResultCode());
        // The result goes to the starter before uncover resumes the new top, so onActivityResult
        // comes before onResume, in the same order as on a device.
        if (running.requestCode >= 0)
            shadowOf(running.starter).callOnActivityResult(running.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        if (wasTop) uncover(stack.get(stack.size() - 1));
    }

    void finishChild(Activity starter, int requestCode) {
        // Only marks activities as finishing, so the stack isn't modified while it is iterated.
        // Every matching entry is marked.
        for (Running running : stack)
            if (running.starter == starter && running.requestCode == requestCode) running.activity().finish();
    }

    /** Runs the calls file named by -Dcalls. */
    @Test
    public void start() throws Exception {
        String calls = System.getProperty("calls");
        // The run stops at once without -Dcalls.
        if (calls == null || calls.isEmpty()) throw new IllegalArgumentException("give a calls file: -Dcalls=example/common.calls");
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            line(line);
        }
        // Runs after the last line, so contexts and the extension get disposed.
        exit();
    }

    /** The app exits: AIR disposes each context, then the extension. */
    public void exit() {
        for (FREContext context : contexts.values()) context.dispose();
        // Cleared so that a second exit doesn't dispose the same contexts again; a later context()
        // call creates a fresh one.
        contexts.clear();
        extension.dispose();
    }
}
