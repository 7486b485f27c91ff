/*
 * Robolectric tests of GirlfriendRelationshipActivity, opened from the girlfriend row of the
 * relationship page with a chosen relationship and 101 bux. Actions are tapped through the
 * buton_layer child of each button. Questions go to YesNoActivity, which confirm() answers with
 * agree; it returns the question text, so each test checks which question was asked. Results are
 * read from the refreshed user and from the screen's labels and bars.
 */
package com.privotra.prodigy3.relationship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.greendao.dbmodel.User;
import com.privotra.prodigy3.Hub;
import com.privotra.prodigy3.InfoActivity;
import com.privotra.prodigy3.MainActivity;
import com.privotra.prodigy3.R;
import com.privotra.prodigy3.YesNoActivity;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.ProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GirlfriendRelationshipActivityTest {

    private static ActivityController<GirlfriendRelationshipActivity> open(User user, int relationship) {
        // The values are saved before the screen is built, so it opens with them.
        user.setGirlfriendRelationship(relationship);
        // An odd balance of 101 makes the divorce's halving round down: after a 10-bux date, 91
        // halves to 45.
        user.setProdigyAccount(101);
        user.saveUser();
        return Robolectric.buildActivity(GirlfriendRelationshipActivity.class,
                Hub.tapRow(MainActivity.INDEX_RELATIONSHIP, R.id.girlfriend)).setup();
    }

    private static void tap(GirlfriendRelationshipActivity screen, int buttonId) {
        // The clickable part of each action button is its buton_layer child.
        screen.findViewById(buttonId).findViewById(R.id.buton_layer).performClick();
    }

    /** Confirms the question the screen asks; returns the question. */
    private static String confirm(GirlfriendRelationshipActivity screen) {
        // Agreeing runs the screen's action. The question text is read from the intent's
        // EXTRA_CONTENT.
        return Hub.answer(screen, YesNoActivity.class, yes -> yes.findViewById(R.id.btn_agree).performClick())
                .getStringExtra("EXTRA_CONTENT");
    }

    @Test
    public void aDateThenAProposalAtFullLoveThenDivorceForHalfTheBux() {
        User user = Hub.career();
        ActivityController<GirlfriendRelationshipActivity> controller = open(user, 100);
        GirlfriendRelationshipActivity screen = controller.get();
        int bux = user.getProdigyAccount();
        int energy = user.getEnergy();

        tap(screen, R.id.btn_take_to_movies);
        user.refresh();
        assertEquals(bux - 10, (int) user.getProdigyAccount());
        // A trip to the movies costs 10 bux and 10 energy, and counts as one relationship session
        // this week.
        assertEquals(energy - 10, (int) user.getEnergy());
        assertEquals(1, (int) user.getLastSeason().getCurrentWeekObject().getRelationshipCount());

        // At 100 she never refuses. The screen is made again, as on rotation, while the question is open.
        tap(screen, R.id.btn_propose);
        // recreate() builds a new screen while the propose question is open, and the answer given
        // to that new screen still carries out the proposal.
        screen = controller.recreate().get();
        assertEquals(screen.getString(R.string.ask_propose_girlfriend), confirm(screen));
        // An accepted proposal is followed by an InfoActivity that says so.
        Intent info = Hub.answer(screen, InfoActivity.class, ok -> ok.findViewById(R.id.btn_agree).performClick());
        assertEquals(screen.getString(R.string.propose_girlfriend_accept), info.getStringExtra("EXTRA_CONTENT"));
        user.refresh();
        assertTrue(user.getPartnerIsWife());
        // Once she is a wife, propose is disabled.
        assertFalse(proposeButton(screen).isEnabled());

        Hub.click(screen.findViewById(R.id.btn_end_relationship));
        assertEquals(screen.getString(R.string.ask_divorce_wife), confirm(screen));
        user.refresh();
        assertFalse(user.getPartnerIsWife());
        // Divorce takes half the bux, with integer division, and sets the relationship to 0.
        assertEquals((bux - 10) / 2, (int) user.getProdigyAccount());
        assertEquals(0, (int) user.getGirlfriendRelationship());
        // The screen shows the divorce.
        assertEquals("" + (bux - 10) / 2, ((LabelView) screen.findViewById(R.id.bux)).getText());
        assertEquals(0, ((ProgressView) screen.findViewById(R.id.girlfriend_progress)).getProgress());
        // The screen updates without being reopened and offers propose again.
        assertTrue(proposeButton(screen).isEnabled());
    }

    private static View proposeButton(GirlfriendRelationshipActivity screen) {
        return screen.findViewById(R.id.btn_propose).findViewById(R.id.buton_layer);
    }

    @Test
    public void giftRaisesTheRelationshipAndEndingItKeepsTheBux() {
        User user = Hub.career();
        GirlfriendRelationshipActivity screen = open(user, 50).get();
        int bux = user.getProdigyAccount();

        tap(screen, R.id.btn_buy_flowers);
        user.refresh();
        // Flowers add 5, taking 50 to 55.
        assertEquals(55, (int) user.getGirlfriendRelationship());

        Hub.click(screen.findViewById(R.id.btn_end_relationship));
        assertEquals(screen.getString(R.string.ask_end_relationship), confirm(screen));
        user.refresh();
        assertEquals(0, (int) user.getGirlfriendRelationship());
        // Ending the relationship costs nothing: only the 5 bux the flowers cost is gone.
        assertEquals(bux - 5, (int) user.getProdigyAccount());
    }
}
