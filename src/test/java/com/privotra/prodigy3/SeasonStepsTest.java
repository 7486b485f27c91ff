/*
 * Plays a career through its season transitions: buying the draft licence, draft night, the move
 * into the AL, a new season, State of Origin selection and trades. Instead of playing matches,
 * atWeek writes a week and match order straight into the season row and cycles the hub through
 * pause and resume; the play button's label then names the next step. Each step starts from
 * pressPlay(), the activity it started is built from that intent, and user.refresh() reloads the
 * row before the season number and team are checked. careerWithDraftLicence must run first, since
 * it sets the hubController and user fields every other helper reads.
 */
package com.privotra.prodigy3;

import static com.privotra.prodigy3.MainActivityTest.idle;
import static com.privotra.prodigy3.MainActivityTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.greendao.dbmodel.Careers;
import com.greendao.dbmodel.League;
import com.greendao.dbmodel.LifeStyleItem;
import com.greendao.dbmodel.Match;
import com.greendao.dbmodel.Season;
import com.greendao.dbmodel.User;
import com.greendao.dbmodel.UserLeague;
import com.greendao.dbmodel.Week;
import com.inapp.store.BillingStore;
import com.privotra.prodigy3.utils.SeasonLogic;
import com.privotra.prodigy3.view.LabelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SeasonStepsTest {

    /**
     * Set by careerWithDraftLicence; hub() and atWeek depend on it.
     */
    private ActivityController<MainActivity> hubController;
    private User user;

    private MainActivity hub() {
        return hubController.get();
    }

    /** The season is played out: its last week is reached and the hub shows again. */
    private String endSeason() {
        // Week 38 is the last of a 38-week season.
        return atWeek(38, 0);
    }

    /** The season is played up to this week and match order, and the hub shows again. */
    private String atWeek(int week, int matchOrder) {
        Season season = user.getLastSeason();
        season.setCurrentWeek(week);
        season.setCurrentMatchOrder(matchOrder);
        // The position is written to the database, where the hub reads it.
        season.update();
        // Pausing and resuming lets the hub show the saved position; the label is read only after
        // idling.
        hubController.pause().resume();
        idle(1);
        return ((LabelView) hub().findViewById(R.id.btn_start)).getText();
    }

    private Intent pressPlay() {
        press(hub().getWindow().getDecorView(), R.id.btn_start);
        // Returns the intent the press started, taking it off the queue.
        return shadowOf(hub()).getNextStartedActivity();
    }

    /**
     * Checks the intent targets the expected class, then builds the activity through setup and
     * makes it visible.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static String news(Intent newsIntent) {
        StarWebNewsActivity news = open(StarWebNewsActivity.class, newsIntent);
        String text = ((TextView) news.findViewById(R.id.news)).getText().toString();
        // The screen layout is the content view's first child; its last child is the Continue
        // button.
        ViewGroup screen = (ViewGroup) ((ViewGroup) news.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(screen.getChildCount() - 1).performClick(); // Continue
        assertTrue(news.isFinishing());
        return text;
    }

    private static void pickRow(ListView list, int position) {
        // Passes the adapter's own item id rather than the position, for listeners that read the
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private void rateEveryLeague() {
        for (UserLeague league : user.getUserLeagues()) {
            // Every league the user has gets the same rating text; the mid-season test repeats
            // this after the draft.
            league.setNumRating("9-10");
            league.update();
        }
    }

    /** Draft licence: unpaid, the shop leaves it locked; the store's own payment opens it. */
    private void careerWithDraftLicence(boolean unpaidFirst) {
        user = Careers.newCareer("Sam", "Victoria");
        Careers.buildFirstSeason(user);
        rateEveryLeague();
        LifeStyleItem.saveAllLifeStyleItems(user, Careers.app());
        // The hub is built only after the career, its season, ratings and lifestyle items are
        // saved, so it starts from that state.
        hubController = Robolectric.buildActivity(MainActivity.class).setup().visible();

        assertEquals("Purchase Draft Licence", endSeason());
        // Unpaid first tries once unpaid and then once paid; otherwise only the paid attempt runs.
        for (boolean paid : unpaidFirst ? new boolean[]{false, true} : new boolean[]{true}) {
            if (paid) {
                // Marks this product id as paid in the store before the shop opens.
                BillingStore.setPaid("com.prodigysports.footyprodigy.proversion2");
            }
            ShopActivity shop = open(ShopActivity.class, pressPlay());
            // Row 0 is taken as the licence.
            pickRow((ListView) shop.findViewById(R.id.list_view), 0);
            press(shop.getWindow().getDecorView(), R.id.btn_purchase);
            // Unpaid, the button still asks for the licence; paid, it moves on to the draft.
            assertEquals(paid ? "Get Drafted" : "Purchase Draft Licence", endSeason());
        }
    }

    /** Every row of the draft as its pick number, team and player. */
    private static List<String> picks(DraftedActivity draft) {
        ListAdapter rows = ((ListView) draft.findViewById(R.id.lv_players)).getAdapter();
        List<String> picks = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is read through its item's toString.
            picks.add(rows.getItem(i).toString());
        }
        return picks;
    }

    /**
     * Draft night, then the news of the reserve team that picked him; returns that team. Paused and
     * resumed while the picks are revealed, the draft keeps the picks it made.
     */
    private String draft(boolean pausedDuringReveal) throws Exception {
        Intent intent = pressPlay();
        assertEquals(DraftedActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DraftedActivity> controller = Robolectric.buildActivity(DraftedActivity.class, intent).setup().visible();
        DraftedActivity draft = controller.get();
        TextView status = (TextView) draft.findViewById(R.id.upper_bar_2);
        // Polls at most 100 × 100 ms, about ten seconds, until the status text starts with "AL";
        // sleeping lets background work progress and idling runs its main-thread callbacks.
        for (int i = 0; i < 100 && !status.getText().toString().startsWith("AL"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The picks are captured before any pause, to compare with the final list.
        List<String> picks = picks(draft);
        if (pausedDuringReveal) {
            controller.pause().resume();
        }
        // The draft's tasks run one after another: this one runs once they are all done.
        CountDownLatch tasksDone = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in submission order, so this countDown runs
        // only after every draft task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
        LabelView next = (LabelView) draft.findViewById(R.id.btn_next);
        // Waits up to about ten seconds for both the latch and an enabled Next.
        for (int i = 0; i < 100 && (tasksDone.getCount() > 0 || !next.isEnabledButton()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Whether or not it was paused, the draft ends with the picks it first revealed.
        assertEquals(picks, picks(draft));
        press(draft.getWindow().getDecorView(), R.id.btn_next);
        idle(3);
        user.refresh();
        // Going on from the draft starts season 2.
        assertEquals(2, (int) user.getLastSeason().getSeasonNumber());
        String reserveTeam = user.getTeam().getName();
        // The news shown afterwards names the reserve team.
        assertTrue(news(shadowOf(draft).getNextStartedActivity()).contains(reserveTeam));
        return reserveTeam;
    }

    @Test
    public void licenceDraftAlNewSeasonAndTrade() throws Exception {
        careerWithDraftLicence(true);
        // A draft without a pause.
        String reserveTeam = draft(false);

        // Into the AL at the end of season 2: the club whose reserves he played for.
        assertEquals("Go into AL", endSeason());
        // At the end of season 2 the move into the AL starts season 3 with a professional club.
        pressPlay();
        user.refresh();
        assertEquals(3, (int) user.getLastSeason().getSeasonNumber());
        assertTrue(user.getTeam().getLeague().isProfessionalLeague());
        String alTeam = user.getTeam().getName();
        // The AL club is a different club from the reserve team.
        assertNotEquals(reserveTeam, alTeam);

        // A new season with the same club.
        assertEquals("Go to new season", endSeason());
        Intent info = pressPlay();
        // Going to a new season opens an info screen with this fixed content.
        assertEquals("New season has started!", info.getStringExtra("EXTRA_CONTENT"));
        user.refresh();
        assertEquals(4, (int) user.getLastSeason().getSeasonNumber());
        assertEquals(alTeam, user.getTeam().getName());

        // Season 4 asks a rating above 7.5 for State of Origin, not season 3's 8.
        user.setCurrentRating(7.8);
        user.update();
        // Placing the season at its first State of Origin match, the button offers Play.
        assertEquals("Play", originWeek());
        assertTrue(SeasonLogic.nextMatchLeague(user).isStateOfOrigin());
        // With 7.8 the player is picked; the substitute label does not say Not Picked.
        assertFalse(((LabelView) hub().findViewById(R.id.substitute)).getText().contains("Not Picked"));

        // Traded to another AL club, then the news.
        assertEquals("Get Traded", endSeason());
        ProfessionalLeagueActivity trade = open(ProfessionalLeagueActivity.class, pressPlay());
        ListView teams = (ListView) trade.findViewById(R.id.list_view);
        // Takes the first row unless it is the current club, otherwise the second, so the trade
        // goes to another club.
        int pick = alTeam.equals(teams.getAdapter().getItem(0)) ? 1 : 0;
        String newTeam = (String) teams.getAdapter().getItem(pick);
        pickRow(teams, pick);
        press(trade.getWindow().getDecorView(), R.id.btn_continue);
        user.refresh();
        // The trade starts season 5 with the new club.
        assertEquals(5, (int) user.getLastSeason().getSeasonNumber());
        assertEquals(newTeam, user.getTeam().getName());
        assertTrue(news(shadowOf(trade).getNextStartedActivity()).contains(newTeam));

        // Staying with his club starts the next season with it.
        assertEquals("Get Traded", endSeason());
        trade = open(ProfessionalLeagueActivity.class, pressPlay());
        teams = (ListView) trade.findViewById(R.id.list_view);
        // Picks the row holding his current club.
        for (int i = 0; i < teams.getCount(); i++) {
            if (newTeam.equals(teams.getAdapter().getItem(i))) {
                pickRow(teams, i);
            }
        }
        press(trade.getWindow().getDecorView(), R.id.btn_continue);
        user.refresh();
        assertEquals(6, (int) user.getLastSeason().getSeasonNumber());
        assertEquals(newTeam, user.getTeam().getName());
        // Staying keeps the club, starts season 6, and the news says so.
        assertTrue(news(shadowOf(trade).getNextStartedActivity()).contains("stay with the team"));

        // A season after 6 ends with a trade too.
        Season seventh = user.getLastSeason();
        // The season is renumbered 7 to check that seasons past 6 still end in a trade.
        seventh.setSeasonNumber(7);
        seventh.update();
        assertEquals("Get Traded", endSeason());
    }

    /** Moves the season to its first State of Origin match; returns the play button's text. */
    private String originWeek() {
        for (Week week : user.getLastSeason().getWeeks()) {
            for (Match match : week.getMatches()) {
                if (League.findLeagueByID(match.getLeagueID()).isStateOfOrigin()) {
                    return atWeek(week.getWeekNumber(), match.getMatchNumber());
                }
            }
        }
        // Reached only when the season has no State of Origin match.
        throw new AssertionError("no State of Origin match");
    }

    @Test
    public void aMidSeasonMoveIntoTheAlIsFollowedBySeasonThree() throws Exception {
        careerWithDraftLicence(false);
        // A draft paused while the picks are revealed.
        String reserveTeam = draft(true);
        rateEveryLeague();
        // At week 11 of season 2 the button already offers the AL.
        assertEquals("Go into AL", atWeek(11, 0));
        // A mid-season move opens an info screen rather than a new season.
        assertEquals(InfoActivity.class.getName(), pressPlay().getComponent().getClassName());
        user.refresh();
        // The season stays 2, but the team is now a professional club other than the reserve team.
        assertEquals(2, (int) user.getLastSeason().getSeasonNumber());
        assertTrue(user.getTeam().getLeague().isProfessionalLeague());
        assertNotEquals(reserveTeam, user.getTeam().getName());

        // After the mid-season move, the season's end offers the next season instead of the AL.
        assertEquals("Go to next season", endSeason());
        pressPlay();
        user.refresh();
        assertEquals(3, (int) user.getLastSeason().getSeasonNumber());
    }
}
