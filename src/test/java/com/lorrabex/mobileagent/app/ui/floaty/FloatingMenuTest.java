/*
 * Shows the floating circular menu through SettingsModule before each test and hides it after,
 * then drives it with Screen clicks and taps and reads its windows and texts. Most steps pass 500
 * ms after a click so the menu's animation and posted work finish before the state is read. The
 * bubble test calls showBubblePop directly, and the last test draws an AnimatedRectView into a
 * bitmap to check its color sweep.
 */
package com.lorrabex.mobileagent.app.ui.floaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.mobileagent.start.Android;
import com.lorrabex.mobileagent.start.Front;
import com.lorrabex.mobileagent.start.Grant;
import com.lorrabex.mobileagent.start.Js;
import com.lorrabex.mobileagent.start.Screen;
import com.lorrabex.mobileagent.ui.widget.AnimatedRectView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J16 the floating circular menu, J17 its chat bubbles, J18 the layout inspector from its item. */
@RunWith(RobolectricTestRunner.class)
public class FloatingMenuTest {

    @Before
    public void showMenu() {
        Front.boot();
        Grant.grant("overlay");
        Grant.grant("accessibility");
        // The menu needs the overlay and accessibility grants first; the answer is true only once
        // it is shown.
        assertTrue(Js.call("SettingsModule.setFloatingWindowService true").contains("\"dataBool\":true"));
    }

    @After
    public void hideMenu() {
        // The menu lives in FloatyWindowManger's statics, so hiding it keeps it out of the next
        // test.
        FloatyWindowManger.hideCircularMenu();
    }

    @Test
    public void buttonExpandsTheMenuAndTheSwitchClosesIt() {
        assertTrue(Js.call("SettingsModule.getFloatingWindowServiceStatus").contains("\"dataBool\":true"));
        assertTrue(Screen.click("icon_circular_action_view"));
        Android.pass(500);
        assertTrue(FloatyWindowManger.getsCircularMenu().get().getWindow().isExpanded());
        // The expanded settings item carries no text.
        assertEquals(List.of(), Screen.texts("settings"));
        // The answer text includes the onFloatingWindowClose event sent when the switch turns the
        // menu off.
        assertTrue(Js.call("SettingsModule.setFloatingWindowService false", 100).contains("event onFloatingWindowClose"));
        assertFalse(FloatyWindowManger.isCircularMenuShowing());
        // Once the menu is gone there is no button to click, so click answers false.
        assertFalse(Screen.click("icon_circular_action_view"));
    }

    @Test
    public void tapOutsideTheMenuNearTheScreensTopLeftCollapsesIt() {
        Screen.click("icon_circular_action_view");
        Android.pass(500);
        // above the menu window, yet within the menu's size of the screen's top left
        assertTrue(Screen.tap(60, 60));
        Android.pass(500);
        assertFalse(FloatyWindowManger.getsCircularMenu().get().getWindow().isExpanded());
    }

    @Test
    public void quitItemHidesTheMenu() {
        Screen.click("icon_circular_action_view");
        Android.pass(500);
        // The settings item quits: the menu hides and no window is left.
        assertTrue(Screen.click("settings"));
        Android.pass(500);
        assertFalse(FloatyWindowManger.isCircularMenuShowing());
        assertEquals(List.of(), Screen.roots());
    }

    @Test
    public void bubbleSplitsItsTextIntoLinesOf16() {
        // 36 characters split into lines of 16: 16, 16 and the last 4.
        FloatyWindowManger.getsCircularMenu().get().showBubblePop("0123456789abcdefGHIJKLMNOPQRSTUVwxyz", null);
        Android.pass(100);
        assertEquals(List.of("0123456789abcdef", "GHIJKLMNOPQRSTUV", "wxyz"), Screen.texts("gray_popup_list"));
        // Text under 16 characters stays one line, and the earlier lines are replaced rather than
        // added to.
        FloatyWindowManger.getsCircularMenu().get().showBubblePop("short", null);
        Android.pass(100);
        assertEquals(List.of("short"), Screen.texts("gray_popup_list"));
    }

    @Test
    public void inspectItemShowsTheBoundsWindowThatBackCloses() {
        // Counted before so the window counts below hold however many windows were already open.
        int windows = Screen.roots().size();
        Screen.click("icon_circular_action_view");
        Android.pass(500);
        assertTrue(Screen.click("layout_inspect"));
        Android.pass(500);
        // the bounds window and the hint over it
        assertEquals(windows + 2, Screen.roots().size());
        Screen.back();
        Android.pass(100);
        // Back removes one of the two windows the inspector added.
        assertEquals(windows + 1, Screen.roots().size());
    }

    @Test
    public void tapOnTheBoundsWindowShowsThatNodeInTheNodeDialog() {
        Screen.click("icon_circular_action_view");
        Android.pass(500);
        Screen.click("layout_inspect");
        Android.pass(500);
        // the launcher's title node at the top of the screen
        assertTrue(Screen.tap(100, 20));
        Android.pass(100);
        assertTrue(Screen.texts("z_dialog_node_info").contains("Launcher"));
    }

    @Test
    public void miniTagBorderSweepsItsColorsAroundItsCentre() {
        AnimatedRectView border = new AnimatedRectView(GlobalAppContext.get());
        // Four colors spread over the sweep: red on its first half, blue on its second.
        border.setRingColors(new int[]{Color.RED, Color.RED, Color.BLUE, Color.BLUE});
        // Laid out first so the view is 100 by 100 when it draws.
        border.layout(0, 0, 100, 100);
        border.startAnimation();
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        border.draw(new Canvas(drawn));
        border.stopAnimation();
        // the top edge's middle lies at 270 degrees around the centre, in the blue part of the sweep
        int top = drawn.getPixel(50, 1);
        assertTrue(Color.blue(top) > Color.red(top));
    }
}
