/*
 * Plays through the casino screens with a fresh career of 1000 bux: black jack, roulette, pokies,
 * horse races, the stable and the coin shop. Each outcome is checked against the balance saved in
 * the database and the label on screen. next() takes the intent a screen started last, passes it
 * through a Parcel and builds the target activity from it. agree() and playEngine() finish the
 * Yes/No screen and the engine scene and hand their result back to the waiting screen. Every tap
 * idles a second first.
 */
package com.privotra.prodigy3.view.casino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.greendao.dbmethods.InAppItem;
import com.greendao.dbmodel.Careers;
import com.greendao.dbmodel.Horse;
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.Hub;
import com.privotra.prodigy3.R;
import com.privotra.prodigy3.ShopActivity;
import com.privotra.prodigy3.YesNoActivity;
import com.privotra.prodigy3.utils.UtilSQLHelper;
import com.privotra.prodigy3.view.CusImageButton;
import com.privotra.prodigy3.view.LabelView;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CasinoTest {

    /**
     * The career every test plays with. Its balance is read through balance(), which reloads it
     * first.
     */
    private User user;
    /**
     * The casino screen opened in openCasino, where each test starts its game.
     */
    private CasinoActivity casino;

    @Before
    public void openCasino() {
        // The balance is saved before the casino is built, so every expected sum below starts from
        // 1000.
        user = Careers.newCareer("Sam", "Victoria");
        user.setProdigyAccount(1000);
        user.saveUser();
        // MainActivity opens the casino with no extras.
        casino = Robolectric.buildActivity(CasinoActivity.class, new Intent()).setup().get();
    }

    /** Starts the activity the given one started last, with its intent as Android delivers it: parcelled. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type, boolean forResult) {
        // Robolectric logs every start, with or without a result, in this list.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Robolectric logs a plain start with a negative request code. A code of 0 or more
        // therefore marks a start that waits for a result, and forResult must match how the screen
        // started the target.
        Intent intent = started.intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(forResult, started.requestCode >= 0);
        // Writing the intent to a Parcel and reading it back sends the extras through the same
        // packing a real start uses, so extras that do not survive it show up here.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The target type's class loader is set so its extras can be unpacked when the activity
        // reads them.
        delivered.setExtrasClassLoader(type.getClassLoader());
        return Robolectric.buildActivity(type, delivered).setup();
    }

    /** Agrees in the YesNoActivity the screen opened, returning to the screen as Android does. */
    private static void agree(ActivityController<? extends Activity> screen) {
        // The request is peeked, not taken, because next() takes it from the log. receiveResult
        // later needs this same intent to match the result to its request.
        Intent request = shadowOf(screen.get()).peekNextStartedActivityForResult().intent;
        // The screen is paused before the Yes/No screen opens and resumed only after the result
        // arrives. This keeps the order a device follows, where the result reaches the screen
        // before it resumes.
        screen.pause();
        YesNoActivity yesNo = next(screen.get(), YesNoActivity.class, true).get();
        tap(yesNo, R.id.btn_agree);
        assertTrue(yesNo.isFinishing());
        shadowOf(screen.get()).receiveResult(request, shadowOf(yesNo).getResultCode(), shadowOf(yesNo).getResultIntent());
        screen.resume();
    }

    /** Where a player's tap lands: a LabelView's click layer where it has one, else the view. */
    private static View target(View view) {
        // Only a LabelView is searched, and only for its first CusImageButton child. Any other
        // view, or a label without such a child, is returned unchanged.
        for (int i = 0; view instanceof LabelView && i < ((LabelView) view).getChildCount(); i++) {
            if (((LabelView) view).getChildAt(i) instanceof CusImageButton) {
                return ((LabelView) view).getChildAt(i);
            }
        }
        return view;
    }

    private static boolean enabled(Activity activity, int id) {
        return target(activity.findViewById(id)).isEnabled();
    }

    /** A tap, a second after what came before: buttons block repeated taps for half a second. */
    private static void tap(View view) {
        // Idling first also runs whatever the previous step left pending. The assertion makes a
        // tap on a hidden or disabled view fail the test instead of doing nothing.
        idle(1);
        view = target(view);
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
    }

    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    private static void pickRow(ListView list, int position) {
        // idle(0) runs the main looper's pending tasks without moving the clock, so the list is up
        // to date before the row is built.
        idle(0);
        // The row is built from the adapter with no view to reuse, then passed to performItemClick
        // with its position and id, as a tap on the row would pass them.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Opens the bet list and picks an amount. */
    private static void bet(Activity activity, int amount) {
        tap(activity, R.id.bet);
        // Rows start at amount 1, so amount n is row n - 1. The label must then show the amount
        // picked.
        pickRow((ListView) activity.findViewById(R.id.lv_bet_amount), amount - 1);
        assertEquals("" + amount, ((LabelView) activity.findViewById(R.id.bet_amount)).getText());
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the engine scene the screen asked for, ends it with the outcome and hands the result back. */
    private static void playEngine(Activity screen, String outcome) {
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        AppActivity engine = next(screen, AppActivity.class, true).get();
        // The outcome names what the engine scene ends with: Red, Black, Race or Back in the tests
        // below.
        Hub.pressButton(engine.findViewById(android.R.id.content), outcome);
        assertTrue(engine.isFinishing());
        // The engine's result code and intent reach the waiting screen through the request intent
        // peeked before next() took it from the log.
        shadowOf(screen).receiveResult(request, shadowOf(engine).getResultCode(), shadowOf(engine).getResultIntent());
    }


    private int balance() {
        // Reloaded each time, so the value is the one the screens saved, not the one held since
        // the test began.
        user.refresh();
        return user.getProdigyAccount();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void blackjackHandMovesTheBalanceByTheBet() throws InterruptedException {
        tap(casino, R.id.btn_black_jack);
        BlackJackActivity game = next(casino, BlackJackActivity.class, false).get();
        // A bet of 5, so a settled hand moves the label by 5 either way, or leaves it unchanged on
        // a tie.
        bet(game, 5);

        tap(game, R.id.btn_play);
        idle(5);
        tap(game, R.id.btn_draw);
        idle(2);
        // Hold is tapped only when it is still shown after the draw.
        if (game.findViewById(R.id.btn_hold).isShown()) {
            tap(game, R.id.btn_hold);
        }
        // The dealer draws on a background thread, one card a second.
        for (int i = 0; i < 100 && !game.findViewById(R.id.btn_play).isShown(); i++) {
            Thread.sleep(100);
            idle(1);
        }
        idle(2);

        String status = text(game, R.id.game_status);
        // A tie leaves the balance unchanged. A user win, a dealer bust or a user black jack pays
        // 5. Any other status must be one of the three losing ones.
        int change = status.equals(game.getString(R.string.blackjack_tie)) ? 0
                : status.equals(game.getString(R.string.casino_user_won))
                || status.equals(game.getString(R.string.blackjack_dealer_busted))
                || status.equals(game.getString(R.string.blackjack_user_blackjack)) ? 5 : -5;
        if (change == -5) {
            assertTrue(status, status.equals(game.getString(R.string.casino_user_lost))
                    || status.equals(game.getString(R.string.blackjack_user_busted))
                    || status.equals(game.getString(R.string.blackjack_dealer_blackjack)));
        }
        // The label shows the settled bet; a first win then also earns "Win money playing black jack"
        // and the first Prodigy award, 5 each.
        assertEquals("" + (1000 + change), ((LabelView) game.findViewById(R.id.bux)).getText());
        // For example, a win shows 1005 on the label and leaves 1015 in the database, while a loss
        // shows and saves 995.
        assertEquals(1000 + change + (change > 0 ? 10 : 0), balance());
    }

    @Test
    public void rouletteSettlesTheBetOnTheColourTheEngineGives() {
        tap(casino, R.id.btn_roulette);
        RouletteActivity roulette = next(casino, RouletteActivity.class, false).get();
        bet(roulette, 5);

        tap(roulette, R.id.btn_red);
        playEngine(roulette, "Red");
        // The bet, plus 5 for "Win money playing the roulette wheel" and 5 for the first Prodigy award.
        assertEquals(1015, balance());

        tap(roulette, R.id.btn_red);
        playEngine(roulette, "Black");
        // The second round loses the 5 and earns no award again: 1015 - 5 = 1010, which the label
        // also shows.
        assertEquals(1010, balance());
        assertEquals("1010", ((LabelView) roulette.findViewById(R.id.bux)).getText());
    }

    @Test
    public void pokiesSpinPaysByTheMatchingReels() {
        tap(casino, R.id.btn_pokies);
        PokiesActivity pokies = next(casino, PokiesActivity.class, false).get();
        // A bet of 4, so three matching reels pay 8, a pair pays 4 and no match loses 4.
        bet(pokies, 4);
        int[] reels = {R.id.slot_1, R.id.slot_2, R.id.slot_3};

        // Spin until both a win and a loss have been settled.
        boolean won = false;
        boolean lost = false;
        int expected = 1000;
        // Stops once both a win and a loss have been seen, or after 20 spins; in the second case
        // the final assertion fails if either is missing.
        for (int spin = 0; spin < 20 && !(won && lost); spin++) {
            tap(pokies, R.id.btn_spin);
            // The spin button is disabled while the reels turn, which is checked right after the
            // tap.
            assertTrue(!enabled(pokies, R.id.btn_spin));
            // Three reels of at most 10 rounds each, a second per round, then a second to settle.
            idle(32);

            // The middle row of each reel, as the screen reads it.
            int[] shown = new int[3];
            for (int i = 0; i < 3; i++) {
                ListView reel = (ListView) pokies.findViewById(reels[i]);
                // Each reel must have scrolled past its first row. The symbol read is the row
                // above its last visible one.
                assertTrue(reel.getFirstVisiblePosition() > 0);
                shown[i] = (Integer) reel.getItemAtPosition(reel.getLastVisiblePosition() - 1);
            }
            boolean three = shown[0] == shown[1] && shown[1] == shown[2];
            boolean pair = shown[0] == shown[1] || shown[0] == shown[2] || shown[1] == shown[2];
            // The first win also earns "Win money playing the pokies" and the first Prodigy award, 5 each.
            expected += three ? 8 : pair ? 4 : -4;
            // The 10 of awards is added only on the first winning spin. For example, a first spin
            // with a pair gives 1000 + 4 + 10 = 1014, and a loss after it gives 1010.
            expected += pair && !won ? 10 : 0;
            won |= pair;
            lost |= !pair;
            assertEquals(expected, balance());
            assertEquals("" + expected, ((LabelView) pokies.findViewById(R.id.bux)).getText());
        }
        assertTrue(won && lost);
    }

    /** The names in the rows of the race result, first place first, checked against the places shown. */
    private static String[] placings(PostHorseRacingActivity post) {
        ListView list = (ListView) post.findViewById(R.id.list_view);
        // Each row's rank must read the ordinal for its index. More than six rows would run past
        // the places array.
        String[] names = new String[list.getAdapter().getCount()];
        String[] places = {"1st", "2nd", "3rd", "4th", "5th", "6th"};
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(places[i], ((TextView) row.findViewById(R.id.rank)).getText().toString());
            names[i] = ((TextView) row.findViewById(R.id.horse_name)).getText().toString();
        }
        return names;
    }

    @Test
    public void horseRaceBetPaysOnlyWhenThePickedHorseWins() {
        tap(casino, R.id.btn_horse_racing);
        HorseRacingActivity racing = next(casino, HorseRacingActivity.class, false).get();
        bet(racing, 3);
        ListView horses = (ListView) racing.findViewById(R.id.lv_horses);

        // The stand-in's race order is random: race until the picked horse has won once.
        boolean won = false;
        int expected = 1000;
        // Row 2 is picked again and its name read before each race, since the listed horses can
        // change between races. The loop ends on the first win or after 60 races.
        for (int race = 0; race < 60 && !won; race++) {
            pickRow(horses, 2);
            String picked = ((com.greendao.dbmethods.HorseItem) horses.getItemAtPosition(2)).name;
            tap(racing, R.id.btn_race);
            playEngine(racing, "Race");
            PostHorseRacingActivity post = next(racing, PostHorseRacingActivity.class, false).get();

            String[] placings = placings(post);
            assertEquals(6, placings.length);
            won = placings[0].equals(picked);
            // The first win also earns "Win a bet at the races" and the first Prodigy award, 5 each.
            expected += won ? 3 + 10 : -3;
            assertEquals(post.getString(won ? R.string.casino_user_won : R.string.casino_user_lost),
                    text(post, R.id.title_view));
            assertEquals(expected, balance());
            // Next closes the result screen, leaving the racing screen ready for the next race.
            tap(post, R.id.btn_next);
            assertTrue(post.isFinishing());
        }
        assertTrue(won);
    }

    /** Opens the stable from the races and buys the first horse of the catalogue: 1 star for 100. */
    private ActivityController<MyStableActivity> stableWithTheFirstHorseBought() {
        // The racing screen's stable button opens MyStableActivity, whose buy list shows the
        // catalogue. Row 1 is picked there, and btn_race opens the Yes/No screen that agree()
        // accepts.
        tap(casino, R.id.btn_horse_racing);
        HorseRacingActivity racing = next(casino, HorseRacingActivity.class, false).get();
        tap(racing, R.id.btn_stable);
        ActivityController<MyStableActivity> controller = next(racing, MyStableActivity.class, false);
        MyStableActivity stable = controller.get();
        tap(stable, R.id.btn_buy_horse);
        pickRow((ListView) stable.findViewById(R.id.list_view), 1);
        tap(stable, R.id.btn_race);
        agree(controller);
        return controller;
    }

    @Test
    public void stableBuysTrainsRacesAndSellsAHorse() {
        ActivityController<MyStableActivity> controller = stableWithTheFirstHorseBought();
        MyStableActivity stable = controller.get();
        ListView list = (ListView) stable.findViewById(R.id.list_view);
        // Exactly one horse is saved for the career, at 1 star.
        List<Horse> owned = Horse.findHorsesByUserId(user.getId()).list();
        assertEquals(1, owned.size());
        assertEquals("1", owned.get(0).getStars());
        // Less the price, plus 10 for "Purchase a racehorse" and 5 for the first Prodigy award.
        assertEquals(915, balance());
        // Back from the Yes/No screen the Buy list still shows the catalogue, less the horse bought.
        assertNotEquals(owned.get(0).getName(), ((com.greendao.dbmethods.HorseItem) list.getItemAtPosition(1)).name);

        // Train it to 2 stars for 200 - 100.
        tap(stable, R.id.btn_my_stable);
        pickRow(list, 1);
        // Training opens a Yes/No screen too. After agreeing, the horse is reloaded from the
        // database to read its new stars.
        tap(stable, R.id.btn_train);
        agree(controller);
        Horse horse = Horse.findHorseById(owned.get(0).getId()).unique();
        assertEquals("2", horse.getStars());
        assertEquals(815, balance());

        // Race it: the top three places pay 100, 50 and 25, and "Win a race with your own horse"
        // adds 10; a lower place loses the bet of 1.
        pickRow(list, 1);
        tap(stable, R.id.btn_race);
        playEngine(stable, "Race");
        PostHorseRacingActivity post = next(stable, PostHorseRacingActivity.class, false).get();
        // The place is the index of the horse's name in the placings, 0 for first.
        int place = java.util.Arrays.asList(placings(post)).indexOf(horse.getName());
        // For example, first place gives 815 + 110 = 925, and fifth place gives 815 - 1 = 814.
        int[] prizes = {110, 60, 35, -1, -1, -1};
        assertEquals(815 + prizes[place], balance());
        assertEquals(post.getString(place < 3 ? R.string.casino_user_won : R.string.casino_user_lost),
                text(post, R.id.title_view));
        UtilSQLHelper.getDaoSession().getHorseDao().refresh(horse);
        // A race leaves the horse with 40 energy or less.
        assertTrue(horse.getEnergy() <= 40);
        tap(post, R.id.btn_next);
        // Pausing and resuming the stable takes it through the same steps as returning to it after
        // the result screen closes.
        controller.pause().resume();

        // Sell it for half its 2-star price.
        pickRow(list, 1);
        tap(stable, R.id.btn_sell);
        agree(controller);
        assertTrue(Horse.findHorsesByUserId(user.getId()).list().isEmpty());
        // Selling for 100 takes the balance to 915 plus the race's prize. The stable's own bux
        // label must show the same amount.
        assertEquals(915 + prizes[place], balance());
        assertEquals("" + (915 + prizes[place]), ((LabelView) stable.findViewById(R.id.bux_lbl)).getText());
    }

    @Test
    public void aBetPickedWhileAGameRunsIsLeftForTheNextOne() throws InterruptedException {
        // Pokies: the bet list is left open, a spin starts at 1, and 20 is picked while the reels turn.
        tap(casino, R.id.btn_pokies);
        PokiesActivity pokies = next(casino, PokiesActivity.class, false).get();
        bet(pokies, 1);
        tap(pokies, R.id.bet);
        tap(pokies, R.id.btn_spin);
        pickRow((ListView) pokies.findViewById(R.id.lv_bet_amount), 19);
        idle(32);
        // The spin settles 1: lost, or paid once or twice with the first-win awards (10).
        assertTrue("" + balance(), balance() == 999 || balance() == 1011 || balance() == 1012);
        assertEquals("20", ((LabelView) pokies.findViewById(R.id.bet_amount)).getText());

        // Black jack, the same way with a hand of 1, until a hand is not a tie.
        int before = balance();
        tap(casino, R.id.btn_black_jack);
        BlackJackActivity game = next(casino, BlackJackActivity.class, false).get();
        String status = game.getString(R.string.blackjack_tie);
        // A tie settles nothing, so up to 20 hands are played until one is won or lost.
        for (int hand = 0; hand < 20 && status.equals(game.getString(R.string.blackjack_tie)); hand++) {
            bet(game, 1);
            tap(game, R.id.bet);
            tap(game, R.id.btn_play);
            pickRow((ListView) game.findViewById(R.id.lv_bet_amount), 19);
            idle(5);
            tap(game, R.id.btn_hold);
            for (int i = 0; i < 100 && !game.findViewById(R.id.btn_play).isShown(); i++) {
                Thread.sleep(100);
                idle(1);
            }
            idle(2);
            status = text(game, R.id.game_status);
        }
        assertNotEquals(game.getString(R.string.blackjack_tie), status);
        // 1 lost or won, with at most 10 of first-win awards; a bet of 20 would move it 20 or more.
        assertTrue("" + balance(), Math.abs(balance() - before) <= 11);
    }

    @Test
    public void horseRaceQuitInTheEngineSettlesNothingAndANewFieldWaitsForAPick() {
        tap(casino, R.id.btn_horse_racing);
        ActivityController<HorseRacingActivity> controller = next(casino, HorseRacingActivity.class, false);
        HorseRacingActivity racing = controller.get();
        bet(racing, 3);
        pickRow((ListView) racing.findViewById(R.id.lv_horses), 2);
        tap(racing, R.id.btn_race);
        // Paused before the engine returns, as the racing screen would be while the scene runs.
        controller.pause();
        playEngine(racing, "Back");
        // Quitting with Back starts no result screen and moves no bux.
        assertNull(shadowOf(racing).getNextStartedActivityForResult());
        assertEquals(1000, balance());

        // Back on the screen a new field is drawn: no horse of it is picked yet.
        controller.resume();
        idle(1);
        // The race button stays disabled until a horse is picked from the new field.
        assertFalse(enabled(racing, R.id.btn_race));
    }

    @Test
    public void stableRaceFieldsNoOtherHorseUnderItsNameAndAQuitRaceCostsNothing() {
        ActivityController<MyStableActivity> controller = stableWithTheFirstHorseBought();
        MyStableActivity stable = controller.get();
        ListView list = (ListView) stable.findViewById(R.id.list_view);
        Horse horse = Horse.findHorsesByUserId(user.getId()).unique();
        int energy = horse.getEnergy();
        int bux = balance();
        tap(stable, R.id.btn_my_stable);
        pickRow(list, 1);

        // Opponents come from the file the horse was bought from, five of its 25 names a race.
        for (int race = 0; race < 60; race++) {
            tap(stable, R.id.btn_race);
            // The field is read from the extra of the started intent without running the race.
            // Reading it also takes the intent from the log, so each round checks only the start
            // its own tap made.
            String field = shadowOf(stable).getNextStartedActivityForResult().intent.getStringExtra(AppActivity.EXTRA_HORSE_INFO);
            int named = 0;
            // Entries are split on SEPARATOR_ITEMS, and each entry's name is its first part. The
            // stable horse must appear exactly once in each of the 60 fields.
            for (String entry : field.split(AppActivity.SEPARATOR_ITEMS)) {
                named += entry.split(AppActivity.SEPARATOR_HORSE_ITEM)[0].equals(horse.getName()) ? 1 : 0;
            }
            assertEquals(field, 1, named);
        }

        tap(stable, R.id.btn_race);
        controller.pause();
        playEngine(stable, "Back");
        // As at the races, Back starts no result screen. The horse's energy and the balance must
        // then be unchanged.
        assertNull(shadowOf(stable).getNextStartedActivityForResult());
        controller.resume();
        UtilSQLHelper.getDaoSession().getHorseDao().refresh(horse);
        assertEquals(energy, (int) horse.getEnergy());
        assertEquals(bux, balance());
    }

    @Test
    public void coinButtonOpensTheCoinShop() {
        tap(casino, R.id.btn_coins);
        ShopActivity shop = next(casino, ShopActivity.class, false).get();
        ListView list = (ListView) shop.findViewById(R.id.list_view);
        // The first row of the shop's list must be an InAppItem, which shows the coin button
        // opened the shop on its purchases.
        assertTrue(list.getAdapter().getItem(0) instanceof InAppItem);
    }
}
