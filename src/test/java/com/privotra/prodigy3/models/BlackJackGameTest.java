/*
 * Plain JUnit tests of BlackJackGame scoring and of the states check() sets. Hands are built from
 * open cards of a given rank and suit 1, added straight to the user and dealer hands. Rank 1 is
 * the ace. Setting a handState to kHandNotAvailable marks that side as standing before check()
 * decides.
 */
package com.privotra.prodigy3.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BlackJackGameTest {

    private static BlackJackCard open(int rank) {
        return new BlackJackCard(rank, 1, BlackJackCard.CardState.OPEN);
    }

    private static BlackJackGame gameWith(int[] user, int[] dealer) {
        BlackJackGame game = new BlackJackGame();
        for (int r : user) game.getUserHand().addCard(open(r));
        for (int r : dealer) game.getDealerHand().addCard(open(r));
        return game;
    }

    @Test
    public void acesCountElevenUntilTheHandWouldBust() {
        // 1, 1, 9 scores 11 + 1 + 9 = 21, and 1, 1, 1 scores 11 + 1 + 1 = 13, so only one ace
        // counts 11. An ace with a face card scores 0 here.
        assertEquals(21, gameWith(new int[]{1, 1, 9}, new int[]{}).getUserHand().calculatePoints());
        assertEquals(13, gameWith(new int[]{1, 1, 1}, new int[]{}).getUserHand().calculatePoints());
        assertEquals(0, gameWith(new int[]{12, 1}, new int[]{}).getUserHand().calculatePoints());
        BlackJackGame dealt = new BlackJackGame();
        // After dealing, the fourth dealt card reports value 0 and the game is still at Start.
        BlackJackCard[] cards = dealt.dealCards();
        assertEquals(0, cards[3].getValue());
        assertEquals(BlackJackGame.GameState.Start, dealt.getBlackJackGameState());
    }

    @Test
    public void userBustsOverTwentyOne() {
        // 10 + 9 + 5 = 24 busts the user.
        BlackJackGame game = gameWith(new int[]{10, 9, 5}, new int[]{10, 7});
        game.check();
        assertEquals(BlackJackGame.GameState.UserBusted, game.getBlackJackGameState());
    }

    @Test
    public void dealerPlaysOnToSeventeenThenTheHandsCompare() {
        BlackJackGame game = gameWith(new int[]{10, 9}, new int[]{10, 6});
        game.getUserHand().handState = BlackJackHand.HandState.kHandNotAvailable;
        // A dealer at 16 with the user standing leaves the game at NewGame. A 10 then takes the
        // dealer to 26, a bust.
        game.check();
        assertEquals(BlackJackGame.GameState.NewGame, game.getBlackJackGameState());
        game.getDealerHand().addCard(open(10));
        game.check();
        assertEquals(BlackJackGame.GameState.DealerBusted, game.getBlackJackGameState());

        BlackJackGame win = gameWith(new int[]{10, 9}, new int[]{10, 8});
        win.getUserHand().handState = BlackJackHand.HandState.kHandNotAvailable;
        // A user at 19 against a dealer at 18 wins once the dealer has reached 17 or more.
        win.check();
        assertEquals(BlackJackGame.GameState.UserWin, win.getBlackJackGameState());
        win.getDealerHand().handState = BlackJackHand.HandState.kHandNotAvailable;
        // With the dealer standing, an ace counts 1, since 11 would bust: 18 + 1 = 19 ties.
        win.getDealerHand().addCard(open(1));
        win.check();
        assertEquals(BlackJackGame.GameState.Tie, win.getBlackJackGameState());
    }

    @Test
    public void aStandingNaturalBlackjackBeatsTheDealersPoints() {
        BlackJackGame game = gameWith(new int[]{1, 13}, new int[]{10, 8});
        game.getUserHand().handState = BlackJackHand.HandState.kHandNotAvailable;
        // Ace and king beat the dealer's 18, both before and after the dealer stands.
        game.check();
        assertEquals(BlackJackGame.GameState.BlackJackUser, game.getBlackJackGameState());
        game.getDealerHand().handState = BlackJackHand.HandState.kHandNotAvailable;
        game.check();
        assertEquals(BlackJackGame.GameState.BlackJackUser, game.getBlackJackGameState());
    }
}
