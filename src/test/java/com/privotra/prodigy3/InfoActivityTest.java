/*
 * Tests the yes/no and info screens as their callers use them. The shop starts YesNoActivity for a
 * result before replacing owned boots. The shop's more-info button opens InfoActivity.
 * MainActivity's relationship event makes YesNoActivity animate its energy and relationship bars
 * before it finishes. Each screen is built from the intent its caller started, and its buttons are
 * clicked directly. The finished screen's result is then handed back to the shop, so the shop's
 * own result handling decides whether the boots change. Boots are read after user.refresh, so they
 * reflect what was stored.
 */
package com.privotra.prodigy3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.greendao.dbmethods.InAppItem;
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.view.ProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /**
     * Builds and sets up the screen from the caller's intent, so it reads its extras as it would
     * when started for real.
     */
    private static <T extends InfoActivity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The answer the screen finished with, handed back to the shop as Android would. */
    private static void answer(ShopActivity shop, ShadowActivity.IntentForResult asked, InfoActivity screen) {
        // Asserts that the screen has finished, then delivers its result code and data to the shop
        // under the original request's intent.
        assertTrue(screen.isFinishing());
        shadowOf(shop).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void shopAsksYesNoBeforeReplacingBootsAndFollowsTheAnswer() {
        // The first purchase, Training Boots, is made while no question is read back; the second,
        // Street Boots, would replace them, so the shop asks first.
        User user = ShopActivityTest.player(1000);
        ShopActivity shop = ShopActivityTest.openShop(ShopActivity.TYPE_BOOTS);
        ShopActivityTest.pickRow(shop, "Training Boots");
        ShopActivityTest.press(shop, R.id.btn_purchase);

        ShopActivityTest.pickRow(shop, "Street Boots");
        ShopActivityTest.press(shop, R.id.btn_purchase);
        ShadowActivity.IntentForResult asked = shadowOf(shop).getNextStartedActivityForResult();
        // The shop starts the question with request code 100, and that request's intent is what
        // answer later passes back with the result.
        assertEquals(100, asked.requestCode);
        YesNoActivity no = start(YesNoActivity.class, asked.intent);
        assertEquals(shop.getString(R.string.boot_replace), ((TextView) no.findViewById(R.id.content)).getText().toString());
        assertEquals(View.VISIBLE, no.findViewById(R.id.btn_decline).getVisibility());
        no.findViewById(R.id.btn_decline).performClick();
        // Declining sets RESULT_DECLINE, and after the answer is delivered the user still owns
        // Training Boots.
        assertEquals(YesNoActivity.RESULT_DECLINE, shadowOf(no).getResultCode());
        answer(shop, asked, no);
        // refresh reloads the user's row, so the boot name comes from what the shop stored rather
        // than from stale fields.
        user.refresh();
        assertEquals("Training Boots", user.getBoot().getName());

        // Street Boots is still the selected row, so pressing purchase again asks the same
        // question, and this time the player agrees.
        ShopActivityTest.press(shop, R.id.btn_purchase);
        asked = shadowOf(shop).getNextStartedActivityForResult();
        YesNoActivity yes = start(YesNoActivity.class, asked.intent);
        yes.findViewById(R.id.btn_agree).performClick();
        assertEquals(YesNoActivity.RESULT_AGREE, shadowOf(yes).getResultCode());
        answer(shop, asked, yes);
        user.refresh();
        assertEquals("Street Boots", user.getBoot().getName());
    }

    @Test
    public void shopsMoreInfoOpensCentredInfoThatReturnsOk() {
        ShopActivityTest.player(1000);
        ShopActivity shop = ShopActivityTest.openShop(ShopActivity.TYPE_COINS);
        ListView list = (ListView) shop.findViewById(R.id.list_view);
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            if (((InAppItem) list.getAdapter().getItem(position)).getName().equals("Personal Physio Level 2")) {
                list.getAdapter().getView(position, null, list).findViewById(R.id.btn_more_info).performClick();
            }
        }
        Intent intent = shadowOf(shop).getNextStartedActivity();
        InfoActivity info = start(InfoActivity.class, intent);
        TextView content = (TextView) info.findViewById(R.id.content);
        assertTrue(content.getText().toString().startsWith("Physio Level: 2\n"));
        // Masking with HORIZONTAL_GRAVITY_MASK drops the vertical bits, so only horizontal
        // centering is compared.
        assertEquals(Gravity.CENTER_HORIZONTAL, content.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(View.GONE, info.findViewById(R.id.btn_skip).getVisibility());
        info.findViewById(R.id.btn_agree).performClick();
        assertTrue(info.isFinishing());
        // InfoActivity closes through agree with result code 1, and its skip button is hidden.
        assertEquals(1, shadowOf(info).getResultCode());
    }

    /** MainActivity's relationship event: the bars run, then the answer comes back. */
    @Test
    public void relationshipEventAnimatesTheBarsBeforeAnswering() {
        // The intent starts energy at 60 and relationship at 40, with an energy cost of 10 and a
        // relationship amount of 5.
        YesNoActivity yes = start(YesNoActivity.class, relationshipEvent());
        ProgressView energy = (ProgressView) yes.findViewById(R.id.energy_progress);
        ProgressView relationship = (ProgressView) yes.findViewById(R.id.relationship_progress);
        assertEquals(View.VISIBLE, yes.findViewById(R.id.progresses).getVisibility());
        // Agreeing does not finish at once: the bars animate first, and the screen only finishes
        // once the looper is idled.
        yes.findViewById(R.id.btn_agree).performClick();
        assertTrue(!yes.isFinishing());
        idle(3);
        // Agreeing spends the energy cost and gains the relationship amount: 60 - 10 = 50 energy,
        // 40 + 5 = 45 relationship.
        assertEquals(50, energy.getProgress());
        assertEquals(45, relationship.getProgress());
        assertTrue(yes.isFinishing());
        assertEquals(YesNoActivity.RESULT_AGREE, shadowOf(yes).getResultCode());

        YesNoActivity no = start(YesNoActivity.class, relationshipEvent());
        no.findViewById(R.id.btn_decline).performClick();
        idle(3);
        // Declining keeps energy at 60 and loses the relationship amount: 40 - 5 = 35.
        assertEquals(60, ((ProgressView) no.findViewById(R.id.energy_progress)).getProgress());
        assertEquals(35, ((ProgressView) no.findViewById(R.id.relationship_progress)).getProgress());
        assertTrue(no.isFinishing());
        assertEquals(YesNoActivity.RESULT_DECLINE, shadowOf(no).getResultCode());
    }

    /**
     * Builds the extras for MainActivity's relationship event; these amounts give the traced bar
     * values in the test above.
     */
    private static Intent relationshipEvent() {
        return new Intent(RuntimeEnvironment.getApplication(), YesNoActivity.class)
                .putExtra("EXTRA_CONTENT", "The coach asks you to stay back after training.")
                .putExtra("EXTRA_RANDOM_RELATIONSHIP_MODE", true)
                .putExtra("EXTRA_ENERGY_INITIAL_AMOUNT", 60)
                .putExtra("EXTRA_RELATIONSHIP_TYPE", YesNoActivity.RELATIONSHIP_COACH)
                .putExtra("EXTRA_RELATIONSHIP_AMOUNT", 5)
                .putExtra("EXTRA_RELATIONSHIP_INITIAL_AMOUNT", 40)
                .putExtra("EXTRA_ENERGY_COST", 10);
    }
}
