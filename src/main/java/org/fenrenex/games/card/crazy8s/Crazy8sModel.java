/*
 * Facade for all Crazy 8s state, routing each accessor to one of three parts. Each seat's private
 * hand lives in a private model. The public model holds the top card, the face and suit to follow,
 * turn, direction, pending take count, scores and the visible hands. The hidden model holds the
 * stock and discard piles. Crazy8sGame reads and writes state through this class, and canMove lets
 * only the current player move.
 */
package org.fenrenex.games.card.crazy8s;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.model.GameModelImpl;

public class Crazy8sModel extends
        GameModelImpl<Crazy8sHiddenModel, Crazy8sPublicModel, Crazy8sPrivateModel>
{

    private static final long serialVersionUID = 4712403837648653000L;

    public Crazy8sModel(Crazy8sHiddenModel hiddenModel,
            Crazy8sPublicModel publicModel, Crazy8sPrivateModel[] privateModels)
    {
        super(hiddenModel, publicModel, privateModels);
    }

    public Crazy8sModel()
    {}

    public Cards getCards(int player)
    {
        return getPrivateModel(player).getCards();
    }

    /**
     * The public hand of a seat. During play Crazy8sGame adds one Card.UNKNOWN per card dealt or
     * drawn and removes entries at the played card's index. At game end it replaces the contents
     * with the real cards.
     */
    public Cards getFinalHand(int player)
    {
        return getPublicModel().getFinalHand(player);
    }

    public Cards getStockPile()
    {
        return getHiddenModel().getStockPile();
    }

    public Cards getDiscardPile()
    {
        return getHiddenModel().getDiscardPile();
    }

    
    /**
     * Counts from that public hand, which stays the same size as the private one, so any seat's
     * card count is available without its private model.
     */
    public int getCardCount(int player)
    {
        return getPublicModel().getFinalHand(player).size();
    }

    public Card getDiscardTop()
    {
        return getPublicModel().getDiscardTop();
    }

    public void setDiscardTop(Card discardTop)
    {
        getPublicModel().setDiscardTop(discardTop);
    }

    /** get face for next card */
    public Face getCurrentFace()
    {
        // Set to null when a joker is played.
        return getPublicModel().getCurrentFace();
    }

    public void setCurrentFace(Face currentFace)
    {
        getPublicModel().setCurrentFace(currentFace);
    }

    /** get suit for next card */
    public Suit getCurrentSuit()
    {
        // After a SELECT_SUIT card this is the suit the player chose, not the card's own suit; it
        // is null after a joker.
        return getPublicModel().getCurrentSuit();
    }

    public void setCurrentSuit(Suit currentSuit)
    {
        getPublicModel().setCurrentSuit(currentSuit);
    }

    public int getStartingPlayer()
    {
        return getPublicModel().getStartingPlayer();
    }

    public void setStartingPlayer(int startingPlayer)
    {
        getPublicModel().setStartingPlayer(startingPlayer);
    }

    public int getCurrentPlayer()
    {
        return getPublicModel().getCurrentPlayer();
    }

    public void setCurrentPlayer(int currentPlayer)
    {
        getPublicModel().setCurrentPlayer(currentPlayer);
    }

    public int getTakeCount()
    {
        return getPublicModel().getTakeCount();
    }

    public void setTakeCount(int takeCount)
    {
        getPublicModel().setTakeCount(takeCount);
    }

    public boolean isClockwise()
    {
        return getPublicModel().isClockwise();
    }

    public void setClockwise(boolean clockwise)
    {
        getPublicModel().setClockwise(clockwise);
    }

    public int getPointsInHand(int player)
    {
        return getPublicModel().getPointsInHand(player);
    }

    public void setPointsInHand(int player, int points)
    {
        getPublicModel().setPointsInHand(player, points);
    }

    public int getPointsInMatch(int player)
    {
        return getPublicModel().getPointsInMatch(player);
    }

    public void setPointsInMatch(int player, int points)
    {
        getPublicModel().setPointsInMatch(player, points);
    }

    public boolean isPlayAfterTake()
    {
        // True only right after a joker. moveTakeCards then leaves the turn with the player who
        // took, and clears the flag.
        return getPublicModel().isPlayAfterTake();
    }

    public void setPlayAfterTake(boolean playAfterTake)
    {
        getPublicModel().setPlayAfterTake(playAfterTake);
    }

    @Override
    public boolean canMove(int player)
    {
        return (player == getPublicModel().getCurrentPlayer());
    }

}
