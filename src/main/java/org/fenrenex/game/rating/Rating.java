package org.fenrenex.game.rating;

import java.io.Serializable;

/**
 * The stored value of one rating for the local player (seat and team 0). The value is
 * fixed-point, scaled by one million; the count is the number of games or matches counted.
 * Ratings are equal when their descriptors have the same id and variant.
 */
public interface Rating extends Serializable {

	RatingDescriptor getDescriptor();

	long getValue();

	void setValue(long value);

	int getCount();

	void setCount(int count);

	/**
	 * @return the calculator's running state, such as the current streak.
	 */
	long getCurrent();

	void setCurrent(long current);

	/**
	 * @return the value formatted by the descriptor's format, or "-" while fewer than the
	 *         descriptor's minimum count have been counted.
	 */
	default String getFormattedValue() {
		if (getCount() < getDescriptor().getMinCount())
			return "-";
		return String.format(getDescriptor().getFormat(), getValue() / 1000000.0);
	}
}
