/*
 * Robolectric tests play one week of a career: from the fixture list through the pre-match, match,
 * after-match and weekly wrap-up screens to the results list, checking the stored scores, stats,
 * pay, energy, boot wear, relationships and the move to the next week; a second test checks the
 * win rule for an away match. The match runs on a java.util.Timer thread, which the test pauses
 * through stopClock and replaces by calling updateMatchEvent itself. The engine scenes
 * (AppActivity) that the match starts for a result are built, answered by clicking a button
 * labelled with a state name, and given back with receiveResult. follow passes over those scenes
 * and builds the next screen the app started.
 */
package com.privotra.prodigy3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.greendao.dbmethods.InAppItem;
import com.greendao.dbmethods.MapStadium;
import com.greendao.dbmethods.MatchResult;
import com.greendao.dbmethods.PlayerResult;
import com.greendao.dbmodel.Achievement;
import com.greendao.dbmodel.Boot;
import com.greendao.dbmodel.Careers;
import com.greendao.dbmodel.Match;
import com.greendao.dbmodel.Season;
import com.greendao.dbmodel.User;
import com.greendao.dbmodel.Week;
import com.privotra.prodigy3.utils.MatchGenerator;
import com.privotra.prodigy3.utils.UtilSQLHelper;
import com.privotra.prodigy3.view.LabelView;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MatchWeekTest {

    /**
     * Runs before each test, so every MediaPlayer that is created gets media info.
     */
    @Before
    public void mediaFilesPlay() {
        // Robolectric's MediaPlayer.create gives null for a source it has no media info for.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            // Every data source gets the same info: a 3600 * 1000 ms (one hour) duration and a
            // preparation delay of 0, so preparing finishes at once.
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // Longer than the test's clock runs, so no playback ever completes.
                return new ShadowMediaPlayer.MediaInfo(3600 * 1000, 0);
            }
        });
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps a LabelView button as a player would: only while it is enabled. */
    static void press(Activity activity, int labelId) {
        LabelView label = (LabelView) activity.findViewById(labelId);
        View layer = label.getChildAt(label.getChildCount() - 1);
        // A disabled button fails the test, and the failure message names the button's resource
        // entry.
        assertTrue("enabled " + activity.getResources().getResourceEntryName(labelId), layer.isEnabled());
        layer.performClick();
        idle(1);
    }

    static <T extends Activity> T follow(Activity from, Class<T> to) {
        // Started screens are taken off the list in order; engine scenes ahead of the wanted
        // screen are dropped.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The engine scenes a match opened were started too.
        while (next != null && next.getComponent().getClassName().equals(AppActivity.class.getName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("started from " + from.getClass().getSimpleName(), next);
        assertEquals(to.getName(), next.getComponent().getClassName());
        // Fails unless the next screen that is not an engine scene is of the expected class.
        return Robolectric.buildActivity(to, next).setup().get();
    }

    /** The next engine scene started for a result (the started list is the whole app's). */
    static Intent nextScene(Activity from) {
        ShadowActivity.IntentForResult next;
        // Takes intents started for a result until an engine scene turns up, dropping any others;
        // every engine scene must use request code 1000. Returns null when none is waiting.
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent().getClassName().equals(AppActivity.class.getName())) {
                assertEquals(1000, next.requestCode);
                return next.intent;
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // LabelView is read through its own getText(); any other view is taken to be a TextView.
        return view instanceof LabelView ? ((LabelView) view).getText() : ((TextView) view).getText().toString();
    }

    /**
     * Each row's view is built fresh through getView with no view to reuse, and its texts are
     * joined in list form, as in "[Victoria, V, Rovers]".
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)).toString());
        }
        return rows;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // TextView is checked first, so a Button, which is a TextView, adds its own text.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Returns the first Button, depth first, whose text equals the label exactly, or null. Engine
     * scenes label their choices with state names such as "kStateGoal".
     */
    static Button button(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            return (Button) view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    static User career() {
        User user = Careers.newCareer("Sam", "Victoria");
        Careers.buildFirstSeason(user);
        user.setBossRelationship(60);
        user.saveUser();
        return user;
    }

    /**
     * The match clock is a java.util.Timer on its own thread, which Robolectric's clock does not
     * drive: the test stops it and ticks the generator itself, one event at a time, the main
     * looper drained between ticks as the UI thread drains it as the app runs.
     */
    static MatchGenerator stopClock(MatchActivity match) throws Exception {
        // matchGenerator is a private field of MatchActivity and is read through reflection.
        java.lang.reflect.Field field = MatchActivity.class.getDeclaredField("matchGenerator");
        field.setAccessible(true);
        MatchGenerator generator = (MatchGenerator) field.get(match);
        generator.pauseQuarter();
        // The 100 ms of real time lets the timer thread take in the pause, and idle then runs
        // whatever that thread posted to the UI.
        Thread.sleep(100);
        idle(1);
        return generator;
    }

    /**
     * Plays the quarter's last chance (minute 19, after a won tackle, so the player's) again until
     * the engine opens a scene offering this outcome, and answers it with that outcome.
     */
    static void lastMinuteScene(MatchActivity match, MatchGenerator generator, String outcome) throws Exception {
        // timeCount is private; setting it to 18 makes the next minute that updateMatchEvent
        // reaches 19.
        java.lang.reflect.Field minute = MatchGenerator.class.getDeclaredField("timeCount");
        minute.setAccessible(true);
        for (int tries = 0; tries < 200; tries++) {
            minute.set(generator, 18);
            generator.userHasDefended(true);
            // Runs updates until the minute moves on from 18, since one call may not advance it.
            do generator.updateMatchEvent(); while (generator.getTimeCount() == 18);
            idle(1);
            Intent engine = nextScene(match);
            View screen = Robolectric.buildActivity(AppActivity.class, engine).setup().get().findViewById(android.R.id.content);
            // The wanted outcome is tried first; failing that, a calm answer lets the scene close.
            // If none of these buttons is there, no result is sent and the next try begins.
            for (String answer : new String[]{outcome, "kStatePass", "kStateDefend", "kStateNotFighting"}) {
                if (button(screen, answer) != null) {
                    button(screen, answer).performClick();
                    // The click makes the choice; receiveResult then gives the scene's RESULT_OK
                    // back to the match screen with no data.
                    shadowOf(match).receiveResult(engine, Activity.RESULT_OK, null);
                    if (answer.equals(outcome)) return;
                    break;
                }
            }
        }
        throw new AssertionError("no " + outcome);
    }

    @Test
    public void playTheWeeksMatchThroughToTheNextWeek() throws Exception {
        User user = career();
        // A fit player (maximum energy 150) with a Physio (level 2), own boots and a girlfriend.
        user.setMaxEnergy(150);
        user.setEnergy(150);
        user.setTrainerLevel(2);
        user.setTrainerMatches(10);
        user.setGirlfriendRelationship(50);
        // Buys the second boot listed in boots.csv, so the player plays in their own boots.
        user.acquireBoot(InAppItem.inAppItemForFile(Careers.app(), "boots.csv", true, false, user).get(1));
        Boot boots = user.getBoot();
        // Saved now, so the test can check later that the match used up one of the boots' matches.
        int bootMatches = boots.getMatches();
        Season season = user.getLastSeason();
        int week = season.getCurrentWeek();
        Week thisWeek = season.getCurrentWeekObject();
        int energy = user.getEnergy();

        // The hub's Play Match (MainActivity.goIntoMatch).
        Intent fromHub = new Intent(Careers.app(), MatchListActivity.class).putExtra("EXTRA_MODE", false);
        MatchListActivity fixtures = Robolectric.buildActivity(MatchListActivity.class, fromHub).setup().get();
        List<String> fixtureRows = rows((ListView) fixtures.findViewById(R.id.lv_matches));
        assertFalse(fixtureRows.isEmpty());
        assertTrue(fixtureRows.toString(), fixtureRows.toString().contains(user.getTeam().getName()));
        assertTrue(fixtureRows.get(0), fixtureRows.get(0).contains("V"));
        press(fixtures, R.id.btn_play);

        PreMatchActivity preMatch = follow(fixtures, PreMatchActivity.class);
        assertEquals(text(fixtures, R.id.league_title), text(preMatch, R.id.league_round_title));
        Match match = Match.findByID(preMatch.getIntent().getLongExtra("EXTRA_MATCH_ID", -1));
        assertEquals(match.getHomeTeam().getName(), text(preMatch, R.id.home_team));
        assertTrue(text(preMatch, R.id.match_location).startsWith("Match Location: "));
        // The stadium stands at its fraction of the map's width (the map image is wider than
        // high) and is scaled as the map is to the screen's width.
        MapStadium location = (MapStadium) field(preMatch, "mapStadium");
        BitmapFactory.Options map = bounds(preMatch, location.getMapID());
        BitmapFactory.Options stadium = bounds(preMatch, location.getStadiumID());
        AbsoluteLayout mapLayout = (AbsoluteLayout) preMatch.findViewById(R.id.map_view_layout);
        AbsoluteLayout.LayoutParams placed = (AbsoluteLayout.LayoutParams) mapLayout.getChildAt(1).getLayoutParams();
        assertTrue(map.outWidth > map.outHeight);
        // The scale is the screen width over the map's width: a 1080-pixel screen and a 2160-pixel
        // map give 0.5.
        float mapScale = (float) preMatch.getWindowManager().getDefaultDisplay().getWidth() / map.outWidth;
        // x is the fraction times the map's own width, not scaled: 0.25 of a 2000-pixel map is
        // 500.
        assertEquals((int) (location.percentX * map.outWidth), placed.x);
        // The stadium is drawn at a fifth of its width, truncated and then scaled and truncated
        // again: 400 * 0.2 = 80, times 0.5 = 40.
        assertEquals((int) ((int) (stadium.outWidth * 0.2) * mapScale), placed.width);
        // The pre-match Play button is a plain view and is clicked directly.
        preMatch.findViewById(R.id.btn_play).performClick();

        MatchActivity matchScreen = follow(preMatch, MatchActivity.class);
        MatchGenerator generator = stopClock(matchScreen);
        // The clock at 2x: the running timer ticks every 250 ms, not 500. Each tick sends one event
        // without a team outcome (the outcome follows a scoring line in the same tick).
        AtomicInteger ticks = new AtomicInteger();
        // Swaps in a callback that counts ticks and still passes every event to the match screen.
        java.lang.reflect.Field callback = MatchGenerator.class.getDeclaredField("matchEventCallback");
        callback.setAccessible(true);
        callback.set(generator, (MatchGenerator.MatchEventCallback) event -> {
            if (event.getTeamEvent() == null) ticks.incrementAndGet();
            matchScreen.onMatchEventGenerated(event);
        });
        // With no chances, the timed run only advances the clock and opens no scene.
        generator.setNumberOfChances(0f);
        // Restarts the timer that stopClock paused.
        generator.continueQuarter();
        LabelView clock = (LabelView) matchScreen.findViewById(R.id.time_count_view);
        // Tapping the clock's button layer switches the timer to 2x.
        clock.getChildAt(clock.getChildCount() - 1).performClick();
        // Two seconds of real time at 250 ms per tick gives about 8 ticks; at 500 ms it would give
        // about 4, which fails the check for at least 7.
        Thread.sleep(2000);
        stopClock(matchScreen);
        assertTrue(ticks + " ticks", ticks.get() >= 7);
        boolean userHome = generator.isUserHome();
        // Which score views belong to the player depends on whether their team is at home.
        int userMain = userHome ? R.id.main_score_player : R.id.main_score_pc;
        int userTotal = userHome ? R.id.total_score_player : R.id.total_score_pc;
        // Pressing Focus changes its label to "Attack".
        press(matchScreen, R.id.btn_focus);
        assertEquals("Attack", text(matchScreen, R.id.btn_focus));

        int assists = 0;
        for (int quarter = 1; quarter <= 4; quarter++) {
            LabelView continueBtn = (LabelView) matchScreen.findViewById(R.id.btn_continue);
            if (quarter == 4) {
                // Before the fourth quarter's ticks, the last minute is forced twice: first an
                // opposition behind, which the commentary check below relies on, then the player's
                // goal.
                lastMinuteScene(matchScreen, generator, "kStateOppositionBehind");
                // A goal in the fourth quarter's last minutes: "last minute winner".
                lastMinuteScene(matchScreen, generator, "kStateGoal");
                assertTrue(Achievement.hasAchievement(user.getId(), 61));
            }
            if (assists == 0) {
                // Until the assist, the player gets a chance at each chance tick.
                generator.setNumberOfChances(10f);
            }
            for (int tick = 0; ; tick++) {
                // A quarter that runs past 100 ticks fails the test.
                assertTrue("quarter " + quarter + " ends", tick < 100);
                // Long enough for the engine scene a chance opens 500 ms later.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                Intent engine = nextScene(matchScreen);
                // While a scene is open, the generator is not ticked; the scene is answered first
                // and the loop goes round again.
                if (engine != null) {
                    AppActivity scene = Robolectric.buildActivity(AppActivity.class, engine).setup().get();
                    View screen = scene.findViewById(android.R.id.content);
                    if (assists == 0 && button(screen, "kStateAssist") != null) {
                        // Both scores are read before the click, so the goal the assist leads to
                        // can be checked.
                        int main = Integer.parseInt(text(matchScreen, userMain));
                        int total = Integer.parseInt(text(matchScreen, userTotal));
                        button(screen, "kStateAssist").performClick();
                        shadowOf(matchScreen).receiveResult(engine, Activity.RESULT_OK, null);
                        assists++;
                        // The assisted goal counts for the player's side.
                        assertEquals(main + 1, Integer.parseInt(text(matchScreen, userMain)));
                        // A goal is 6 points, so an assisted goal takes main from 2 to 3 and total
                        // from 14 to 20.
                        assertEquals(total + 6, Integer.parseInt(text(matchScreen, userTotal)));
                        // Chances stop after the first assist, so exactly one is made.
                        generator.setNumberOfChances(0f);
                    } else {
                        for (String calm : new String[]{"kStatePass", "kStateDefend", "kStateNotFighting"}) {
                            if (button(screen, calm) != null) {
                                button(screen, calm).performClick();
                                break;
                            }
                        }
                        // The result goes back even when none of the calm buttons was found, so
                        // the match screen does not go on waiting for the scene.
                        shadowOf(matchScreen).receiveResult(engine, Activity.RESULT_OK, null);
                    }
                    continue;
                }
                // The quarter is over once Continue's button layer is enabled.
                if (continueBtn.getChildAt(continueBtn.getChildCount() - 1).isEnabled()) break;
                generator.updateMatchEvent();
            }
            assertEquals("Q" + quarter, text(matchScreen, R.id.quarter));
            press(matchScreen, R.id.btn_continue);
            // Continuing restarts the timer for quarters 1 to 3; after the fourth, the match is
            // over.
            if (quarter < 4) stopClock(matchScreen);
        }
        assertEquals(1, assists);
        List<String> commentary = rows((ListView) matchScreen.findViewById(R.id.lv_events));
        assertTrue(commentary.toString(), commentary.toString().contains("Game has started"));
        assertTrue(commentary.toString(), commentary.toString().contains("Game has ended"));
        // The opposition's behind, not a goal, in the player's defence.
        assertTrue(commentary.toString(), commentary.toString().contains("only a behind"));
        // The *_player views hold the home side's scores and the *_pc views the away side's, in
        // line with how userMain and userTotal are chosen above.
        int homeTotal = Integer.parseInt(text(matchScreen, R.id.total_score_player));
        int awayTotal = Integer.parseInt(text(matchScreen, R.id.total_score_pc));

        user.refresh();
        // Read before the after-match screen saves the match's effect on the coach relationship.
        int coach = user.getBossRelationship();
        AfterMatchActivity afterMatch = follow(matchScreen, AfterMatchActivity.class);
        // Two seconds of looper time let the after-match screen store the result before
        // match.refresh() reads it.
        idle(2);
        match.refresh();
        assertEquals(homeTotal, (int) match.getHomeScore());
        assertEquals(awayTotal, (int) match.getAwayScore());
        assertEquals("1", text(afterMatch, R.id.goal_assist));
        assertEquals("1", text(afterMatch, R.id.goals));
        // "Coach +2": the change the match made to the coach relationship.
        String coachChange = text(afterMatch, R.id.boss_progress).substring("Coach ".length());
        user.refresh();
        assertEquals(coach + Integer.parseInt(coachChange), (int) user.getBossRelationship());
        assertTrue(user.getEnergy() < energy);
        press(afterMatch, R.id.btn_continue);

        WeeklyWrapUpActivity wrapUp = follow(afterMatch, WeeklyWrapUpActivity.class);
        idle(2);
        // The total pay the wrap-up shows, which Continue then adds to the account.
        int pay = Integer.parseInt(text(wrapUp, R.id.total_cash));
        assertTrue(pay > 0);
        assertEquals("20%", text(wrapUp, R.id.trainer));
        user.refresh();
        assertTrue(user.getEnergy() + " energy", user.getEnergy() > 100);
        long account = user.getProdigyAccount();
        press(wrapUp, R.id.btn_continue);
        user.refresh();
        assertEquals(account + pay, (long) user.getProdigyAccount());
        // The boots are a separate entity, so user.refresh() does not reload them; the Boot DAO
        // refreshes them instead.
        UtilSQLHelper.getDaoSession().getBootDao().refresh(boots);
        assertEquals(bootMatches - 1, (int) boots.getMatches());

        MatchListActivity results = follow(wrapUp, MatchListActivity.class);
        List<String> resultRows = rows((ListView) results.findViewById(R.id.lv_matches));
        // The results list shows scores as "home - away", such as "70 - 60".
        String score = homeTotal + " - " + awayTotal;
        assertTrue(resultRows + " has " + score, resultRows.toString().contains(score));
        press(results, R.id.btn_home);
        assertTrue(results.isFinishing());
        user.refresh();
        // From the 50 set above, the girlfriend relationship ends the week 3 lower.
        assertEquals(47, (int) user.getGirlfriendRelationship());
        season.refresh();
        assertEquals(week + 1, (int) season.getCurrentWeek());
        // Every match of the week that was just played has a score.
        for (Match played : thisWeek.getMatches()) {
            assertTrue(played.getHomeScore() + played.getAwayScore() > 0);
        }
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the owner's own class, not its superclasses.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** An image's size, read as the pre-match screen reads it. */
    static BitmapFactory.Options bounds(Activity activity, int drawableId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource fills in outWidth and outHeight without
        // decoding the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(activity.getResources(), drawableId, options);
        return options;
    }

    /** As MatchActivity hands a final score to the after-match screen. */
    static AfterMatchActivity afterMatch(Match match, int homeScore, int awayScore) {
        // Only the scores, the match ID and an empty PlayerResult are filled in; both go in as
        // intent extras under the keys the screen reads.
        MatchResult result = new MatchResult(homeScore, awayScore);
        result.matchID = match.getId();
        result.playerResult = new PlayerResult();
        Intent intent = new Intent(Careers.app(), AfterMatchActivity.class)
                .putExtra("Match Result Parameter", result)
                .putExtra("Player Result Parameter", result.playerResult);
        return Robolectric.buildActivity(AfterMatchActivity.class, intent).setup().get();
    }

    @Test
    public void onlyAHigherScoreIsAWinAwayFromHome() {
        User user = career();
        Match away = null;
        // The season is searched for a match in which the player's team is away; the last one
        // found is used.
        for (Week week : user.getLastSeason().getWeeks()) {
            for (Match match : week.getMatches()) {
                if (match.getAwayTeamID().equals(user.getTeam().getId())) away = match;
            }
        }
        // Draw 70-70 is not a win, away 70 against home 60 is a win, and away 60 against home 70
        // is a loss.
        assertFalse(afterMatch(away, 70, 70).isUserWin());
        assertTrue(afterMatch(away, 60, 70).isUserWin());
        assertFalse(afterMatch(away, 70, 60).isUserWin());
    }
}
