package org.fenrenex.games.card.crazy8s.robot;

import java.util.EnumSet;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.games.card.crazy8s.Crazy8sModel;
import org.fenrenex.games.card.crazy8s.Crazy8sRules;
import org.fenrenex.games.card.crazy8s.move.PlayCard;
import org.fenrenex.games.card.crazy8s.move.TakeCards;
import org.fenrenex.util.RandomGenerator;

/**
 * Cristina is slightly more clever than Randy. Contrary to Randy, she prefers
 * to play regular cards over the special ones. She will play the special cards
 * only in special cases, which need some strategy.
 *
 */
public class Cristina implements Robot {
	private static final boolean DEBUG = false;

	/**
	 * An opponent holding fewer than this many cards triggers eager play of penalty cards.
	 */
	private static final int EAGER_SPECIAL_CARD_THRESHOLD = 2;

	private final int seat;

	private final Crazy8sModel model;

	private final Crazy8sRules rules;

	public Cristina(Crazy8sModel model, int seat) {
		this.model = model;
		this.seat = seat;

		this.rules = new Crazy8sRules(model);
	}

	@Override
	public Move getMove() {
		final Card cardToPlay = findCardToPlay();

		if (cardToPlay == null) {
			final int takeCount = model.getTakeCount();

			// take at least one card when nothing is played
			return new TakeCards(takeCount != 0 ? takeCount : 1);
		}

		final Cards cards = model.getCards(seat);
		// a select-suit card needs the new leading suit to be chosen
		final Suit selectedSuit;
		if (cardToPlay.getFace() == Crazy8sRules.SELECT_SUIT) {
			selectedSuit = selectSuit();
		} else {
			selectedSuit = null;
		}

		// The index of the first matching card is used; duplicates in hand all count as the same
		// card.
		return new PlayCard(cardToPlay, cards.indexOf(cardToPlay), selectedSuit);
	}

	public Suit selectSuit() {
		// choose a suit that occurs most frequent in the AI's cards

		final Cards cards = model.getCards(seat);
		return calcSuitWithMostCards(cards);
	}

	private Suit calcSuitWithMostCards(final Cards cards) {
		// Select-suit cards are dropped, since they can be played on any suit and should not sway
		// the choice.
		final Cards withoutSelectSuit = new Cards(cards);

		withoutSelectSuit.removeCardsWithFace(Crazy8sRules.SELECT_SUIT);

		int maxCount = 0;
		// Ties go to the earlier suit in clubs, diamonds, hearts, spades order; an empty hand
		// yields clubs.
		Suit bestSuit = Suit.CLUBS;

		int count = withoutSelectSuit.countBySuit(Suit.CLUBS);
		if (count > maxCount) {
			maxCount = count;
			bestSuit = Suit.CLUBS;
		}

		count = withoutSelectSuit.countBySuit(Suit.DIAMONDS);
		if (count > maxCount) {
			maxCount = count;
			bestSuit = Suit.DIAMONDS;
		}

		count = withoutSelectSuit.countBySuit(Suit.HEARTS);
		if (count > maxCount) {
			maxCount = count;
			bestSuit = Suit.HEARTS;
		}

		count = withoutSelectSuit.countBySuit(Suit.SPADES);
		if (count > maxCount) {
			bestSuit = Suit.SPADES;

		}

		return bestSuit;
	}

	/**
	 * @return A card that is suitable for play, according to the situation, or null
	 *         if no card should be played.
	 */
	private Card findCardToPlay() {
		final Cards legalCards = getLegalCards();
		if (legalCards.isEmpty()) {
			return null;
		}

		Card card = null;

		final int leastOpponentCardsCount = calcLeastOpponentCardsCount();
		if (leastOpponentCardsCount < EAGER_SPECIAL_CARD_THRESHOLD) {
			// Urgent play tries take-two and jokers first, to slow an opponent close to going out.
			card = playPestCard(legalCards, /* eager = */ true);
		}
		
		final Cards regularCards = getRegularCards(legalCards);
		// With one or no regular card left, special cards are spent before they get stuck in hand.
		if (card == null && regularCards.size() <= 1) {
			card = playPestCard(legalCards, /* eager = */ false);
		}

		final RandomGenerator random = model.getPrivateModel(seat).getRandomGenerator();

		if (card == null) {
			// May yield null when no regular card is legal.
			card = regularCards.getRandomCard(random);	
		}
		
		if (card == null) {
			// no regular card to play, we have to play some special
			final Cards queensAndAces = legalCards.getCardsWithFaces(EnumSet.of(Face.QUEEN, Face.ACE));
			
			if (queensAndAces.isEmpty()) {
				// no queen or ace to play. chose any other legal card randomly
				return legalCards.getRandomCard(random);
			} else {
				return queensAndAces.getRandomCard(random);	
			}
		}
		
		return card;	
	}

	private int calcLeastOpponentCardsCount() {
		final int n = model.getSeatCount();
		// With no other seats, this stays Integer.MAX_VALUE, so eager play never triggers.
		int min = Integer.MAX_VALUE;

		for (int i = 0; i < n; ++i) {
			if (i == seat)
				continue;

			final int opponentCardsCount = model.getCardCount(i);

			min = Math.min(min, opponentCardsCount);
		}

		return min;
	}

	private Card playPestCard(Cards legalCards, boolean eager) {
		// choose some special card to play
		final Cards jokers = legalCards.getJokers();
		final Cards takeTwoCards = legalCards.getCardsWithFace(Crazy8sRules.TAKE_TWO);
		final Cards skipTurnCards = legalCards.getCardsWithFace(Crazy8sRules.SKIP_TURN);
		final Cards reverseCards = legalCards.getCardsWithFace(Crazy8sRules.REVERSE_DIRECTION);
		final Cards selectSuitCards = legalCards.getCardsWithFace(Crazy8sRules.SELECT_SUIT);

		if (eager) {
			if (!takeTwoCards.isEmpty()) {
				// make an opponent take cards
				return getRandomCard(takeTwoCards);
			}

			if (!jokers.isEmpty()) {
				return getRandomCard(jokers);
			}
		}

		// Outside the eager take-two and joker cases, a special card is only played when more
		// than one of that kind is held, so one is kept back.
		if (skipTurnCards.size() > 1) {
			return getRandomCard(skipTurnCards);
		}

		if (reverseCards.size() > 1) {
			return getRandomCard(reverseCards);
		}

		if (!eager) {
			if (takeTwoCards.size() > 1) {
				return getRandomCard(takeTwoCards);
			}

			if (selectSuitCards.size() > 1) {
				return getRandomCard(selectSuitCards);
			}

			if (jokers.size() > 1) {
				return getRandomCard(jokers);
			}
		}

		return null;
	}

	private Card getRandomCard(Cards suitableCards) {
		return suitableCards.getRandomCard(model.getPrivateModel(seat).getRandomGenerator());
	}

	private Cards getLegalCards() {
		final Cards cards = model.getCards(seat);

		final Cards legalCards = new Cards();

		for (int cardIdx = 0; cardIdx < cards.size(); ++cardIdx) {
			final Card card = cards.get(cardIdx);
			// probe the move with an arbitrary suit choice
			if (rules.movePlayCard(seat, card, cardIdx, Suit.SPADES).isSuccessful()) {
				legalCards.add(card);
			}
		}

		return legalCards;
	}

	private Cards getRegularCards(Cards cardsInHand) {
		final Cards regularCards = new Cards();

		for (Card card : cardsInHand) {
			if (card.isJoker())
				continue;

			final Face face = card.getFace();

			if (face == Crazy8sRules.SELECT_SUIT)
				continue;
			if (face == Crazy8sRules.SKIP_TURN) {
				continue;
			}

			if (face == Crazy8sRules.REVERSE_DIRECTION) {
				continue;
			}

			if (face == Crazy8sRules.TAKE_TWO) {
				continue;
			}

			regularCards.add(card);
		}

		return regularCards;
	}

	@Override
	public void dispose() {
		// NOP
	}

}
