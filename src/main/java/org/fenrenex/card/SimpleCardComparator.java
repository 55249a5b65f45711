/*
 * Sorts cards by suit (in Suit order) and then by face from two to ace. Jokers come after all
 * regular cards, the other markers (unknown, face down, empty) after the jokers, and null last.
 * A regular card missing its face or suit sorts after the regular cards that have one.
 */
package org.fenrenex.card;

import java.io.Serializable;
import java.util.Comparator;

public class SimpleCardComparator implements Comparator<Card>, Serializable {

	private static final long serialVersionUID = 6935245107412964275L;

	@Override
	public int compare(Card a, Card b) {
		int result = Integer.compare(group(a), group(b));
		if (result != 0 || group(a) != 0) {
			return result;
		}
		result = Integer.compare(suitRank(a.getSuit()), suitRank(b.getSuit()));
		if (result != 0) {
			return result;
		}
		return Integer.compare(faceRank(a.getFace()), faceRank(b.getFace()));
	}

	/**
	 * 0 for regular cards, 1 for jokers, 2 for the other markers and 3 for null.
	 */
	private static int group(Card card) {
		if (card == null) {
			return 3;
		}
		if (card.isJoker()) {
			return 1;
		}
		if (card.isSpecial()) {
			return 2;
		}
		return 0;
	}

	private static int suitRank(Suit suit) {
		return (suit == null) ? Suit.values().length : suit.ordinal();
	}

	private static int faceRank(Face face) {
		return (face == null) ? Face.values().length : face.ordinal();
	}
}
