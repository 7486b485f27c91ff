/*
 * Gives the UI tests the steps to reach screens from the hub: a season-1 career with fixed
 * relationships, and opening MainActivity on a pager page and tapping a row's button. It also runs
 * a screen started for a result and hands that result back to the caller. Views are found by
 * walking the tree depth first, and clicks on a LabelView go to its last child. Each UI step idles
 * the main looper, so posted work and timed animations finish before the next assertion. A career
 * must exist first, because tapRow reads the app's current user that newCareer sets.
 */
package com.privotra.prodigy3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.greendao.dbmodel.Careers;
import com.greendao.dbmodel.LifeStyleItem;
import com.greendao.dbmodel.User;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** The hub's rows, as the player reaches the skill and relationship screens from them. */
public final class Hub {

    /** A season-1 career with every relationship at 50. */
    public static User career() {
        User user = Careers.newCareer("Sam", "Victoria");
        Careers.buildFirstSeason(user);
        for (String name : new String[]{"coach", "team", "fans", "girlfriend", "sponsor"}) {
            user.setRelationship(name, 50);
        }
        // saveUser stores the relationship values set above, so screens that load the user from
        // the database see 50.
        user.saveUser();
        return user;
    }

    /** Opens the hub on the page and taps the row's button; returns the intent it starts. */
    public static Intent tapRow(int page, int rowId) {
        // Saves the lifestyle items for the app's current user before the hub opens; this needs a
        // career made first, or there is no current user.
        LifeStyleItem.saveAllLifeStyleItems(Careers.app().getCurrentUser(), Careers.app());
        MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ViewPager pager = (ViewPager) hub.findViewById(R.id.body_right);
        // Passing false skips the page-change animation; idling then lets the pager lay out that
        // page before its rows are searched.
        pager.setCurrentItem(page, false);
        idle(1);
        click(row(pager, rowId).findViewById(R.id.btn_view));
        // The started intent is taken from the hub's shadow, then its queue is cleared, so nothing
        // remains queued on this activity.
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertNotNull("the row starts a screen", intent);
        shadowOf(hub).clearNextStartedActivities();
        return intent;
    }

    /** The row with this id and a button (the game zone page has a plain view with the same id). */
    private static View row(View view, int rowId) {
        return first(view, v -> v.getId() == rowId && v.findViewById(R.id.btn_view) != null);
    }

    /** The first view in the tree, depth first, that matches. */
    public static View first(View view, Predicate<View> match) {
        // The view itself is tested before its children, so a matching parent wins over any
        // matching descendant; null comes back when nothing in the tree matches.
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A LabelView made a button takes its clicks on its last child, the button layer. */
    public static void click(View label) {
        ((ViewGroup) label).getChildAt(((ViewGroup) label).getChildCount() - 1).performClick();
        // Idling after the click lets the handler's posted or delayed work run before the caller
        // checks what was started.
        idle(1);
    }

    /**
     * Runs the screen the caller started for a result: press acts on it, then its result goes
     * back to the caller as Android hands it. Returns the intent the caller sent.
     */
    public static <T extends Activity> Intent answer(Activity caller, Class<T> screen, Consumer<T> press) {
        // Fails when the caller started nothing for a result, then checks by component class name
        // that it targets the expected screen.
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("a screen started for a result", next);
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, next.intent).setup().get();
        press.accept(started);
        idle(1);
        // receiveResult hands the started screen's result code and data to the caller under the
        // intent that started it; the two seconds of idling let the caller's response run.
        shadowOf(caller).receiveResult(next.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        idle(2);
        return next.intent;
    }

    /** Presses the engine stand-in's button with this label. */
    public static void pressButton(View view, String label) {
        // Clicks every Button in the tree whose text equals the label, not only the first, because
        // the walk goes on after a click.
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pressButton(((ViewGroup) view).getChildAt(i), label);
            }
        }
    }

    public static void idle(int seconds) {
        // idleFor moves the main looper's clock forward and runs everything scheduled within that
        // span, which lets delayed posts and timed animations complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Hub() {
    }
}
