package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * The longest run of consecutive games that team 0 won outright; the current run is kept in
 * the rating's current state.
 */
public class GameWinStreak extends AbstractRatingCalculator {

	private static final long serialVersionUID = -3145936270158386727L;

	public GameWinStreak(GameVariant variant, int id) {
		super(variant, id, "GameWinStreak", 0L, 0L, EnumSet.noneOf(RatingDescriptor.Flag.class), "%.0f", "", 0);
	}

	@Override
	public boolean updateRatingAfterGame(Rating rating, ContestResult gameResult, List<ContestResult> matchResults) {
		updateStreak(rating, isOutrightWin(gameResult, TEAM));
		return true;
	}
}
