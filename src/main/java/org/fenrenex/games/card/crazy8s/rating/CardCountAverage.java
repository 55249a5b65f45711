package org.fenrenex.games.card.crazy8s.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;
import org.fenrenex.game.rating.AbstractRatingCalculator;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.game.rating.RatingDescriptor;

/**
 * This implementation calculates a sliding average of the number of cards left
 * in the first seat's hand after each game.
 * 
 */
public class CardCountAverage extends AbstractRatingCalculator {
	public CardCountAverage(GameVariant gameVariant, int id) {
		super(gameVariant, id, "CardCountAverage", 0L, 0L, EnumSet.noneOf(RatingDescriptor.Flag.class),
				"%.2f", "", 10);
	}

	@Override
	public boolean updateRatingAfterGame(Rating rating,
			ContestResult gameResult, List<ContestResult> matchResults) {
		// The cast assumes the game result was built by Crazy8sGameCalculator.
		int cardCount = ((Crazy8sGameResult) gameResult).getCardCount();

		// Card counts are scaled by one million into fixed-point form, so an average of 2.5 cards
		// is stored as 2500000; 50 is passed as the sliding-average parameter.
		updateSlidingAverage(rating, cardCount * SCALE, 50);

		return true;
	}
}
