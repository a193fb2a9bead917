/*
 * Gives a caller a person's view of the running app: the windows on screen, their views and texts,
 * taps, BACK and a PNG of it all. Every public method starts from windows(), which reads the
 * window manager's own list through added(), drops hidden roots, and also drops every non-overlay
 * window while another package is in front. It then places each remaining window with frame().
 * Views are walked with each(), which visits only shown views, placed in screen coordinates with
 * onScreen(), and touched through the private tap(), which turns screen points back into window
 * coordinates. Nothing is cached, so each call sees the windows and layout as they are at that
 * moment, and frames depend on the roots having been laid out.
 */
package com.lorrabex.mobileagent.start;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The screen as a person sees it: the windows on it (the app's activity while the app is in front,
 * and the windows added over other apps) placed as their layout params say. `:views` lists them
 * with their views' ids and texts, `:click ID` taps the view with that id name, `:tap X Y` taps a
 * screen point, `:back` presses BACK,
 * `:screen FILE.png` draws the screen into a PNG (needs native graphics).
 */
public class Screen {

    /** One window on the screen, in Z order. */
    static final class Window {
        final View root;
        final WindowManager.LayoutParams params;
        /**
         * Null for windows straight from added(); windows() fills it with the screen rectangle
         * computed by frame().
         */
        final Rect frame;

        Window(View root, WindowManager.LayoutParams params, Rect frame) {
            this.root = root;
            this.params = params;
            this.frame = frame;
        }
    }

    /**
     * Prints each shown window with its index, kind and frame, such as "window 0 app
     * [0,0][1080,1920]". Under it, each shown view that has an id name or non-empty text is
     * printed as id (or -), class, quoted text and screen bounds. A view with neither is not
     * printed, but its children are still visited.
     */
    public static void views() {
        List<Window> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            Window w = windows.get(i);
            System.out.println("window " + i + " " + kind(w.params) + " " + w.frame.toShortString());
            each(w.root, view -> {
                String id = idName(view);
                CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
                if (id == null && (text == null || text.length() == 0)) return;
                Rect r = onScreen(w, view);
                System.out.println("  " + (id == null ? "-" : id) + " " + view.getClass().getSimpleName()
                        + (text == null || text.length() == 0 ? "" : " \"" + text + "\"") + " " + r.toShortString());
            });
        }
    }

    /** The texts shown under the views with that id name (the view's own text first), for tests. */
    public static List<String> texts(String idName) {
        // Searches every shown window, so the same id in two windows yields texts from both. The
        // inner walk starts at the matched view itself, so a matching TextView gives its own text
        // before its descendants'. A match nested inside another match is counted once per
        // enclosing match.
        List<String> texts = new ArrayList<>();
        for (Window w : windows()) {
            each(w.root, view -> {
                if (!idName.equals(idName(view))) return;
                each(view, v -> {
                    if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
                });
            });
        }
        return texts;
    }

    /** The root views of the windows on screen, bottom first, for tests. */
    public static List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Window w : windows()) roots.add(w.root);
        return roots;
    }

    /** Taps the centre of the topmost shown view with that id name; false when there is none. */
    public static boolean click(String idName) {
        List<Window> windows = windows();
        // Windows are searched top first, so an overlay beats the activity under it. Within a
        // window, the first match in pre-order (parent before children, children in index order)
        // is taken.
        for (int i = windows.size() - 1; i >= 0; i--) {
            Window w = windows.get(i);
            // A one-element array lets the lambda record the match, since a captured local must be
            // effectively final.
            View[] found = new View[1];
            each(w.root, view -> {
                if (found[0] == null && idName.equals(idName(view))) found[0] = view;
            });
            if (found[0] != null) {
                Rect r = onScreen(w, found[0]);
                // Taps the centre of the view's screen bounds: bounds [100,200][300,260] give a
                // tap at 200,230. The tap goes straight to the window holding the view, even when
                // a higher window covers that point.
                tap(w, r.centerX(), r.centerY());
                return true;
            }
        }
        return false;
    }

    /** Taps screen point x,y on the topmost shown window under it; false when there is none. */
    public static boolean tap(int x, int y) {
        List<Window> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            // Only the frame rectangle decides; no window flags are read here.
            if (windows.get(i).frame.contains(x, y)) {
                tap(windows.get(i), x, y);
                return true;
            }
        }
        return false;
    }

    /** The user presses BACK: the key goes to the topmost window that takes keys. */
    public static void back() {
        List<Window> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            Window w = windows.get(i);
            // A window with FLAG_NOT_FOCUSABLE is passed over, so BACK falls to the next window
            // down.
            if ((w.params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) continue;
            // Down is sent before up, as in a real key press, and both go to the same root.
            w.root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            w.root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return;
        }
        // Reached when no window qualifies, including when no window is shown at all.
        System.out.println("back: no window takes keys");
    }

    /**
     * Paints a flat background with the name in front at mid-height, then each shown window's root
     * at its frame. Windows are drawn bottom first, so upper windows paint over lower ones.
     */
    public static void screen(String file) throws IOException {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int width = res.getDisplayMetrics().widthPixels;
        int height = res.getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(236, 239, 241));
        String front = Front.front();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 14 scaled by display density, so 14 dp: at density 2.0 the text is 28 px high.
        paint.setTextSize(res.getDisplayMetrics().density * 14);
        canvas.drawText("in front: " + front, 16, height / 2f, paint);
        for (Window w : windows()) {
            // save and restore keep each window's translate from adding onto the next one's.
            canvas.save();
            canvas.translate(w.frame.left, w.frame.top);
            w.root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + file + " " + width + "x" + height);
    }

    /** The shown windows, bottom first; the app's own activity windows only while it is in front. */
    private static List<Window> windows() {
        Application app = RuntimeEnvironment.getApplication();
        // Read once per call, so the filter reflects whatever Front.front() gives at that moment.
        boolean appInFront = app.getPackageName().equals(Front.front());
        Resources res = app.getResources();
        int width = res.getDisplayMetrics().widthPixels;
        int height = res.getDisplayMetrics().heightPixels;
        List<Window> windows = new ArrayList<>();
        for (Window w : added()) {
            // Only the root's visibility is checked here; hidden views deeper down are dropped
            // later by each().
            if (w.root.getVisibility() != View.VISIBLE) continue;
            // Every type other than TYPE_APPLICATION_OVERLAY counts as the app's own window and is
            // dropped while another package is in front.
            if (w.params.type != WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY && !appInFront) continue;
            windows.add(new Window(w.root, w.params, frame(w.params, w.root, width, height)));
        }
        return windows;
    }

    /** Every window added to the window manager, bottom first, as Android's window list has it (no frame). */
    static List<Window> added() {
        List<Window> windows = new ArrayList<>();
        try {
            // WindowManagerGlobal is hidden API, so it is reached by reflection. mViews and
            // mParams are parallel lists, where index i of each describes the same window.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field viewsField = global.getDeclaredField("mViews");
            java.lang.reflect.Field paramsField = global.getDeclaredField("mParams");
            viewsField.setAccessible(true);
            paramsField.setAccessible(true);
            // Copies are read so that windows added or removed meanwhile cannot change the lists
            // under the loop.
            List<?> views = new ArrayList<>((List<?>) viewsField.get(instance));
            List<?> params = new ArrayList<>((List<?>) paramsField.get(instance));
            for (int i = 0; i < views.size(); i++) {
                windows.add(new Window((View) views.get(i), (WindowManager.LayoutParams) params.get(i), null));
            }
        } catch (ReflectiveOperationException e) {
            // Any reflection failure is printed, and the caller gets an empty list instead of an
            // exception.
            System.out.println("screen: " + e);
        }
        return windows;
    }

    /** Where Android puts a window of this size by its gravity and x/y. */
    private static Rect frame(WindowManager.LayoutParams p, View root, int screenW, int screenH) {
        // The root's laid-out size is used, so a window not yet measured gets width and height 0.
        int w = root.getWidth();
        int h = root.getHeight();
        // Gravity 0, meaning none set, is placed as CENTER.
        int gravity = p.gravity == 0 ? Gravity.CENTER : p.gravity;
        int left;
        // START and END are resolved as left-to-right before the horizontal bits are masked out.
        switch (Gravity.getAbsoluteGravity(gravity, View.LAYOUT_DIRECTION_LTR) & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                left = p.x;
                break;
            case Gravity.RIGHT:
                // x counts inward from the right edge: on a 1080 px screen, a 200 px window with x
                // 16 gives left = 1080 - 200 - 16 = 864.
                left = screenW - w - p.x;
                break;
            default:
                // Centre, FILL and anything else: (1080 - 200) / 2 + 16 = 456 for the same window.
                left = (screenW - w) / 2 + p.x;
        }
        int top;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                top = p.y;
                break;
            case Gravity.BOTTOM:
                top = screenH - h - p.y;
                break;
            default:
                top = (screenH - h) / 2 + p.y;
        }
        // A MATCH_PARENT dimension pins that edge to 0 whatever the gravity, but the size still
        // comes from the root's width and height.
        if (p.width == ViewGroup.LayoutParams.MATCH_PARENT) left = 0;
        if (p.height == ViewGroup.LayoutParams.MATCH_PARENT) top = 0;
        return new Rect(left, top, left + w, top + h);
    }

    private static String kind(WindowManager.LayoutParams p) {
        return p.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY ? "overlay" : "app";
    }

    /**
     * Pre-order walk. A view that is not shown is skipped together with its whole subtree. isShown
     * is also false when any ancestor is not VISIBLE or the view is in no window.
     */
    private static void each(View view, Consumer<View> action) {
        if (!view.isShown()) return;
        action.accept(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) each(group.getChildAt(i), action);
        }
    }

    /**
     * Gives the bare entry name, without package or type. An id with no resource entry, such as
     * one made at runtime, gives null, as does NO_ID.
     */
    private static String idName(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The view's bounds on the screen (translations included). */
    private static Rect onScreen(Window w, View view) {
        // The view's top-left and bottom-right are carried up to the window root by adding each
        // view's position and translation and subtracting each ancestor's scroll. The view's own
        // scroll moves its content, not the view, so it is left out. Scale and rotation are not
        // applied. Example: a view at left 10 in a parent at left 20 scrolled by 5, under a root
        // at 0 in a frame at 100, gives x = 100 + 10 + 20 - 5 = 125.
        float[] point = {0, 0};
        float[] corner = {view.getWidth(), view.getHeight()};
        View v = view;
        while (v != null) {
            for (float[] pt : new float[][]{point, corner}) {
                pt[0] += v.getLeft() + v.getTranslationX() - (v == view ? 0 : v.getScrollX());
                pt[1] += v.getTop() + v.getTranslationY() - (v == view ? 0 : v.getScrollY());
            }
            // Stops after the root, so the root's own offset is included but nothing above it; the
            // frame is added at the end.
            if (v == w.root) break;
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return new Rect(w.frame.left + (int) point[0], w.frame.top + (int) point[1],
                w.frame.left + (int) corner[0], w.frame.top + (int) corner[1]);
    }

    /** A finger down and up at a screen point, delivered to the window as Android would. */
    private static void tap(Window w, int x, int y) {
        // Both events share one down time, as the events of one gesture do.
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            // Moves the point from screen to root coordinates: screen x 250 in a frame at left 100
            // with the root at 0 becomes 150.
            event.offsetLocation(-w.frame.left - w.root.getLeft(), -w.frame.top - w.root.getTop());
            w.root.dispatchTouchEvent(event);
            // Each event goes back to the pool once dispatched.
            event.recycle();
        }
    }
}
