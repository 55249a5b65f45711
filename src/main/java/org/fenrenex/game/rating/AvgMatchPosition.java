package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * A sliding average of team 0's place in the match (1 is first); lower is better.
 */
public class AvgMatchPosition extends AbstractRatingCalculator {

	private static final long serialVersionUID = -1862071582304611437L;

	private static final int WINDOW = 1000;

	public AvgMatchPosition(GameVariant variant, int id) {
		super(variant, id, "AvgMatchPosition", SCALE, variant.getSeatCount() * SCALE,
				EnumSet.of(RatingDescriptor.Flag.RATING_ASCENDING), "%.2f", "", 1);
	}

	@Override
	public boolean updateRatingAfterMatch(Rating rating, ContestResult matchResult, List<ContestResult> gameResults) {
		updateSlidingAverage(rating, getPosition(matchResult, TEAM) * SCALE, WINDOW);
		return true;
	}
}
