package org.fenrenex.game.rating;

import java.io.Serializable;

import org.fenrenex.game.GameVariant;

/**
 * What one rating is: its variant, id, name and display format. Values are
 * fixed-point, scaled by one million.
 */
public class RatingDescriptor implements Serializable {

	private static final long serialVersionUID = -2207164405513993011L;

	public enum Flag {
		/** Lower values rank better, so a list of players on this rating sorts ascending. */
		RATING_ASCENDING
	}

	private final GameVariant variant;
	private final int id;
	private final String name;
	private final String format;
	private final String unit;
	private final int minCount;

	/**
	 * @param variant the game variant the rating belongs to
	 * @param id the rating's id, unique within the variant
	 * @param name a short identifier, such as "TotalMatchesWon"
	 * @param format a String.format pattern for the value as a double, such as "%.2f"
	 * @param unit the unit shown after the value, or ""
	 * @param minCount how many games or matches must be counted before the value is shown
	 */
	public RatingDescriptor(GameVariant variant, int id, String name, String format, String unit, int minCount) {
		this.variant = variant;
		this.id = id;
		this.name = name;
		this.format = format;
		this.unit = unit;
		this.minCount = minCount;
	}

	public GameVariant getVariant() {
		return variant;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFormat() {
		return format;
	}

	public String getUnit() {
		return unit;
	}

	public int getMinCount() {
		return minCount;
	}
}
