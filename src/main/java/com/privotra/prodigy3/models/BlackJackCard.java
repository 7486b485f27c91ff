/*
 * Holds one playing card as a rank, a suit key and an open or closed state, and scores it for
 * blackjack.
 */
package com.privotra.prodigy3.models;

import java.util.HashMap;
import java.util.Map;

public class BlackJackCard {

    public static enum CardState {
        CLOSED,
        OPEN
    }

    /**
     * Maps suit keys 1 to 4 to names; getStringSuit returns null for any other key.
     */
    public static final Map<Integer, String> suits = new HashMap<Integer, String>() {{
        put(1, "heart");
        put(2, "diamond");
        put(3, "club");
        put(4, "spade");
    }};

    public CardState cardState;
    public int rank;
    public int suit;

    public BlackJackCard(int rank, int suit, CardState cardState) {
        this.cardState = cardState;
        this.rank = rank;
        this.suit = suit;
    }

    public BlackJackCard() {
        this(1, 1, CardState.CLOSED);
    }

    public int getValue() {
        // Closed cards score 0. Open ranks 2 to 10 score their rank, an ace (rank 1) scores 11,
        // and ranks above 10 keep the default 10, so rank 12 scores 10.
        int value = 10;
        if(cardState == CardState.CLOSED) {
            value = 0;
        } else {
            if (rank <= 10)
                value = rank;
            if (rank == 1)
                value = 11;
        }
        return value;
    }

    public int getRank() {
        return this.rank;
    }

    public String getStringSuit() {
        return suits.get(this.suit);
    }
    public boolean isOpen() {
        return this.cardState == CardState.OPEN;
    }

    @Override
    public String toString() {
        return Integer.toString(getValue());
    }
}
