/*
 * Publicly held game state: whose turn it is and who started, play direction, the pending number
 * of cards to take and whether the taker keeps the turn. It also holds the top discard with the
 * face and suit for the next card, each seat's visible hand, and the hand and match scores.
 * Per-seat accessors index arrays sized Crazy8sRules.SEAT_COUNT directly, so a seat outside 0 to
 * SEAT_COUNT - 1 throws ArrayIndexOutOfBoundsException.
 */
package org.fenrenex.games.card.crazy8s;

import java.io.Serializable;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.model.PublicModelImpl;

public class Crazy8sPublicModel extends PublicModelImpl implements
        Serializable {

    //
    // Class members
    //

    private static final long serialVersionUID = 5600291458394344838L;

    //
    // Members
    //

    // Infrastructure
    private int startingPlayer;
    private int currentPlayer;
    /**
     * Total cards the next player must take. Crazy8sGame adds 2 per TAKE_TWO card and 5 per joker,
     * and resets it to 0 after a take.
     */
    private int takeCount;
    private boolean clockwise;
    /**
     * Set by Crazy8sGame only when a joker is played; a player who then takes cards moves again
     * instead of passing the turn.
     */
    private boolean canPlayAfterTake;

    // Discard pile
    private Card discardTop;
    /**
     * Null after a joker is played.
     */
    private Face currentFace;

    // Individual hands
    private Cards[] finalHand;

    // Scoring
    private int[] pointsInHand;
    private int[] pointsInMatch;
    /**
     * Usually the top card's suit, but after a SELECT_SUIT card it is the suit chosen with the
     * move.
     */
    private Suit currentSuit;

    //
    // Constructors
    //

    public Crazy8sPublicModel(Crazy8sVariant variant) {
        // Each seat gets its own empty Cards, so no two hands share a list, and both score arrays
        // start at zero.
        this.finalHand = new Cards[Crazy8sRules.SEAT_COUNT];
        for (int x = 0; x < Crazy8sRules.SEAT_COUNT; ++x)
            finalHand[x] = new Cards();
        this.pointsInHand = new int[Crazy8sRules.SEAT_COUNT];
        this.pointsInMatch = new int[Crazy8sRules.SEAT_COUNT];
    }

    /**
     * Leaves the arrays null, so per-seat accessors throw NullPointerException on an instance
     * built this way.
     */
    public Crazy8sPublicModel() {
    }

    //
    // Public methods
    //

    public int getStartingPlayer() {
        return startingPlayer;
    }

    public void setStartingPlayer(int startingPlayer) {
        this.startingPlayer = startingPlayer;
    }

    public Face getCurrentFace() {
        return currentFace;
    }

    public void setCurrentFace(Face currentFace) {
        this.currentFace = currentFace;
    }

    public Suit getCurrentSuit() {
        return currentSuit;
    }

    public void setCurrentSuit(Suit currentSuit) {
        this.currentSuit = currentSuit;
    }

    public boolean isClockwise() {
        return clockwise;
    }

    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
    }

    public int getCurrentPlayer() {
        return currentPlayer;
    }

    public void setCurrentPlayer(int currentPlayer) {
        this.currentPlayer = currentPlayer;
    }

    public Card getDiscardTop() {
        return discardTop;
    }

    public void setDiscardTop(Card discardTop) {
        this.discardTop = discardTop;
    }

    public int getTakeCount() {
        return takeCount;
    }

    public void setTakeCount(int takeCount) {
        this.takeCount = takeCount;
    }

    public void setPlayAfterTake(boolean flag) {
        this.canPlayAfterTake = flag;
    }

    public boolean isPlayAfterTake() {
        return this.canPlayAfterTake;
    }

    public Cards getFinalHand(int player) {
        return finalHand[player];
    }

    public int getPointsInHand(int player) {
        return pointsInHand[player];
    }

    public void setPointsInHand(int player, int points) {
        pointsInHand[player] = points;
    }

    public int getPointsInMatch(int player) {
        return pointsInMatch[player];
    }

    public void setPointsInMatch(int player, int points) {
        pointsInMatch[player] = points;
    }

    //
    // Object methods
    //

    @Override
    public String toString() {
        // Shows only turn, top card, face, suit and direction (as "cc"); starting player, take
        // count, hands and scores are left out.
        StringBuilder builder = new StringBuilder();
        builder.append("Crazy8sPublicModel");
        builder.append("[");
        builder.append("cur=");
        builder.append(currentPlayer);

        builder.append(",");
        builder.append("top=");
        builder.append(discardTop);

        builder.append(",");
        builder.append("face=");
        builder.append(currentFace);

        builder.append(",");
        builder.append("suit=");
        builder.append(currentSuit);

        builder.append(",");
        builder.append("cc=");
        builder.append(clockwise);


        builder.append("]");
        return builder.toString();
    }

}
