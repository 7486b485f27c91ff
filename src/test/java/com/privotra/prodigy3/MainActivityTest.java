/*
 * Robolectric tests drive the hub screen (MainActivity) over a saved career: its progress bars and
 * pager pages, the contract and sponsor panels, the help popovers, the week's random decisions
 * answered in YesNoActivity, and contract renewal through RenewContractActivity and
 * NegotiateSkillSelectActivity. career() must build and save the user before openHub builds the
 * activity, since the hub works from what is stored. press clicks a LabelView's button layer and
 * then runs the main looper for a second, so posted work lands before the next assertion.
 * Robolectric does not hand activity results back by itself, so each test passes a finished
 * screen's result to its caller with receiveResult and then reloads the user with refresh() before
 * checking stored values.
 */
package com.privotra.prodigy3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.greendao.dbmodel.Careers;
import com.greendao.dbmodel.LifeStyleItem;
import com.greendao.dbmodel.Season;
import com.greendao.dbmodel.User;
import com.greendao.dbmodel.Week;
import com.privotra.prodigy3.utils.CSVFile;
import com.privotra.prodigy3.utils.PlistUtils;
import com.privotra.prodigy3.utils.UtilSQLHelper;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.PopoverView;
import com.privotra.prodigy3.view.ProgressView;
import com.privotra.prodigy3.view.RenewContractActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** A career as LoadCareerActivity's Load Career button opens it. */
    static MainActivity openHub(User user) {
        // The user's lifestyle items are saved first, so they are already stored when the activity
        // is created.
        LifeStyleItem.saveAllLifeStyleItems(user, Careers.app());
        // setup() runs create, start and resume; visible() attaches the window, which isShown()
        // checks depend on.
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    /** A season-1 career with two sponsors and every relationship at 50. */
    static User career() {
        User user = Careers.newCareer("Sam", "Victoria");
        Careers.buildFirstSeason(user);
        // The sponsor panel assertions below expect the values shown at level 2.
        user.setSponsorLevel(2);
        // Every relationship starts at 50, so the event checks can work out the expected value as
        // 50 plus or minus the row's points.
        for (String name : new String[]{"coach", "team", "fans", "girlfriend", "sponsor"}) {
            user.setRelationship(name, 50);
        }
        // Saved so that the hub and any reload see these values.
        user.saveUser();
        return user;
    }

    /** A LabelView made a button takes its clicks on its last child, the button layer. */
    static void press(View parent, int labelId) {
        LabelView label = (LabelView) parent.findViewById(labelId);
        // The button layer is the last child, at index getChildCount() - 1.
        label.getChildAt(label.getChildCount() - 1).performClick();
        idle(1);
    }

    /**
     * Advances the paused main looper's clock by the given seconds and runs every task that falls
     * due, delayed posts included.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void hubShowsStatsPagesPanelsAndHelp() {
        User user = career();
        MainActivity hub = openHub(user);

        ProgressView prodigy = (ProgressView) hub.findViewById(R.id.prodigy_progress);
        assertEquals(user.progressFromRating(), prodigy.getProgress());
        assertEquals(user.getEnergyPercentage(), ((ProgressView) hub.findViewById(R.id.energy_progress)).getProgress());

        ViewPager pager = (ViewPager) hub.findViewById(R.id.body_right);
        assertEquals(MainActivity.INDEX_GAME_ZONE, pager.getCurrentItem());
        // One view expected on each of the five pages, in page order.
        int[] pageViews = {R.id.btn_purchased, R.id.fixture, R.id.next_match, R.id.coach, R.id.pace};
        for (int page = 0; page < 5; page++) {
            // false turns off the smooth scroll, so the page switches at once.
            pager.setCurrentItem(page, false);
            idle(1);
            assertNotNull("page " + page, pager.findViewById(pageViews[page]));
        }
        pager.setCurrentItem(MainActivity.INDEX_GAME_ZONE, false);
        idle(1);

        // Contract and sponsor panels take the pager's place; home brings the pager back.
        ViewGroup body = (ViewGroup) pager.getParent();
        View contract = body.getChildAt(1);
        View sponsors = body.getChildAt(2);
        press(hub.getWindow().getDecorView(), R.id.btn_contract);
        assertTrue(contract.isShown());
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(user.getTeam().getName(), ((LabelView) contract.findViewById(R.id.club)).getText());
        assertEquals(Integer.toString(user.getSalary()), ((LabelView) contract.findViewById(R.id.wage)).getText());
        press(contract, R.id.btn_home);
        assertTrue(pager.isShown());
        press(hub.getWindow().getDecorView(), R.id.btn_sponsor);
        assertTrue(sponsors.isShown());
        assertEquals("2", ((LabelView) sponsors.findViewWithTag("0")).getText());
        assertEquals("3", ((LabelView) sponsors.findViewWithTag("1")).getText());
        assertEquals("0", ((LabelView) sponsors.findViewWithTag("2")).getText());
        assertEquals("5", ((LabelView) sponsors.findViewWithTag("10")).getText());
        press(sponsors, R.id.btn_home);

        // Help: one popover per help text of the game zone page, each tap shows the next.
        List<String> helps = PlistUtils.getHelpTexts().get("GameZoneView");
        // The help button is a plain view and is clicked directly, not through a LabelView layer.
        hub.findViewById(R.id.btn_help).performClick();
        for (String help : helps) {
            LabelView shown = (LabelView) hub.findViewById(R.id.help_text);
            assertEquals(help, shown.getText());
            View popover = shown;
            // Climbs from the help label to the PopoverView that holds it, because the popover
            // takes the tap that moves the help on.
            while (!(popover instanceof PopoverView)) {
                popover = (View) popover.getParent();
            }
            popover.performClick();
        }
        // Once the last text has been tapped, no help label is left.
        assertNull(hub.findViewById(R.id.help_text));

        // Play until the week's random event is a relationship decision, then accept it.
        Intent event = playUntilRelationshipEvent(hub);
        // From the way the row is used: column 3 is the relationship the event targets and column
        // 4 its points; columns 6 and 7 name a second relationship and its points, and may be
        // empty.
        String[] row = infoLine(event.getStringExtra("EXTRA_CONTENT"), user);
        YesNoActivity yesNo = Robolectric.buildActivity(YesNoActivity.class, event).setup().visible().get();
        assertEquals(row[3], ((ProgressView) yesNo.findViewById(R.id.relationship_progress)).getText());
        yesNo.findViewById(R.id.btn_agree).performClick();
        idle(5);
        assertTrue(yesNo.isFinishing());
        // Passes YesNoActivity's result code and data to the hub, as Android would when the dialog
        // finishes.
        shadowOf(hub).receiveResult(event, shadowOf(yesNo).getResultCode(), shadowOf(yesNo).getResultIntent());
        user.refresh();
        // Accepting adds the points, capped at 100: with 10 points the relationship goes from 50
        // to 60.
        assertEquals(Math.min(100, 50 + Integer.parseInt(row[4])), user.getRelationship(row[3]));
        // An empty points column means the event touches no second relationship.
        if (!row[7].isEmpty()) {
            // With 8 points there, the second relationship falls from 50 to 42.
            assertEquals(50 - Integer.parseInt(row[7]), user.getRelationship(row[6]));
        }
    }

    @Test
    public void renewsTheContractForTheRisenRatingAndAChosenSkill() {
        User user = career();
        // Raising the rating by 5 gives prodigyByCurrentRating a different wage to offer.
        user.setCurrentRating(user.getCurrentRating() + 5);
        user.saveUser();
        int newWage = User.prodigyByCurrentRating(user.getCurrentRating().intValue());
        MainActivity hub = openHub(user);

        press(hub.getWindow().getDecorView(), R.id.btn_contract);
        press(hub.getWindow().getDecorView(), R.id.btn_renew_contract);
        // getNextStartedActivity takes the intent off Robolectric's list, so each started screen
        // is read only once.
        Intent renewIntent = shadowOf(hub).getNextStartedActivity();
        RenewContractActivity renew = Robolectric.buildActivity(RenewContractActivity.class, renewIntent).setup().get();
        // The renew screen shows the old and the new wage, as in "Wage: 500 -> 620".
        assertEquals("Wage: " + user.getSalary() + " -> " + newWage, ((TextView) renew.findViewById(R.id.wage)).getText().toString());

        press(renew.getWindow().getDecorView(), R.id.btn_continue);
        ShadowActivity.IntentForResult negotiateIntent = shadowOf(renew).getNextStartedActivityForResult();
        // Each opening offers three skills drawn anew, so every skill comes up in time.
        Set<String> offers = new HashSet<>();
        // Each build draws a new offer of three skills; across 20 builds (60 rows) every one of
        // the five skills is expected to appear.
        for (int i = 0; i < 20; i++) {
            NegotiateSkillSelectActivity offer = Robolectric.buildActivity(NegotiateSkillSelectActivity.class, negotiateIntent.intent).setup().get();
            for (int row : new int[]{R.id.row_1, R.id.row_2, R.id.row_3}) {
                offers.add(((ProgressView) offer.findViewById(row).findViewById(R.id.progress_view)).getText());
            }
        }
        assertEquals(5, offers.size());
        NegotiateSkillSelectActivity negotiate = Robolectric.buildActivity(NegotiateSkillSelectActivity.class, negotiateIntent.intent).setup().get();
        String chosen = ((ProgressView) negotiate.findViewById(R.id.row_1).findViewById(R.id.progress_view)).getText();
        int chosenBefore = user.getSkillPercentage(chosen);
        // Pressing the row's button chooses that row's skill and finishes the negotiate screen.
        press(negotiate.findViewById(R.id.row_1), R.id.btn_view);
        assertTrue(negotiate.isFinishing());
        // Only once the negotiate result arrives does the renew screen finish and store the new
        // contract.
        shadowOf(renew).receiveResult(negotiateIntent.intent, shadowOf(negotiate).getResultCode(), shadowOf(negotiate).getResultIntent());

        assertTrue(renew.isFinishing());
        user.refresh();
        assertEquals(newWage, (int) user.getSalary());
        // A contract that has just been renewed cannot be renewed again.
        assertFalse(user.canRenewContract());
        assertTrue(user.getSkillPercentage(chosen) > chosenBefore);
    }

    @Test
    public void withNoCareerLoadedTheHubClosesAtOnce() {
        // No career has been created or loaded, so create() alone shows the hub finishing inside
        // onCreate.
        MainActivity hub = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(hub.isFinishing());
        // Android destroys a screen that finished in onCreate right away.
        Robolectric.buildActivity(MainActivity.class).create().destroy();
    }

    @Test
    public void aSkillDropIsToldOnceInItsWeekThenPlayGoesIntoTheMatch() {
        User user = career();
        // The user and week are set up and saved here, before the hub opens, because the hub reads
        // them from the database.
        user.setHasBeenSubstituted(true);
        user.saveUser();
        Season season = user.getLastSeason();
        season.setSeasonNumber(5);
        season.setCurrentWeek(5);
        season.update();
        Week week = season.getCurrentWeekObject();
        // The week's event check counts as done, so Play passes over the random event and reaches
        // the skill-drop notice.
        week.setEventHasChecked(true);
        week.update();

        // Five weeks on from their last training the skills drop, untrained ones too.
        MainActivity hub = openHub(user);
        press(hub.getWindow().getDecorView(), R.id.btn_start);
        Intent told = shadowOf(hub).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), told.getComponent().getClassName());
        // The notice's text starts with the down_skills string resource.
        assertTrue(told.getStringExtra("EXTRA_CONTENT").startsWith(hub.getString(R.string.down_skills)));

        // Started again in the same week, Play goes into the match.
        restartApp();
        // The user comes back from getCurrentUser() after restartApp has cleared both the DAO
        // session and the app's user.
        hub = openHub(Careers.app().getCurrentUser());
        press(hub.getWindow().getDecorView(), R.id.btn_start);
        // A second Play in the same week shows no notice and opens the match list, so the first
        // showing was stored.
        assertEquals(MatchListActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /** As a new process starts: nothing held in memory, the career read back from the database. */
    static void restartApp() {
        // Clearing the greenDAO session empties its entity cache, so entities are loaded again
        // from the database.
        UtilSQLHelper.getDaoSession().clear();
        Careers.app().setUser(null);
    }

    @Test
    public void anUnreadyCoachWontRenewAndADeclinedEventCostsTheOfferedPoints() {
        User user = career();
        MainActivity hub = openHub(user);

        press(hub.getWindow().getDecorView(), R.id.btn_contract);
        press(hub.getWindow().getDecorView(), R.id.btn_renew_contract);
        // With the coach relationship at 50, Renew starts no activity and shows a message instead.
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertTrue(shows(hub.getWindow().getDecorView(), "Your coach is not ready"));

        Intent event = playUntilRelationshipEvent(hub);
        String[] row = infoLine(event.getStringExtra("EXTRA_CONTENT"), user);
        YesNoActivity yesNo = Robolectric.buildActivity(YesNoActivity.class, event).setup().visible().get();
        yesNo.findViewById(R.id.btn_decline).performClick();
        idle(5);
        shadowOf(hub).receiveResult(event, shadowOf(yesNo).getResultCode(), shadowOf(yesNo).getResultIntent());
        user.refresh();
        // Declining takes the points away: with 10 points the relationship goes from 50 to 40, and
        // any second relationship stays at 50.
        assertEquals(50 - Integer.parseInt(row[4]), user.getRelationship(row[3]));
        if (!row[6].isEmpty()) {
            assertEquals(50, user.getRelationship(row[6]));
        }

        // No to the boot trial keeps the player's own boots.
        Long boots = user.getBootID();
        // The boot-trial text, with the first name "Sam" set in career().
        String offer = "A boot maker offers Sam a free pair of boots to trial. Accept?";
        Intent trial = playUntil(hub, started -> offer.equals(started.getStringExtra("EXTRA_CONTENT")));
        YesNoActivity no = Robolectric.buildActivity(YesNoActivity.class, trial).setup().visible().get();
        no.findViewById(R.id.btn_decline).performClick();
        idle(5);
        shadowOf(hub).receiveResult(trial, shadowOf(no).getResultCode(), shadowOf(no).getResultIntent());
        user.refresh();
        assertEquals(boots, user.getBootID());
    }

    /**
     * Searches depth first for a TextView whose text matches exactly and reports whether it is
     * shown; a matching view that is hidden does not stop the search among the other children.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Presses Play, opening the week's event check again, until a relationship decision comes. */
    static Intent playUntilRelationshipEvent(MainActivity hub) {
        return playUntil(hub, started -> started.getBooleanExtra("EXTRA_RANDOM_RELATIONSHIP_MODE", false));
    }

    static Intent playUntil(MainActivity hub, Predicate<Intent> wanted) {
        // Up to 200 presses. Each one reloads the current week and clears its event flag so Play
        // runs the event check again; screens that do not match, or a press that starts nothing,
        // are passed over, and the helper fails once the presses run out.
        for (int i = 0; i < 200; i++) {
            Week week = Careers.app().getCurrentUser().getLastSeason().getCurrentWeekObject();
            week.setEventHasChecked(false);
            week.update();
            press(hub.getWindow().getDecorView(), R.id.btn_start);
            Intent started = shadowOf(hub).getNextStartedActivity();
            if (started != null && wanted.test(started)) {
                return started;
            }
        }
        throw new AssertionError("no such event");
    }

    /** The infolines.csv row whose text the event shows. */
    static String[] infoLine(String text, User user) {
        try {
            // Column 8 holds the event text with {User} and {Team} in it; the first row whose
            // filled-in text equals the shown text is returned. An IOException or a text with no
            // matching row ends the test with an AssertionError.
            for (String[] row : CSVFile.readAll(Careers.app(), "infolines.csv")) {
                if (row[8].replace("{User}", user.getFirstName()).replace("{Team}", user.getTeam().getName()).equals(text)) {
                    return row;
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError(text);
    }
}
