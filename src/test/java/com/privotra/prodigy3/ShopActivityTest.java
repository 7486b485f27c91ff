/*
 * Robolectric tests that open ShopActivity with a shop-type extra, pick list rows by name and
 * press its LabelView buttons. After each press they re-read the database User to check bux,
 * boots, owned lifestyle items, NRG records and achievements. Each test makes a career with
 * player() before opening a shop, and the shop then acts on that career. The user is refreshed
 * after every press, since refresh() reloads the values the shop has written. Expected balances
 * add rewards(user), so they hold whatever achievements a purchase earns.
 */
package com.privotra.prodigy3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.greendao.dbmethods.InAppItem;
import com.greendao.dbmodel.Achievement;
import com.greendao.dbmodel.Careers;
import com.greendao.dbmodel.LifeStyleItem;
import com.greendao.dbmodel.NRG;
import com.greendao.dbmodel.User;
import com.greendao.dbmodel.UserLifeStyleItem;
import com.privotra.prodigy3.view.CusImageButton;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.PopoverView;
import com.inapp.store.BillingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    /** As ViewUtils.toShopView, which MainActivity's pages call, opens the shop. */
    static ShopActivity openShop(int shopType) {
        // setup() runs the create, start and resume steps, and visible() attaches the window, so
        // the list and buttons are laid out and take clicks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)
                .putExtra("EXTRA_SHOP_TYPE", shopType);
        return Robolectric.buildActivity(ShopActivity.class, intent).setup().visible().get();
    }

    /**
     * Makes a new career with its first season and persists the given bux with update(), so every
     * screen opened later reads that balance.
     */
    static User player(int bux) {
        User user = Careers.newCareer("Sam", "Victoria");
        Careers.buildFirstSeason(user);
        user.setProdigyAccount(bux);
        user.update();
        return user;
    }

    static void press(Activity screen, int labelId) {
        click((LabelView) screen.findViewById(labelId));
    }

    /** A LabelView made a button takes its clicks on its button layer. */
    static void click(LabelView label) {
        // Asserting that the button is enabled first makes a disabled button fail the test, rather
        // than let a click on it pass silently.
        assertTrue(label.isEnabledButton());
        // Clicks every CusImageButton child of the label, since the label itself is not what
        // handles the click.
        for (int i = 0; i < label.getChildCount(); i++) {
            if (label.getChildAt(i) instanceof CusImageButton) {
                label.getChildAt(i).performClick();
            }
        }
        // Two seconds of main-looper time lets delayed work queued by the click run, such as the
        // 1.5 s wait before a stats point is spent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Clicks the list row whose name is given, as the player taps it. */
    static void pickRow(ShopActivity shop, String name) {
        ListView list = (ListView) shop.findViewById(R.id.list_view);
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            Object row = list.getAdapter().getItem(position);
            // Lifestyle shops list LifeStyleItem rows and the coins shop lists InAppItem rows. The
            // first row whose name matches is the one tapped.
            String rowName = row instanceof LifeStyleItem ? ((LifeStyleItem) row).getName() : ((InAppItem) row).getName();
            if (name.equals(rowName)) {
                // A fresh row view is made for the position, so performItemClick reaches the
                // list's item-click listener as a real tap would.
                list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The bux the user's achievements have added. */
    static int rewards(User user) {
        int bux = 0;
        // Each achievement id is parsed as an index into the achievement CSV rows, and that row's
        // third field is taken as the bux. Two achievements whose rows carry 10 and 25 give 35.
        for (Achievement achievement : Achievement.findAchievementsByUserId(user.getId()).list()) {
            bux += Integer.parseInt(Achievement.getAchievementCsvItems(RuntimeEnvironment.getApplication())
                    .get(Integer.parseInt(achievement.getAchievementId()))[2]);
        }
        return bux;
    }

    static boolean owns(User user, String name) {
        // Looks the item up by name in the whole catalogue, then asks whether this user owns it.
        // An unknown name fails the test instead of reading as not owned.
        for (LifeStyleItem item : LifeStyleItem.allLifeStyleItems()) {
            if (item.getName().equals(name)) {
                return UserLifeStyleItem.userHasItem(user, item);
            }
        }
        throw new AssertionError("no item " + name);
    }

    @Test
    public void buysBootsItemVehiclePropertyWithBuxAndSellsBack() {
        // Training Boots cost 20 here, and buying them replaces the user's boot rather than adding
        // a lifestyle item.
        User user = player(1000);

        ShopActivity shop = openShop(ShopActivity.TYPE_BOOTS);
        pickRow(shop, "Training Boots");
        press(shop, R.id.btn_purchase);
        user.refresh();
        assertEquals("Training Boots", user.getBoot().getName());
        assertEquals(1000 - 20 + rewards(user), (int) user.getProdigyAccount());

        // A fresh items shop; its vehicle and property tabs are reached with their buttons on the
        // same screen.
        shop = openShop(ShopActivity.TYPE_ITEMS);
        pickRow(shop, "Sunglasses");
        press(shop, R.id.btn_purchase);
        press(shop, R.id.btn_vehicles);
        pickRow(shop, "Bicycle");
        press(shop, R.id.btn_purchase);
        press(shop, R.id.btn_properties);
        pickRow(shop, "Studio Unit");
        press(shop, R.id.btn_purchase);
        user.refresh();
        assertTrue(owns(user, "Sunglasses") && owns(user, "Bicycle") && owns(user, "Studio Unit"));
        // Boots 20, Sunglasses 15, Bicycle 20 and Studio Unit 200 take 1000 down to 745, before
        // the rewards the purchases earned are added.
        int bux = 1000 - 20 - 15 - 20 - 200 + rewards(user);
        assertEquals(bux, (int) user.getProdigyAccount());

        // The Studio Unit stays selected after its purchase, and an owned property turns the
        // purchase button into Sell.
        LabelView purchase = (LabelView) shop.findViewById(R.id.btn_purchase);
        assertEquals("Sell", purchase.getText());
        press(shop, R.id.btn_purchase);
        user.refresh();
        assertFalse(owns(user, "Studio Unit"));
        // Selling gives back 100 of the 200 paid. The rewards already counted in bux do not
        // change.
        assertEquals(bux + 100, (int) user.getProdigyAccount());

        // Picking Mansion and pressing the button changes neither ownership nor bux.
        pickRow(shop, "Mansion");
        press(shop, R.id.btn_purchase);
        user.refresh();
        assertFalse(owns(user, "Mansion"));
        assertEquals(bux + 100, (int) user.getProdigyAccount());
    }

    @Test
    public void buyingEveryItemEarnsItsAwardWhateverAnotherCareerOwns() {
        User other = player(1000);
        ShopActivity shop = openShop(ShopActivity.TYPE_ITEMS);
        pickRow(shop, "Sunglasses");
        press(shop, R.id.btn_purchase);

        User user = player(1000);
        buyTheWholeSet(user, openShop(ShopActivity.TYPE_ITEMS), 0, 47);
        // Finishing the set gives award 47 to the new career only, not to the career that bought
        // one item.
        assertFalse(Achievement.hasAchievement(other.getId(), 47));

        // With every item owned, the last vehicle earns the vehicles' award.
        user.setProdigyAccount(10000);
        user.saveUser();
        // Index 1 of the per-type lists holds the vehicles, whose award is 49.
        buyTheWholeSet(user, openShop(ShopActivity.TYPE_VEHICLES), 1, 49);
    }

    /** Buys each lifestyle thing of the type, one by one; only the last earns the set's award. */
    private static void buyTheWholeSet(User user, ShopActivity shop, int type, int award) {
        // Items are bought in list order. Checking the award before each purchase makes the test
        // fail if any purchase other than the last earns it.
        for (LifeStyleItem item : LifeStyleItem.listForEachItemType().get(type)) {
            assertFalse(Achievement.hasAchievement(user.getId(), award));
            pickRow(shop, item.getName());
            press(shop, R.id.btn_purchase);
        }
        assertTrue(Achievement.hasAchievement(user.getId(), award));
    }

    @Test
    public void drinkingNrgRaisesEnergyAndItsPointsAreSpent() {
        User user = player(0);
        // With 0 bux the NRG purchase cannot go through.
        ShopActivity shop = openShop(ShopActivity.TYPE_NRG);
        pickRow(shop, "SportzPro Max");
        press(shop, R.id.btn_purchase);
        // A failed purchase with no NRG held leaves Drink disabled.
        assertFalse(((LabelView) shop.findViewById(R.id.btn_middle)).isEnabledButton());
        // Energy 80 is used below to see a drink refused near full energy.
        user.setProdigyAccount(1000);
        user.setEnergy(80);
        user.update();

        shop = openShop(ShopActivity.TYPE_NRG);
        pickRow(shop, "SportzPro Max");
        press(shop, R.id.btn_purchase);
        // The second purchase stores one NRG record for the user.
        assertEquals(1, NRG.findNrgsByUserId(user.getId()).count());
        // Within 20 of full energy the drink is refused and kept.
        press(shop, R.id.btn_middle);
        assertEquals(1, NRG.findNrgsByUserId(user.getId()).count());
        // A refused drink starts no stats screen.
        assertNull(shadowOf(shop).getNextStartedActivity());

        // At energy 30 the drink is taken. The NRG already held lets Drink be pressed in a new
        // shop without picking a row.
        user.setEnergy(30);
        user.update();
        shop = openShop(ShopActivity.TYPE_NRG);
        press(shop, R.id.btn_middle);
        user.refresh();
        assertEquals((int) user.getMaxEnergy(), (int) user.getEnergy());
        assertEquals(0, NRG.findNrgsByUserId(user.getId()).count());

        // Drinking started NrgStatsIncreaseActivity. Robolectric only records the intent, so the
        // test builds that activity from it.
        Intent statsIntent = shadowOf(shop).getNextStartedActivity();
        assertEquals(NrgStatsIncreaseActivity.class.getName(), statsIntent.getComponent().getClassName());
        int pace = user.getSkillPercentage("Pace");
        NrgStatsIncreaseActivity skills = Robolectric.buildActivity(NrgStatsIncreaseActivity.class, statsIntent).setup().get();
        // The skills screen starts a second stats screen as soon as it is set up. Its intent is
        // kept so the relationship points can be spent after the skill points.
        Intent relationshipIntent = shadowOf(skills).getNextStartedActivity();
        // Five points are given, and the screen finishes after the fifth.
        for (int i = 0; i < 5; i++) {
            pressRow(skills, R.id.row_1);
        }
        assertTrue(skills.isFinishing());
        user.refresh();
        assertTrue(user.getSkillPercentage("Pace") > pace);

        int coach = user.getBossRelationship();
        NrgStatsIncreaseActivity relationships = Robolectric.buildActivity(NrgStatsIncreaseActivity.class, relationshipIntent).setup().get();
        for (int i = 0; i < 5; i++) {
            pressRow(relationships, R.id.row_1);
            // The girlfriend row, at zero with no girlfriend, stays disabled after each point.
            assertFalse(((LabelView) relationships.findViewById(R.id.row_4).findViewById(R.id.btn_view)).isEnabledButton());
        }
        assertTrue(relationships.isFinishing());
        user.refresh();
        // Each relationship point adds 6 to the coach relationship, so five points add 30.
        assertEquals(coach + 5 * 6, (int) user.getBossRelationship());
    }

    /** The plus button of a stats row, then the 1.5 s before the point is spent. */
    static void pressRow(Activity screen, int rowId) {
        // The plus button is the btn_view label inside the row.
        click((LabelView) screen.findViewById(rowId).findViewById(R.id.btn_view));
    }

    @Test
    public void storeProductsAreOfferedAndRefusedUnpaid() {
        User user = player(1000);
        ShopActivity shop = openShop(ShopActivity.TYPE_COINS);
        // Prices come from the billing store, shown as the amount followed by a dollar sign.
        assertEquals("0.99 $", priceShown(shop, "500 Bux"));
        assertEquals("1.99 $", priceShown(shop, "Personal Physio Level 2"));
        assertEquals("1.99 $", priceShown(shop, "Business Manager Level 2"));

        // Without payment the store refuses each product, leaving bux and both levels where they
        // were.
        for (String product : new String[] {"500 Bux", "Personal Physio Level 2", "Business Manager Level 2"}) {
            pickRow(shop, product);
            press(shop, R.id.btn_purchase);
        }
        user.refresh();
        assertEquals(1000, (int) user.getProdigyAccount());
        assertEquals(0, (int) user.getTrainerLevel());
        assertEquals(0, (int) user.getAgentLevel());

        // The same purchase goes through once the store says it is paid.
        BillingStore.setPaid("com.prodigysports.footyprodigy.coins1");
        pickRow(shop, "500 Bux");
        press(shop, R.id.btn_purchase);
        user.refresh();
        // The 500 Bux product adds 500, so 1000 becomes 1500.
        assertEquals(1500, (int) user.getProdigyAccount());
    }

    static String priceShown(ShopActivity shop, String name) {
        // Every row is read as an InAppItem, so this works only on the coins shop. The price is
        // read from a row view made for that position.
        ListView list = (ListView) shop.findViewById(R.id.list_view);
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            if (((InAppItem) list.getAdapter().getItem(position)).getName().equals(name)) {
                View row = list.getAdapter().getView(position, null, list);
                return ((LabelView) row.findViewById(R.id.price)).getText();
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void theBootHeaderIsNoBootToBuy() {
        player(1000);
        ShopActivity shop = openShop(ShopActivity.TYPE_BOOTS);
        // The purchase button is fetched before the header is picked and checked after.
        LabelView purchase = (LabelView) shop.findViewById(R.id.btn_purchase);
        // The header row above the boots is not a boot to buy.
        pickRow(shop, "");
        assertFalse(purchase.isEnabledButton());
    }

    @Test
    public void helpButtonShowsTheShopsPopoversOneAfterAnother() {
        player(1000);
        ShopActivity shop = openShop(ShopActivity.TYPE_ITEMS);
        // Popovers are added as the last child of the shop's root view, and clicking the help
        // button shows the first.
        ViewGroup root = (ViewGroup) shop.findViewById(R.id.activity_shop);
        shop.findViewById(R.id.btn_help).performClick();
        for (String help : new String[] {"Vehicles: get around in style.",
                "Properties: a better home helps you recover.", "Coins: bux, managers and physios."}) {
            View popover = root.getChildAt(root.getChildCount() - 1);
            assertTrue(popover instanceof PopoverView);
            assertEquals(help, ((LabelView) popover.findViewById(R.id.help_text)).getText());
            // Clicking a popover removes it and shows the next. After the third, no popover is
            // left on top.
            popover.performClick();
        }
        assertFalse(root.getChildAt(root.getChildCount() - 1) instanceof PopoverView);
    }
}
