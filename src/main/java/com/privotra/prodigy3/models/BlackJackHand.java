/*
 * Keeps the cards in one hand, in deal order, and scores them by blackjack rules. handState is
 * public, is not set by the constructor, and is read by the game to tell whether the hand is
 * finished.
 */
package com.privotra.prodigy3.models;

import java.util.LinkedList;
import java.util.List;

public class BlackJackHand {

    public static enum HandState {
        kHandNotAvailable,
        kHandAvailable
    }

    private List<BlackJackCard> currentCards;
    public HandState handState;

    public BlackJackHand() {
        this.currentCards = new LinkedList<>();
    }

    public void addCard(BlackJackCard card) {
        this.currentCards.add(card);
    }

    public int calculatePoints() {
        // Only a hand of exactly two cards, an ace and a 10-valued card in either order, returns
        // the 0 marker; closed cards score 0, so a hidden card never forms one.
        boolean isBlackJackAceFirstCard = this.currentCards.size() == 2 && this.currentCards.get(0).getValue() == 11 && this.currentCards.get(1).getValue() == 10;
        boolean isBlackJackAceSecondCard = this.currentCards.size() == 2 && this.currentCards.get(0).getValue() == 10 && this.currentCards.get(1).getValue() == 11;
        if(isBlackJackAceFirstCard || isBlackJackAceSecondCard) {
            return 0; // Considered winning condition
        } else {
            int totalPointsInHand = 0;
            int aces = 0;
            for (BlackJackCard card: this.currentCards) {
                if(card.getValue() == 11) {
                    aces++;
                }
                totalPointsInHand += card.getValue();
            }
            // Each ace first counts 11 and drops to 1 while the total is over 21: ace, ace and 9
            // give 31, then 21.
            while (totalPointsInHand > 21 && aces > 0) {
                totalPointsInHand -= 10;
                aces--;
            }
            return totalPointsInHand;
        }
    }

    public boolean hasCard(BlackJackCard card) {
        return this.currentCards.contains(card);
    }

    public int numberOfCards() {
        return this.currentCards.size();
    }

}
