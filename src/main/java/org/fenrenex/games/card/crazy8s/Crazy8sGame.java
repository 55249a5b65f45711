package org.fenrenex.games.card.crazy8s;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.AbstractGame;
import org.fenrenex.game.Rules;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.games.card.crazy8s.move.Crazy8sMoveHandler;

/**
 * Server-side rules engine; always assumes four seats, numbered 0 to 3.
 */
public class Crazy8sGame extends AbstractGame<Crazy8sModel> implements Crazy8sMoveHandler
{
    private final Crazy8sRules rules;
    
    public Crazy8sGame(Crazy8sModel model)
    {
        super(model);
        this.rules = new Crazy8sRules(model);
    }

    @Override
    public Rules getRules()
    {
        return rules;
    }

    @Override
    protected void matchStarted()
    {
        Crazy8sModel model = getModel();
        for (int player = 0; player < Crazy8sRules.SEAT_COUNT; ++player)
        {
            // Starting the match without any points for anyone
            model.setPointsInMatch(player, 0);
        }

        // Starting the match with the player sitting in seat 0
        model.setStartingPlayer(0);
    }

    @Override
    protected void gameStarted()
    {
        Crazy8sModel model = getModel();

        // Stock is two full decks plus four jokers, shuffled with the model's generator so a
        // seeded deal repeats.
        Cards stock = new Cards();
        stock.addAll(Cards.orderedDeck());
        stock.addAll(Cards.orderedDeck());
        stock.add(Card.newJoker());
        stock.add(Card.newJoker());
        stock.add(Card.newJoker());
        stock.add(Card.newJoker());
        stock.shuffle(model.getRandomGenerator());

        int stockSize = stock.size();

        for (int player = 0; player < Crazy8sRules.SEAT_COUNT; ++player)
        {
            Cards cards = model.getCards(player);
            Cards finalHand = model.getFinalHand(player);

            // Clearing this, should be empty at the beginning of each game
            cards.clear();
            finalHand.clear();

            // Cards are dealt from the end of the stock; each real card gets an UNKNOWN twin in
            // the public final hand so hand sizes stay visible.
            for (int i = 0; i < 5; ++i)
            {
                Card pick = stock.getCard(--stockSize);
                stock.remove(stockSize);

                cards.add(pick);
                finalHand.add(Card.UNKNOWN);
            }
        }

        {
            // discard
            Card pick = stock.getCard(--stockSize);
            stock.remove(stockSize);
            model.setDiscardTop(pick);
            model.setCurrentFace(null);
            model.setCurrentSuit(null);
        }

        // Take count and direction must be reset before the first discard's actions run, since
        // those actions change them.
        model.setCurrentPlayer(model.getStartingPlayer());
        model.setTakeCount(0);
        model.setClockwise(true);

        // Initializing stock and discard piles
        Cards stockPile = model.getStockPile();
        // Cards are drawn from the end of the stock pile, matching the deal.
        stockPile.clear();
        stockPile.addAll(stock);

        // And initializing the discard; the pile starts empty below the dealt top
        executeCardActions(model.getDiscardTop(), null);
        model.getDiscardPile().clear();

        // If the first discard reversed the direction, re-initializing the current player
        if (!model.isClockwise()) model.setCurrentPlayer(((model.getStartingPlayer() + Crazy8sRules.SEAT_COUNT - 1) % Crazy8sRules.SEAT_COUNT));
    }

    /**
     * Scores each hand, adds it to the match total, and ends the match once any seat reaches 250;
     * endMatch may be called more than once.
     */
    @Override
    protected void gameEnded()
    {
        Crazy8sModel model = getModel();

        // The next seat starts the following game
        model.setStartingPlayer(((model.getStartingPlayer() + 1) % Crazy8sRules.SEAT_COUNT));

        for (int player = 0; player < Crazy8sRules.SEAT_COUNT; ++player)
        {
            Cards playerCards = model.getCards(player);
            Cards finalHand = model.getFinalHand(player);
            finalHand.clear();
            finalHand.addAll(playerCards);

            int pointsInHand = Crazy8sRules.getScore(playerCards);
            model.setPointsInHand(player, pointsInHand);

            int pointsInMatch = model.getPointsInMatch(player) + pointsInHand;
            model.setPointsInMatch(player, pointsInMatch);

            if (pointsInMatch >= Crazy8sRules.MATCH_POINTS) {
                // reaching 250 points ends the match
                endMatch();
            }
        }
    }

    /**
     * Removes the card from both hands by index, so both lists must stay in step; an empty hand
     * ends the game.
     */
    @Override
    public MoveResult movePlayCard(int player, Card pick, int cardIndex, Suit selectedSuit)
    {
        Crazy8sModel model = getModel();
        Cards cards = model.getCards(player);
        Cards finalHand = model.getFinalHand(player);

        // Removing the card from the hand and from its public view
        cards.remove(cardIndex);
        finalHand.remove(cardIndex);

        executeCardActions(pick, selectedSuit);

        if (cards.size() == 0)
            endGame();
        else
            nextPlayer();

        return MoveResult.SUCCESS;
    }

    /**
     * The old top is moved to the discard pile first; at game start that top is the dealt card
     * itself, and gameStarted empties the pile afterwards.
     */
    private void executeCardActions(Card pick, Suit selectedSuit)
    {
        Crazy8sModel model = getModel();
        
        model.getDiscardPile().add(model.getDiscardTop());
        // There is a new discard top
        model.setDiscardTop(pick);        

        // A joker clears face and suit and adds 5 to the pending take, e.g. joker after a two
        // gives 7.
        if (pick.isJoker()) {
            model.setPlayAfterTake(true);
            model.setCurrentFace(null);
            model.setCurrentSuit(null);
            model.setTakeCount(model.getTakeCount() + 5);
        } else {
            model.setPlayAfterTake(false);
            
            Face face = pick.getFace();
            
            model.setCurrentFace(face);
            model.setCurrentSuit(pick.getSuit());
            
            if (face == Crazy8sRules.SELECT_SUIT) {
                model.setCurrentSuit(selectedSuit);
            } else if (face == Crazy8sRules.REVERSE_DIRECTION) {
                model.setClockwise(! model.isClockwise());
            } else if (face == Crazy8sRules.SKIP_TURN) {
                // Skip advances once here; the caller advances again, so the next seat is passed
                // over.
                nextPlayer();
            } else if (face == Crazy8sRules.TAKE_TWO) {
                model.setTakeCount(model.getTakeCount() + 2);
            }
            
        }        
    }

    /**
     * n of zero still takes one card; the pending take count is reset afterwards either way.
     */
    @Override
    public MoveResult moveTakeCards(int player, int n)
    {
        Crazy8sModel model = getModel();
        
        if (n == 0)
            n = 1;

        for (int i = 0; i < n; ++i)
            giveCardFromStock(player);

        // if they couldn't play after take, we have to move to the next player
        if (! model.isPlayAfterTake())
            nextPlayer();
        
        model.setTakeCount(0);
        model.setPlayAfterTake(false);        

        return MoveResult.SUCCESS;
    }
    
    /**
     * Turn wraps around four seats; counter-clockwise adds 3 to avoid a negative modulo, e.g. seat
     * 0 goes to 3.
     */
    private void nextPlayer() {
        Crazy8sModel model = getModel();
        
        int currentPlayer = model.getCurrentPlayer();
        
        if (model.isClockwise())
            currentPlayer = (currentPlayer +1) % Crazy8sRules.SEAT_COUNT;
        else
            currentPlayer = (currentPlayer + Crazy8sRules.SEAT_COUNT -1) % Crazy8sRules.SEAT_COUNT;
        
        model.setCurrentPlayer(currentPlayer);
    }

    /**
     * Refills an empty stock from the shuffled discard pile; the top discard stays out. Gives
     * nothing if both piles are empty.
     */
    private void giveCardFromStock(int player) {
        Crazy8sModel model = getModel();
        
        Cards stockPile = model.getStockPile();
        // Refresh stock, if necessary
        if (stockPile.isEmpty())
        {
            System.err.println("Stock empty!");
            Cards discardPile = model.getDiscardPile();
            discardPile.shuffle(model.getRandomGenerator());
            stockPile.addAll(discardPile);
            discardPile.clear();
        }

        // if the stock is still empty, the discard pile was empty too
        // and there is nothing left to take
        int stockSize = stockPile.size();
        if (stockSize == 0)
            return;

        // 1 card at a time
        Card pick = stockPile.getCard(--stockSize);
        stockPile.remove(stockSize);

        model.getCards(player).add(pick);
        model.getFinalHand(player).add(Card.UNKNOWN);
    }

}
