package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * A sliding average of the percentage of the other game results passed in that team 0's game
 * result beats (ties count half).
 */
public class AvgHandDuplicatePct extends AbstractRatingCalculator {

	private static final long serialVersionUID = 8790262395526914170L;

	private final int window;

	public AvgHandDuplicatePct(GameVariant variant, int id, int window, int minCount) {
		super(variant, id, "AvgHandDuplicatePct", 0L, 100 * SCALE, EnumSet.noneOf(RatingDescriptor.Flag.class),
				"%.1f", "%", minCount);
		this.window = window;
	}

	@Override
	public boolean updateRatingAfterGame(Rating rating, ContestResult gameResult, List<ContestResult> matchResults) {
		return updateDuplicatePct(rating, gameResult, matchResults, window);
	}
}
