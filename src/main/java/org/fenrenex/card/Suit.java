/*
 * Suit of a playing card. The ordinals index the rows of Card.CARDS_BY_SUIT (spades, hearts,
 * clubs, diamonds), so the constants must stay in this order. toString gives the one-character
 * code that parse reads back, the suit half of a card text such as "TH" or "AS".
 */
package org.fenrenex.card;

public enum Suit {
	SPADES("S"), HEARTS("H"), CLUBS("C"), DIAMONDS("D");

	private final String code;

	private Suit(String code) {
		this.code = code;
	}

	/**
	 * Reads the one-character code that toString gives; any other text throws.
	 */
	public static Suit parse(String s) {
		for (final Suit suit : values()) {
			if (suit.code.equals(s)) {
				return suit;
			}
		}
		throw new IllegalArgumentException("illegal suit: " + s);
	}

	@Override
	public String toString() {
		return code;
	}
}
