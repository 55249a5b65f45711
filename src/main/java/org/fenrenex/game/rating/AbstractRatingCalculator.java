package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * A rating holding its own value and computing it: the rating store passes it to its own update
 * methods after each game and match. Both updates do nothing by default.
 */
public abstract class AbstractRatingCalculator implements RatingCalculator {

	private static final long serialVersionUID = -6466306937591716475L;

	/** The factor of the fixed-point values. */
	protected static final long SCALE = 1000000L;

	/** The local player's team. */
	protected static final int TEAM = 0;

	private final RatingDescriptor descriptor;
	private long value;
	private int count;
	private long current;

	protected AbstractRatingCalculator(GameVariant variant, int id, String name, long minValue, long maxValue,
			EnumSet<RatingDescriptor.Flag> flags, String format, String unit, int minCount) {
		this.descriptor = new RatingDescriptor(variant, id, name, format, unit, minCount);
	}

	@Override
	public RatingDescriptor getDescriptor() {
		return descriptor;
	}

	@Override
	public long getValue() {
		return value;
	}

	@Override
	public void setValue(long value) {
		this.value = value;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public long getCurrent() {
		return current;
	}

	@Override
	public void setCurrent(long current) {
		this.current = current;
	}

	/**
	 * Ratings are equal when their descriptors have the same id and variant.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Rating))
			return false;
		RatingDescriptor other = ((Rating) o).getDescriptor();
		return descriptor.getId() == other.getId()
				&& descriptor.getVariant().getVariantId() == other.getVariant().getVariantId();
	}

	@Override
	public int hashCode() {
		return 31 * descriptor.getId() + Long.hashCode(descriptor.getVariant().getVariantId());
	}

	@Override
	public boolean updateRatingAfterGame(Rating rating, ContestResult gameResult, List<ContestResult> matchResults) {
		return false;
	}

	@Override
	public boolean updateRatingAfterMatch(Rating rating, ContestResult matchResult, List<ContestResult> gameResults) {
		return false;
	}

	/**
	 * Counts one more value into a sliding average: the first value is taken as is, later ones
	 * move the average by (value - average) / min(count, window).
	 */
	protected void updateSlidingAverage(Rating rating, long value, int window) {
		int count = rating.getCount() + 1;
		rating.setCount(count);
		if (count == 1)
			rating.setValue(value);
		else
			rating.setValue(rating.getValue() + (value - rating.getValue()) / Math.min(count, window));
	}

	/**
	 * Counts one more contest and adds one (fixed point) to the value if it is a success.
	 */
	protected void updateTotal(Rating rating, boolean success) {
		rating.setCount(rating.getCount() + 1);
		if (success)
			rating.setValue(rating.getValue() + SCALE);
	}

	/**
	 * Counts one more contest into a streak: the current streak grows on a win and ends
	 * otherwise; the value is the longest streak (fixed point).
	 */
	protected void updateStreak(Rating rating, boolean won) {
		rating.setCount(rating.getCount() + 1);
		rating.setCurrent(won ? rating.getCurrent() + 1 : 0);
		rating.setValue(Math.max(rating.getValue(), rating.getCurrent() * SCALE));
	}

	/**
	 * Counts into a sliding average the percentage (fixed point) of the other results that the
	 * result beats for team 0, ties counting half. The result itself is skipped if listed.
	 * 
	 * @return false if there is no other result to compare with
	 */
	protected boolean updateDuplicatePct(Rating rating, ContestResult result, List<ContestResult> others,
			int window) {
		if (others == null)
			return false;
		long halfPoints = 0;
		int compared = 0;
		for (ContestResult other : others) {
			if (other == result)
				continue;
			Outcome outcome = result.getOutcome(other, TEAM);
			if (outcome == Outcome.WIN)
				halfPoints += 2;
			else if (outcome == Outcome.TIE)
				halfPoints += 1;
			compared++;
		}
		if (compared == 0)
			return false;
		updateSlidingAverage(rating, halfPoints * 100 * SCALE / (2 * compared), window);
		return true;
	}

	/**
	 * @return true if the team's outcome is WIN against every other team.
	 */
	protected static boolean isOutrightWin(ContestResult result, int team) {
		for (int i = 0; i < result.getContestantCount(); i++) {
			if (i != team && result.getOutcome(team, i) != Outcome.WIN)
				return false;
		}
		return true;
	}

	/**
	 * @return the team's place: one more than the number of teams that beat it.
	 */
	protected static int getPosition(ContestResult result, int team) {
		int place = 1;
		for (int i = 0; i < result.getContestantCount(); i++) {
			if (i != team && result.getOutcome(team, i) == Outcome.LOSS)
				place++;
		}
		return place;
	}
}
