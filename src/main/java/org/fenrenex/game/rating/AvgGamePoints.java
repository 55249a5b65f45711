package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * A sliding average of team 0's points per game, taken from BasicContestResult game results
 * (points are already fixed point).
 */
public class AvgGamePoints extends AbstractRatingCalculator {

	private static final long serialVersionUID = 4479337541911716690L;

	private final int window;

	public AvgGamePoints(GameVariant variant, int id, int window, EnumSet<RatingDescriptor.Flag> flags,
			int minCount) {
		super(variant, id, "AvgGamePoints", 0L, 0L, flags, "%.1f", "", minCount);
		this.window = window;
	}

	@Override
	public boolean updateRatingAfterGame(Rating rating, ContestResult gameResult, List<ContestResult> matchResults) {
		if (!(gameResult instanceof BasicContestResult))
			return false;
		updateSlidingAverage(rating, ((BasicContestResult) gameResult).getTeamPoints(TEAM), window);
		return true;
	}
}
