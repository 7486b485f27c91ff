/*
 * Builds a full 52-card deck of 13 ranks by 4 suits, all open, which can be shuffled and drawn
 * from the end of the list.
 */
package com.privotra.prodigy3.models;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class BlackJackDeck {

        private List<BlackJackCard> cards = new LinkedList<>();

        public BlackJackDeck() {
            for (int rank = 1; rank <= 13; rank++) {
                for (int suit = 1; suit <= 4; suit++) {
                    cards.add(new BlackJackCard(rank, suit, BlackJackCard.CardState.OPEN));
                }
            }
        }

        public void shuffle() {
            Collections.shuffle(cards);
        }

        public BlackJackCard draw() {
            // draw needs a nonempty deck: with no cards, get(-1) throws IndexOutOfBoundsException.
            BlackJackCard card = this.cards.get(this.cards.size() - 1);
            this.cards.remove(card);
            return card;
        }
}
