/*
 * Rank of a playing card, from two up to ace. The ordinals index the columns of
 * Card.CARDS_BY_SUIT, so the constants must stay in this order. toString gives the one-character
 * code that parse reads back, the face half of a card text such as "TH" or "AS".
 */
package org.fenrenex.card;

public enum Face {
	TWO("2"), THREE("3"), FOUR("4"), FIVE("5"), SIX("6"), SEVEN("7"), EIGHT("8"), NINE("9"), TEN("T"),
	JACK("J"), QUEEN("Q"), KING("K"), ACE("A");

	private final String code;

	private Face(String code) {
		this.code = code;
	}

	/**
	 * Reads the one-character code that toString gives; any other text throws.
	 */
	public static Face parse(String s) {
		for (final Face face : values()) {
			if (face.code.equals(s)) {
				return face;
			}
		}
		throw new IllegalArgumentException("illegal face: " + s);
	}

	@Override
	public String toString() {
		return code;
	}
}
