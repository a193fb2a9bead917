package com.lorrabex.mobileagent.start;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowPath;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plays the phone around the app: the other apps installed (settings, a launcher, one chat app),
 * which app is in front, opening the activities the app starts, and what the app's accessibility
 * service sees and does (window tree, window events, BACK/HOME, screenshots, taps and swipes, node
 * actions).
 * Robolectric only records these. {@link #boot()} first, then {@link #step()} on the main thread
 * while time passes.
 */
public class Front {
    /** The other apps on this phone: package, launcher activity, label. */
    static final String SETTINGS = "com.android.settings";
    static final String LAUNCHER = "com.android.launcher3";
    private static final String[][] APPS = {
            {SETTINGS, "com.android.settings.Settings", "Settings"},
            {LAUNCHER, "com.android.launcher3.Launcher", "Launcher"},
            {"com.tencent.mm", "com.tencent.mm.ui.LauncherUI", "微信"},
    };

    /** One app window on the task stack; activity is set for the app's own activities. */
    private static final class Task {
        final String pkg;
        final String cls;
        final Activity activity;

        Task(String pkg, String cls, Activity activity) {
            this.pkg = pkg;
            this.cls = cls;
            this.activity = activity;
        }
    }

    private static final Deque<Task> tasks = new ArrayDeque<>();
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private static ServiceController<? extends AccessibilityService> accessibility;
    private static ServiceController<? extends NotificationListenerService> notification;
    private static int globalActions;
    private static int gestures;
    private static Application following;

    /** Installs the other apps and follows the app's activities; again in each test, for a clean phone. */
    public static void boot() {
        Application app = RuntimeEnvironment.getApplication();
        if (accessibility != null) accessibility.destroy();
        if (notification != null) notification.destroy();
        accessibility = null;
        notification = null;
        tasks.clear();
        activities.clear();
        ShadowTaskMovingActivityManager.moved.clear();
        globalActions = gestures = 0;
        Media.rows.clear();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        for (String[] a : APPS) install(a[0], a[1], a[2]);
        ComponentName settings = new ComponentName(SETTINGS, APPS[0][1]);
        IntentFilter screens = filter(Settings.ACTION_ACCESSIBILITY_SETTINGS, "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, screens);
        IntentFilter appScreens = filter(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appScreens.addDataScheme("package");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, appScreens);
        IntentFilter home = filter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(LAUNCHER, APPS[1][1]), home);
        tasks.push(new Task(LAUNCHER, APPS[1][1], null));
        if (following != app) {
            following = app;
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    tasks.removeIf(t -> t.activity == activity);
                    tasks.push(new Task(activity.getPackageName(), activity.getClass().getName(), activity));
                    changed();
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    gone(activity);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle state) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                }
            });
        }
    }

    /** Package of the app in front. */
    public static String front() {
        return tasks.isEmpty() ? null : tasks.peek().pkg;
    }

    /** What Android does between two looper turns. */
    public static void step() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            open(intent);
        }
        Integer taskId;
        while ((taskId = ShadowTaskMovingActivityManager.moved.poll()) != null) {
            moveTaskToFront(taskId);
        }
        AccessibilityService service = accessibility == null ? null : accessibility.get();
        if (service != null) {
            ShadowAccessibilityService shadow = shadowOf(service);
            List<Integer> actions = shadow.getGlobalActionsPerformed();
            while (globalActions < actions.size()) {
                globalAction(actions.get(globalActions++));
            }
            List<ShadowAccessibilityService.GestureDispatch> dispatched = shadow.getGesturesDispatched();
            while (gestures < dispatched.size()) {
                gesture(dispatched.get(gestures++));
            }
            if (shadow instanceof ShadowDisablingService && ((ShadowDisablingService) shadow).disableRequested) {
                unbindAccessibility();
            } else {
                refresh();
            }
        }
    }

    /** The service turned itself off: Android takes it off the enabled list and unbinds it. */
    private static void unbindAccessibility() {
        Application app = RuntimeEnvironment.getApplication();
        String self = new ComponentName(app, accessibility.get().getClass()).flattenToString();
        String list = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        List<String> enabled = new ArrayList<>();
        for (String service : list == null ? new String[0] : list.split(":")) {
            if (!service.isEmpty() && !service.equals(self)) enabled.add(service);
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, String.join(":", enabled));
        accessibility.destroy();
        accessibility = null;
    }

    /** Android binds the app's accessibility service (the user turned it on). */
    static void connectAccessibility(Class<? extends AccessibilityService> type) {
        if (accessibility != null) return;
        accessibility = Robolectric.buildService(type).create();
        globalActions = gestures = 0;
        AccessibilityService service = accessibility.get();
        shadowOf(service).setCanDispatchGestures(true);
        try {
            java.lang.reflect.Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
            connected.setAccessible(true);
            connected.invoke(service);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        changed();
    }

    /** Android connects the app's notification listener (the user allowed it). */
    static void connectNotificationListener(Class<? extends NotificationListenerService> type) {
        if (notification != null) return;
        notification = Robolectric.buildService(type).create();
        notification.get().onListenerConnected();
    }

    /** The user comes back from the settings screen where they granted something. */
    static void leaveSettings() {
        boolean left = false;
        while (!tasks.isEmpty() && SETTINGS.equals(tasks.peek().pkg)) {
            tasks.pop();
            left = true;
        }
        if (left) changed();
    }

    /** Android answers the permission requests the user has now granted everything of. */
    static void answerPermissionRequests() {
        Application app = RuntimeEnvironment.getApplication();
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            Activity activity = controller.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || activity.isFinishing()) continue;
            int[] results = new int[request.requestedPermissions.length];
            boolean all = true;
            for (int i = 0; i < results.length; i++) {
                results[i] = app.checkSelfPermission(request.requestedPermissions[i]);
                all &= results[i] == android.content.pm.PackageManager.PERMISSION_GRANTED;
            }
            if (!all) continue;
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            if (activity.isFinishing()) {
                controller.pause().stop().destroy();
                activities.remove(controller);
            }
        }
    }

    /** The user consents on the screen-capture screen an activity of the app asked for; false when none asked. */
    static boolean answerCaptureConsent(Intent token) {
        for (Task task : new ArrayList<>(tasks)) {
            if (task.activity == null) continue;
            ShadowActivity.IntentForResult asked = shadowOf(task.activity).getNextStartedActivityForResult();
            if (asked == null) continue;
            shadowOf(task.activity).receiveResult(asked.intent, Activity.RESULT_OK, token);
            return true;
        }
        return false;
    }

    private static void install(String pkg, String activity, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(pkg, activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter launcher = filter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, launcher);
    }

    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    /** An activity the app started: its own ones are created, another app's comes to front. */
    @SuppressWarnings("unchecked")
    private static void open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        if (resolved == null) {
            // the permission dialog over the activity that asked (answered by :grant)
            if (!android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                System.out.println("front: no activity for " + intent);
            }
            return;
        }
        ActivityInfo info = resolved.activityInfo;
        if (!info.packageName.equals(app.getPackageName())) {
            tasks.removeIf(t -> t.pkg.equals(info.packageName));
            tasks.push(new Task(info.packageName, info.name, null));
            changed();
            return;
        }
        for (Task task : tasks) {
            if (task.activity != null && task.cls.equals(info.name) && !task.activity.isFinishing()) {
                tasks.remove(task);
                tasks.push(task);
                changed();
                return;
            }
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            activities.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("front: " + e);
        }
    }

    /** The app's activities of that task come to front, in their order. */
    private static void moveTaskToFront(int taskId) {
        List<Task> moving = new ArrayList<>();
        for (Task task : tasks) {
            if (task.activity != null && task.activity.getTaskId() == taskId) moving.add(task);
        }
        if (moving.isEmpty()) return;
        tasks.removeAll(moving);
        Collections.reverse(moving);
        moving.forEach(tasks::push);
        changed();
    }

    private static void gone(Activity activity) {
        boolean top = !tasks.isEmpty() && tasks.peek().activity == activity;
        tasks.removeIf(t -> t.activity == activity);
        if (top) changed();
    }

    private static void globalAction(int action) {
        if (action == AccessibilityService.GLOBAL_ACTION_BACK) {
            back();
        } else if (action == AccessibilityService.GLOBAL_ACTION_HOME) {
            tasks.removeIf(t -> LAUNCHER.equals(t.pkg));
            tasks.push(new Task(LAUNCHER, APPS[1][1], null));
            changed();
        } else if (action == AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT) {
            screenshot();
        }
    }

    /** Android's screenshot: the screen saved as Pictures/Screenshots/Screenshot_<t>.png and put in the media store. */
    private static void screenshot() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        dir.mkdirs();
        String path = new File(dir, "Screenshot_" + System.currentTimeMillis() + ".png").getPath();
        try {
            Screen.screen(path);
        } catch (java.io.IOException e) {
            System.out.println("front: screenshot failed: " + e);
            return;
        }
        Media.added(path);
    }

    /** BACK goes to the focused floating window, else to the activity in front, else closes the other app. */
    private static void back() {
        View window = focusedOverlay();
        if (window != null) {
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return;
        }
        if (tasks.size() <= 1) return;
        Task top = tasks.peek();
        if (top.activity != null) {
            top.activity.onBackPressed();
            if (top.activity.isFinishing()) gone(top.activity);
        } else {
            tasks.pop();
            changed();
        }
    }

    /** The topmost window added over other apps that takes keys, as Android's window list has it. */
    private static View focusedOverlay() {
        List<Screen.Window> windows = Screen.added();
        for (int i = windows.size() - 1; i >= 0; i--) {
            WindowManager.LayoutParams p = windows.get(i).params;
            if (p.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    && (p.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return windows.get(i).root;
            }
        }
        return null;
    }

    /** A tap or swipe: touches the app's own activity when it is in front, then reports it done. */
    private static void gesture(ShadowAccessibilityService.GestureDispatch dispatch) {
        GestureDescription description = dispatch.description();
        Task top = tasks.peek();
        for (int s = 0; s < description.getStrokeCount(); s++) {
            GestureDescription.StrokeDescription stroke = description.getStroke(s);
            List<PointF> points = points(stroke.getPath());
            if (top == null || top.activity == null || points.isEmpty()) continue;
            View decor = top.activity.getWindow().getDecorView();
            long down = SystemClock.uptimeMillis();
            long duration = Math.max(1, stroke.getDuration());
            for (int i = 0; i < points.size(); i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
                long time = down + duration * i / Math.max(1, points.size() - 1);
                touch(decor, down, time, action, points.get(i));
            }
            touch(decor, down, down + duration, MotionEvent.ACTION_UP, points.get(points.size() - 1));
        }
        shadowOf(Looper.getMainLooper()).idle();
        refresh();
        if (dispatch.callback() != null) dispatch.callback().onCompleted(description);
    }

    private static void touch(View decor, long down, long time, int action, PointF point) {
        MotionEvent event = MotionEvent.obtain(down, time, action, point.x, point.y, 0);
        decor.dispatchTouchEvent(event);
        event.recycle();
    }

    private static List<PointF> points(Path path) {
        List<PointF> points = new ArrayList<>();
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            PathMeasure measure = new PathMeasure(path, false);
            float[] pos = new float[2];
            if (measure.getLength() == 0) {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                points.add(new PointF(bounds.left, bounds.top));
            }
            for (int i = 0; i <= 10 && measure.getLength() > 0; i++) {
                measure.getPosTan(measure.getLength() * i / 10, pos, null);
                points.add(new PointF(pos[0], pos[1]));
            }
        } else {
            for (ShadowPath.Point p : ((ShadowPath) org.robolectric.shadow.api.Shadow.extract(path)).getPoints()) {
                points.add(new PointF(p.getX(), p.getY()));
            }
        }
        return points;
    }

    /** The window in front changed: the service gets the new tree and a window event. */
    private static void changed() {
        Task top = tasks.peek();
        if (top != null) System.out.println("front: " + top.pkg + " " + top.cls);
        AccessibilityService service = accessibility == null ? null : accessibility.get();
        if (service == null || top == null) return;
        refresh();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(top.pkg);
        event.setClassName(top.cls);
        service.onAccessibilityEvent(event);
    }

    /** Hands the service the node tree of the window in front, as it is now. */
    private static void refresh() {
        Task top = tasks.peek();
        AccessibilityService service = accessibility.get();
        if (top == null) return;
        AccessibilityNodeInfo root = top.activity != null ? node(top.activity.getWindow().getDecorView()) : otherApp(top);
        AccessibilityWindowInfo window = AccessibilityWindowInfo.obtain();
        shadowOf(window).setRoot(root);
        shadowOf(window).setType(AccessibilityWindowInfo.TYPE_APPLICATION);
        shadowOf(window).setActive(true);
        shadowOf(window).setFocused(true);
        shadowOf(window).setBoundsInScreen(screen());
        shadowOf(service).setWindows(Collections.singletonList(window));
        shadowOf(service).setRootInActiveWindow(root);
    }

    /** A view of the app's own window as a node, its actions done by the view (as Android does). */
    private static AccessibilityNodeInfo node(View view) {
        AccessibilityNodeInfo info = view.createAccessibilityNodeInfo();
        if (view.getId() != View.NO_ID) {
            try {
                info.setViewIdResourceName(view.getResources().getResourceName(view.getId()));
            } catch (RuntimeException e) {
                // an id made at run time has no name
            }
        }
        shadowOf(info).setOnPerformActionListener((action, args) -> onMain(() -> view.performAccessibilityAction(action, args)));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) shadowOf(info).addChild(node(child));
            }
        }
        return info;
    }

    /** Another app's window: its frame and its title. */
    private static AccessibilityNodeInfo otherApp(Task task) {
        Rect screen = screen();
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setPackageName(task.pkg);
        root.setClassName("android.widget.FrameLayout");
        root.setBoundsInScreen(screen);
        root.setVisibleToUser(true);
        root.setEnabled(true);
        AccessibilityNodeInfo title = AccessibilityNodeInfo.obtain();
        title.setPackageName(task.pkg);
        title.setClassName("android.widget.TextView");
        title.setText(label(task.pkg));
        title.setBoundsInScreen(new Rect(0, 0, screen.right, screen.bottom / 10));
        title.setVisibleToUser(true);
        title.setEnabled(true);
        shadowOf(root).addChild(title);
        return root;
    }

    private static String label(String pkg) {
        for (String[] a : APPS) if (a[0].equals(pkg)) return a[2];
        return pkg;
    }

    private static Rect screen() {
        android.util.DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    /** Runs on the main thread and waits for it, as a call into the app's process would. */
    private static boolean onMain(java.util.function.BooleanSupplier action) {
        if (Looper.getMainLooper().isCurrentThread()) return action.getAsBoolean();
        AtomicBoolean result = new AtomicBoolean();
        CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            result.set(action.getAsBoolean());
            done.countDown();
        });
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result.get();
    }
}
