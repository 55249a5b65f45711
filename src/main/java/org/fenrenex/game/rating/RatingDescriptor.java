package org.fenrenex.game.rating;

import java.io.Serializable;
import java.util.EnumSet;

import org.fenrenex.game.GameVariant;

/**
 * What one rating is: its variant, id, name, value range, flags and display format. Values are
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
	private final long minValue;
	private final long maxValue;
	private final EnumSet<Flag> flags;
	private final String format;
	private final String unit;
	private final int minCount;

	/**
	 * @param variant the game variant the rating belongs to
	 * @param id the rating's id, unique within the variant
	 * @param name a short identifier, such as "TotalMatchesWon"
	 * @param minValue the lowest value (fixed point)
	 * @param maxValue the highest value (fixed point); max <= min means no known bounds
	 * @param flags the rating's flags
	 * @param format a String.format pattern for the value as a double, such as "%.2f"
	 * @param unit the unit shown after the value, or ""
	 * @param minCount how many games or matches must be counted before the value is shown
	 */
	public RatingDescriptor(GameVariant variant, int id, String name, long minValue, long maxValue,
			EnumSet<Flag> flags, String format, String unit, int minCount) {
		this.variant = variant;
		this.id = id;
		this.name = name;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.flags = EnumSet.copyOf(flags);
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

	public long getMinValue() {
		return minValue;
	}

	public long getMaxValue() {
		return maxValue;
	}

	public EnumSet<Flag> getFlags() {
		return EnumSet.copyOf(flags);
	}

	public boolean hasFlag(Flag flag) {
		return flags.contains(flag);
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
