/*
 * Runs one round of blackjack between a user and a dealer over a freshly shuffled deck. dealCards
 * must come first; after that the caller deals extra cards through dealForUser or dealForDealer
 * and calls check. check scores both hands and records the outcome in the game state. A hand's
 * score of 0 stands for a two-card blackjack, and check reads it that way rather than as points.
 */
package com.privotra.prodigy3.models;

public class BlackJackGame {

    public enum GameState {
        NewGame,
        Start,
        UserBusted,
        DealerBusted,
        UserLose,
        UserWin,
        Tie,
        BlackJackDealer,
        BlackJackUser
    }


    private BlackJackDeck deck;
    private BlackJackHand userHand;
    private BlackJackHand dealerHand;

    /**
     * In check, a dealer who is not done and is neither busted, holding blackjack nor ahead of the
     * user stays in play at this total or less.
     */
    public static final int BLACK_JACK_WINNING_POINTS = 17;

    private GameState blackJackGameState;

    public BlackJackGame() {
        this.deck = new BlackJackDeck();
        this.userHand = new BlackJackHand();
        this.dealerHand = new BlackJackHand();
        this.deck.shuffle();
        this.blackJackGameState = GameState.NewGame;
    }

    public GameState getBlackJackGameState() {
        return this.blackJackGameState;
    }

    public BlackJackHand getUserHand() {
        return userHand;
    }

    public BlackJackHand getDealerHand() {
        return dealerHand;
    }

    public BlackJackCard[] dealCards(){
        BlackJackCard[] cards = new BlackJackCard[4];
        cards[0] = dealForUser();
        cards[1] = dealForUser();
        cards[2] = dealForDealer();
        cards[3] = dealForDealer();
        // The dealer's second card is dealt closed, and closed cards score 0, so the dealer's
        // total leaves it out until its cardState is set to OPEN.
        cards[3].cardState = BlackJackCard.CardState.CLOSED;
        this.blackJackGameState = GameState.Start;
        return cards;
    }

    private BlackJackCard deal(BlackJackHand hand) {
        BlackJackCard card = this.deck.draw();
        hand.addCard(card);
        return card;
    }

    public BlackJackCard dealForUser() {
        return this.deal(this.userHand);
    }

    public BlackJackCard dealForDealer() {
        return this.deal(this.dealerHand);
    }


    public void check() {

        int userPoints = userHand.calculatePoints();
        int dealerPoints = dealerHand.calculatePoints();

        // handState starts null in BlackJackHand, so a hand counts as not done until something
        // sets it to kHandNotAvailable.
        boolean isUserDone = userHand.handState == BlackJackHand.HandState.kHandNotAvailable;
        boolean isDealerDone = dealerHand.handState == BlackJackHand.HandState.kHandNotAvailable;

        
        // While the user is still playing, or holds a blackjack, only a bust or a blackjack
        // changes the state: the 0 blackjack marker is never compared as points.
        if(!isUserDone || userPoints == 0) {
            if(userPoints > 21) {
                this.blackJackGameState = GameState.UserBusted;
            } else if (userPoints == 0) {
                this.blackJackGameState = GameState.BlackJackUser;
            }
        } else if(!isDealerDone) {
            if(dealerPoints > 21) {
                this.blackJackGameState = GameState.DealerBusted;
            } else if (dealerPoints == 0) {
                this.blackJackGameState = GameState.BlackJackDealer;
            } else if (dealerPoints > userPoints) {
                this.blackJackGameState = GameState.UserLose;
            } else if (dealerPoints <= BLACK_JACK_WINNING_POINTS){
                // Let dealer do more
            } else if (dealerPoints > userPoints){
                this.blackJackGameState = GameState.UserLose;
            } else if (dealerPoints < userPoints) {
                // Example: the user is done at 19 and the dealer is at 18. The dealer is not
                // busted, has no blackjack, is not ahead and is above 17, so the user wins.
                this.blackJackGameState = GameState.UserWin;
            } else {
                this.blackJackGameState = GameState.Tie;
            }
        } else {
            // Both hands are done: a dealer bust or dealer blackjack decides first, then the
            // higher total wins and equal totals tie.
            if(dealerPoints > 21) {
                this.blackJackGameState = GameState.DealerBusted;
            } else if (dealerPoints == 0) {
                this.blackJackGameState = GameState.BlackJackDealer;
            } else if (userPoints < dealerPoints) {
                this.blackJackGameState = GameState.UserLose;
            } else if (userPoints > dealerPoints) {
                this.blackJackGameState = GameState.UserWin;
            } else {
                this.blackJackGameState = GameState.Tie;
            }
        }
    }

}
