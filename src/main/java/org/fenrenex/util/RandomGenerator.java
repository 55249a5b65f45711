/*
 * Seeded source of random numbers that is kept in a game model, so a deal made from the same seed
 * repeats. The whole state is one long (SplitMix64), so a serialized generator resumes the same
 * sequence after it is read back.
 */
package org.fenrenex.util;

import java.io.Serializable;

public class RandomGenerator implements Serializable {

	private static final long serialVersionUID = -2675349157120983745L;

	private static final long GOLDEN_GAMMA = 0x9e3779b97f4a7c15L;

	private long state;

	public RandomGenerator(long seed) {
		this.state = seed;
	}

	/**
	 * Gives a value from 0 to bound - 1, each equally likely; bound must be positive.
	 */
	public int nextInt(int bound) {
		if (bound <= 0) {
			throw new IllegalArgumentException("bound must be positive: " + bound);
		}
		// Draws of 31 bits above the largest multiple of bound are thrown away, so no remainder
		// is favoured.
		final long limit = (1L << 31) - ((1L << 31) % bound);
		long r;
		do {
			r = nextLong() >>> 33;
		} while (r >= limit);
		return (int) (r % bound);
	}

	/**
	 * Fisher-Yates shuffle of the array in place.
	 */
	public void shuffle(int[] values) {
		for (int i = values.length - 1; i > 0; i--) {
			final int j = nextInt(i + 1);
			final int swap = values[j];
			values[j] = values[i];
			values[i] = swap;
		}
	}

	private long nextLong() {
		state += GOLDEN_GAMMA;
		long z = state;
		z = (z ^ (z >>> 30)) * 0xbf58476d1ce4e5b9L;
		z = (z ^ (z >>> 27)) * 0x94d049bb133111ebL;
		return z ^ (z >>> 31);
	}
}
