package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * A sliding average of the percentage of the other results passed in that team 0's match
 * result beats (ties count half).
 */
public class AvgMatchDuplicatePct extends AbstractRatingCalculator {

	private static final long serialVersionUID = -5043313806216947725L;

	private final int window;

	public AvgMatchDuplicatePct(GameVariant variant, int id, int window, int minCount) {
		super(variant, id, "AvgMatchDuplicatePct", 0L, 100 * SCALE, EnumSet.noneOf(RatingDescriptor.Flag.class),
				"%.1f", "%", minCount);
		this.window = window;
	}

	@Override
	public boolean updateRatingAfterMatch(Rating rating, ContestResult matchResult, List<ContestResult> gameResults) {
		return updateDuplicatePct(rating, matchResult, gameResults, window);
	}
}
