package org.fenrenex.games.card.crazy8s.robot;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Suit;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.games.card.crazy8s.Crazy8sModel;
import org.fenrenex.games.card.crazy8s.Crazy8sRules;
import org.fenrenex.games.card.crazy8s.move.PlayCard;
import org.fenrenex.games.card.crazy8s.move.TakeCards;
import org.fenrenex.util.RandomGenerator;

/**
 * A very simple robot for the Crazy Eights card game, which only uses the rules
 * for validating moves.
 *
 */
public class Crazy8sRandy implements Robot {
	private final Crazy8sModel model;

	private final int seat;

	private final Crazy8sRules rules;

	public Crazy8sRandy(Crazy8sModel model, int seat) {
		this.model = model;
		this.seat = seat;
		this.rules = new Crazy8sRules(model);
	}

	@Override
	public Move getMove() {
		final Cards cards = model.getCards(seat);

		final int n = cards.size();
		// The index order is shuffled, so the first playable card found is a random choice among
		// the playable ones.
		final int[] randomIndexes = new int[n];
		for (int i = 0; i < n; i++)
			randomIndexes[i] = i;

		// Using the seat's private generator keeps the robot's choices tied to that seat's random
		// stream.
		final RandomGenerator mixer = model.getPrivateModel(seat).getRandomGenerator();

		mixer.shuffle(randomIndexes);

		// in case we can play some card we need to decide which suit to choose.
		final Suit suitIfSpecialCardToPlay = Suit.values()[mixer.nextInt(4)];

		// find the first card which can be played
		for (int i = 0; i < n; ++i) {
			final int mixedIdx = randomIndexes[i];

			final Card card = cards.get(mixedIdx);
			if (rules.movePlayCard(seat, card, mixedIdx, suitIfSpecialCardToPlay).isSuccessful()) {
				return new PlayCard(card, mixedIdx, suitIfSpecialCardToPlay);
			}
		}

		// there is no card which we can play, so we have to take some cards
		return new TakeCards(model.getTakeCount());
	}

	@Override
	public void dispose() {
		// nothing to dispose
	}

}
