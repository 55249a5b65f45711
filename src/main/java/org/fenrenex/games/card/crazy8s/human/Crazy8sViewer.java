package org.fenrenex.games.card.crazy8s.human;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Suit;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.viewer.CurrentPlayerAware;
import org.fenrenex.game.viewer.Viewer;
import org.fenrenex.games.card.crazy8s.move.Crazy8sMoveHandler;

/**
 * The viewer also implements the move handler, so moves applied to the model can be replayed on
 * the display.
 */
public interface Crazy8sViewer extends Viewer, CurrentPlayerAware, Crazy8sMoveHandler {

    public interface Delegate {
        /**
         * A card was selected in the player's hand, try to play this card.
         * 
         * @param card
         *            the card that was selected
         */
        public boolean playCard(Card card, int cardIndex, Suit designatedSuit);

        /**
         * Player is taking one, or the indicated number of cards
         */
        public boolean takeCards();

        void resumePlay();

        void continueGame();
    }

    void setPlayerInfo(int seat, PlayerInfo playerInfo);

    /**
     * Set the cards of a player.
     */
    void setPlayerCards(int seat, Cards playerCards);

    /**
     * The current suit can differ from the suit of the top card after an eight has been played.
     */
    void setDiscardTop(Card discardTop, Suit currentSuit);

    /**
     * The local player is allowed to play a card.
     */
    void startPlayCard();

    /**
     * Game ended.
     */
    void gameEnded(boolean redraw);

    /**
     * Show the direction of play
     */
    void showDirection(boolean clockwise);

    void clearLabelDetails(int seat);

    /**
     * Show an indication of the player who won the game
     */
    void showWinner(int seat);

    void setDelegate(Delegate delegate);
}
