/*
 * Drives the pair-matching minigame that the team row of the relationship screen opens, tapping
 * its grid cards and then checking the saved career: the relationship value, the energy spent, the
 * week's relationship count and whether the screen closed. Each test creates its career through
 * Hub.career() before opening the game, and reloads the user with refresh() after the taps so the
 * assertions read what the game saved. The Hub.idle calls between taps give the game's flip and
 * turn-back delays time to run.
 */
package com.privotra.prodigy3.relationship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.greendao.dbmodel.User;
import com.greendao.dbmodel.Week;
import com.privotra.prodigy3.Hub;
import com.privotra.prodigy3.MainActivity;
import com.privotra.prodigy3.R;
import com.privotra.prodigy3.utils.AgentTrainerLogic;
import com.privotra.prodigy3.view.CenteredGridLayout;
import com.privotra.prodigy3.view.FlipImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PairMatchMinigameActivityTest {

    /** The game as the team row opens it, shuffled and ready for taps. */
    private static PairMatchMinigameActivity teamGame() {
        // Builds the activity from the intent that tapping the team row produces, then takes it
        // through setup, visibility and window focus, so it is in the state a player sees before
        // the first tap.
        ActivityController<PairMatchMinigameActivity> controller = Robolectric.buildActivity(PairMatchMinigameActivity.class,
                Hub.tapRow(MainActivity.INDEX_RELATIONSHIP, R.id.team)).setup().visible().windowFocusChanged(true);
        Hub.idle(3);
        return controller.get();
    }

    @Test
    public void aPairFoundRaisesTheTeamRelationship() {
        User user = Hub.career();
        int energy = user.getEnergy();
        // Read before the game opens, so the energy assertion compares against the cost at the
        // start of the game.
        int energyNeeded = AgentTrainerLogic.energyNeededForRelationship(user);
        PairMatchMinigameActivity game = teamGame();

        FlipImageView[] cards = ((CenteredGridLayout) game.findViewById(R.id.minigame_grid)).getChildren();
        int second = 1;
        // Finds the first later card with the same image as card 0. This relies on card 0's image
        // appearing twice in the grid; otherwise the index runs past the array.
        while (cards[second].getMainResId() != cards[0].getMainResId()) {
            second++;
        }
        cards[0].performClick();
        Hub.idle(1);
        cards[second].performClick();
        Hub.idle(2);

        user.refresh();
        assertEquals(60, (int) user.getTeamRelationship());
        assertEquals(energy - energyNeeded, (int) user.getEnergy());
        Week week = user.getLastSeason().getCurrentWeekObject();
        // One game adds one to the current week's relationship tally.
        assertEquals(1, (int) week.getRelationshipCount());
        assertTrue(game.isFinishing());
    }

    @Test
    public void oneCardTappedTwiceIsNoPair() {
        User user = Hub.career();
        PairMatchMinigameActivity game = teamGame();

        // Tapping the first card twice checks that a card cannot pair with itself. The
        // relationship stays at 50 and the game stays open.
        FlipImageView card = ((CenteredGridLayout) game.findViewById(R.id.minigame_grid)).getChildren()[0];
        card.performClick();
        Hub.idle(1);
        card.performClick();
        Hub.idle(2);

        user.refresh();
        assertEquals(50, (int) user.getTeamRelationship());
        assertFalse(game.isFinishing());
    }

    @Test
    public void noCardIsTakenAfterTheFourth() {
        User user = Hub.career();
        int energy = user.getEnergy();
        int energyNeeded = AgentTrainerLogic.energyNeededForRelationship(user);
        PairMatchMinigameActivity game = teamGame();

        FlipImageView[] cards = ((CenteredGridLayout) game.findViewById(R.id.minigame_grid)).getChildren();
        FlipImageView pair1 = cards[0];
        FlipImageView pair2 = null;
        FlipImageView miss1 = null;
        FlipImageView miss2 = null;
        // Sorts the cards into three roles: pair2 is the first other card with card 0's image,
        // miss1 is the first card with a different image, and miss2 is the first card that differs
        // from both. The grid must hold at least three distinct images, or miss2 stays null and
        // the taps fail.
        for (FlipImageView card : cards) {
            if (card == pair1) {
                continue;
            } else if (pair2 == null && card.getMainResId() == pair1.getMainResId()) {
                pair2 = card;
            } else if (miss1 == null && card.getMainResId() != pair1.getMainResId()) {
                miss1 = card;
            } else if (miss1 != null && miss2 == null && card.getMainResId() != pair1.getMainResId()
                    && card.getMainResId() != miss1.getMainResId()) {
                miss2 = card;
            }
        }
        // Two misses end the game; a pair tapped before it closes is not taken.
        FlipImageView[] taps = {miss1, miss2, miss1, miss2, pair1, pair2};
        for (int i = 0; i < taps.length; i++) {
            taps[i].performClick();
            // The first miss turns back before the next try; the rest come a second apart.
            Hub.idle(i == 1 ? 2 : 1);
        }
        Hub.idle(2);

        // Energy and the week's count show that the game was played once. The relationship stays
        // at 50 because the late pair was not taken.
        user.refresh();
        assertEquals(50, (int) user.getTeamRelationship());
        assertEquals(energy - energyNeeded, (int) user.getEnergy());
        assertEquals(1, (int) user.getLastSeason().getCurrentWeekObject().getRelationshipCount());
        assertTrue(game.isFinishing());
    }
}
