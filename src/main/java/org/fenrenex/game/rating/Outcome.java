package org.fenrenex.game.rating;

/**
 * The outcome of one team against another in a contest.
 */
public enum Outcome {
	WIN, TIE, LOSS;

	/**
	 * @return the outcome seen from the other side: WIN and LOSS swap, TIE stays.
	 */
	public Outcome reverse() {
		switch (this) {
		case WIN:
			return LOSS;
		case LOSS:
			return WIN;
		default:
			return TIE;
		}
	}
}
