/*
 * Drives the launcher screen from the real launch intent and follows each menu button to the
 * screen it starts, checking what that screen shows and how it hands control back. The static
 * helpers launch the menu, take the next start from the shadow's queue, build that activity from
 * the exact intent it was sent, and gather the visible texts of a view tree; NewCareerTest imports
 * them. Every test begins with launch(), so each gets a fresh menu along with its startup side
 * effects, such as the reminder alarms. Each started() call consumes one queued start, so calls
 * must follow the order in which the screens started activities.
 */
package com.privotra.prodigy3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.privotra.prodigy3.services.WeeklyNotificationPublisher;
import com.privotra.prodigy3.utils.ZappaApplication;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameEngineEnum;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /** The launcher, started as the start command starts it. */
    static MenuActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is whatever the package manager resolves as the launcher entry, so if another
        // activity becomes the launcher, the assert below fails instead of the wrong screen being
        // tested.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MenuActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and visible, so its views and
        // startup work exist before anything is checked.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, launch).setup().get();
        // Idling the main looper runs anything the menu posted while starting, so callers see the
        // state after that work has run.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /**
     * The next activity started (Robolectric keeps one list for the whole application; every
     * start is read from its for-result queue, a plain start having request code -1).
     */
    static ShadowActivity.IntentForResult started(Activity from, Class<? extends Activity> expected) {
        // This call removes the entry it returns, so a second call yields the following start or
        // null.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        // Only the target class is checked here; the caller gets the whole IntentForResult to
        // check request code and extras.
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    /** Starts the activity the screen started, with the intent it sent. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // The same intent object is passed on, so the new activity reads its extras exactly as the
        // sender set them.
        return Robolectric.buildActivity(expected, started(from, expected).intent).setup().get();
    }

    /**
     * Collects text depth-first in child order; Button and EditText are TextViews, so their labels
     * count, and list order matters because NewCareerTest reads the scene name at index 1.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // An INVISIBLE or GONE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }


    @Test
    public void startShowsTheMenuAndArmsTheWeeklyRemindersThatPostANotification() {
        MenuActivity menu = launch();

        // This array's order fixes the order of the expected descriptions below.
        int[] buttons = {R.id.btn_career, R.id.btn_arcade, R.id.btn_tutorial, R.id.btn_extra};
        List<String> shown = new ArrayList<String>();
        for (int id : buttons) {
            View button = menu.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            shown.add(button.getContentDescription().toString());
        }
        assertEquals(Arrays.asList("Career", "Arcade", "Tutorial", "Extra"), shown);
        // With testing not switched on, the test-launcher button stays invisible; the third test
        // enables testing before pressing it.
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.btn_test).getVisibility());

        AlarmManager alarms = (AlarmManager) menu.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(3, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            // 7 × 24 × 3600 × 1000 = 604,800,000 ms, one week between repeats for each of the
            // three alarms.
            assertEquals(7L * 24 * 3600 * 1000, alarm.getIntervalMs());
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        }

        // peekNextScheduledAlarm returns the earliest alarm without removing it, so it can still
        // be fired below.
        ShadowAlarmManager.ScheduledAlarm first = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(WeeklyNotificationPublisher.class.getName(),
                shadowOf(first.operation).getSavedIntent().getComponent().getClassName());
        // Firing delivers the alarm's pending intent; the idle lets the publisher run before the
        // notification is looked up.
        shadowOf(alarms).fireAlarm(first);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 1, the id the publisher's post is expected to
        // use.
        Notification posted = shadowOf(notifications).getNotification(1);
        assertNotNull(posted);
        assertEquals("Weekly Challenge", shadowOf(posted).getContentTitle().toString());
        assertTrue(shadowOf(posted).getContentText().toString().endsWith("before the weekly challenge ends. Compete now"));
    }

    @Test
    public void arcadeOpensTheArcadeSceneAndComesBack() {
        MenuActivity menu = launch();
        menu.findViewById(R.id.btn_arcade).performClick();

        ShadowActivity.IntentForResult started = started(menu, AppActivity.class);
        assertEquals(1000, started.requestCode);
        // The scene travels as the GameEngineEnum ordinal; the default -1 matches no ordinal, so a
        // missing extra fails.
        assertEquals(GameEngineEnum.Arcade.ordinal(), started.intent.getIntExtra("EXTRA_GAME_SCENE", -1));
        assertTrue(started.intent.getBooleanExtra("EXTRA_IS_ARCADE", false));
        AppActivity scene = Robolectric.buildActivity(AppActivity.class, started.intent).setup().get();
        // AppActivity shows the settings it received as text lines, which are matched against the
        // values the menu sent.
        List<String> shown = texts(scene.findViewById(android.R.id.content));
        assertTrue(shown.contains("Scene: Arcade"));
        assertTrue(shown.contains("getIsArcade: true"));
        assertTrue(shown.contains("getTeammateColors: 255,0,0;255,0,0;255,255,255"));

        Hub.pressButton(scene.findViewById(android.R.id.content), "Back");
        assertTrue(scene.isFinishing());
        // The scene's result is handed to the menu by hand, as the system would on return; the
        // menu must survive it and stay open.
        shadowOf(menu).receiveResult(started.intent, shadowOf(scene).getResultCode(), shadowOf(scene).getResultIntent());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void testLauncherStartsAndEndsEveryScene() {
        // enableTesting is a static switch, so the finally block turns it off even when an
        // assertion fails, keeping it from leaking into later tests.
        ZappaApplication.enableTesting(true);
        try {
            MenuActivity menu = launch();
            menu.findViewById(R.id.btn_test).performClick();
            TestGameActivity launcher = follow(menu, TestGameActivity.class);
            ListView list = (ListView) launcher.findViewById(R.id.list_view);
            // Each row's position is compared with HorseRacing's ordinal below, so the rows must
            // stay in enum order.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // A fresh row view is built with a null convertView to serve as the clicked view;
                // position and id are both i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppActivity scene = follow(launcher, AppActivity.class);
                // The race is run (its field comes from the launcher); the other scenes are quit.
                Hub.pressButton(scene.findViewById(android.R.id.content), i == GameEngineEnum.HorseRacing.ordinal() ? "Race" : "Back");
                assertTrue(scene.isFinishing());
            }
        } finally {
            ZappaApplication.enableTesting(false);
        }
    }

    @Test
    public void tutorialWalksTheStepsWithTheirDrillsAndReturnsToTheMenu() {
        MenuActivity menu = launch();
        menu.findViewById(R.id.btn_tutorial).performClick();
        InstructionActivity tutorial = follow(menu, InstructionActivity.class);
        assertTrue(tutorial.getIntent().getBooleanExtra("IS_TUTORIAL", false));
        // A first tutorial offers no Skip.
        assertEquals(View.INVISIBLE, tutorial.findViewById(R.id.btn_skip).getVisibility());

        // Returns one scene name per drill, in the order the steps started them.
        List<String> scenes = NewCareerTest.playInstructions(tutorial);

        // Five drills in step order; FreeKickGoal is played twice.
        assertEquals(Arrays.asList("FreeKickGoal", "FreeKickGoal", "FreeKickSnap", "Tackle", "DefensiveSpoil"), scenes);
        assertTrue(tutorial.isFinishing());
        // After the last step the tutorial only finishes and starts nothing, so control returns to
        // the menu below it.
        assertNull(shadowOf(tutorial).peekNextStartedActivityForResult());
    }

    @Test
    public void aSecondTutorialCanBeSkippedToItsEnd() {
        MenuActivity menu = launch();
        menu.findViewById(R.id.btn_tutorial).performClick();
        InstructionActivity first = follow(menu, InstructionActivity.class);
        // Once one tutorial has been opened and finished, the next one offers Skip, as the
        // visibility check below shows.
        first.finish();

        menu.findViewById(R.id.btn_tutorial).performClick();
        InstructionActivity second = follow(menu, InstructionActivity.class);
        assertEquals(View.VISIBLE, second.findViewById(R.id.btn_skip).getVisibility());
        // Skip jumps to the last step, so one Next then ends the tutorial without starting a
        // drill.
        Hub.pressButton(second.findViewById(android.R.id.content), "Skip");
        Hub.pressButton(second.findViewById(android.R.id.content), "Next");
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).peekNextStartedActivityForResult());
    }

    @Test
    public void extraOpensTheSponsorPage() {
        MenuActivity menu = launch();
        menu.findViewById(R.id.btn_extra).performClick();
        ExtraActivity extra = follow(menu, ExtraActivity.class);

        // The logo opens the web page screen, whose web view must have loaded the sponsor address.
        extra.findViewById(R.id.logo).performClick();
        WebviewExtraActivity web = follow(extra, WebviewExtraActivity.class);
        WebView page = (WebView) web.findViewById(R.id.web_view);
        assertEquals("http://www.sponsor.example/", shadowOf(page).getLastLoadedUrl());
    }
}
