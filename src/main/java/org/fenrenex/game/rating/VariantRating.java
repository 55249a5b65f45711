/*
 * Counts ended matches: each update adds one to the count and SCALE to the value.
 */
package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * The number of matches played in the variant.
 */
public class VariantRating extends AbstractRatingCalculator {

	private static final long serialVersionUID = -8010569795123420554L;

	public VariantRating(GameVariant variant, int id) {
		super(variant, id, "MatchesPlayed", 0L, 0L, EnumSet.noneOf(RatingDescriptor.Flag.class), "%.0f", "", 0);
	}

	@Override
	public boolean updateRatingAfterMatch(Rating rating, ContestResult matchResult, List<ContestResult> gameResults) {
		// Passing true each time, three matches give value 3000000, shown as 3.
		updateTotal(rating, true);
		return true;
	}
}
