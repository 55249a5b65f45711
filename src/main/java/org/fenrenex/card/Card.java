/*
 * Card value that is either a regular card with face and suit and special 0, or a marker with
 * special 1 to 4 (unknown, face down, empty, joker) and null face and suit. A static block builds
 * one shared instance per regular card and the CARDS_BY_SUIT table that of() indexes by suit and
 * face ordinal. parse maps one- or two-character specs onto these shared instances or markers.
 * Cards built with the public constructor are distinct objects, so compare cards with equals,
 * which together with hashCode uses face, suit and special.
 */
package org.fenrenex.card;

import java.io.Serializable;

public final class Card implements Serializable {

	private static final long serialVersionUID = -8289133214158448961L;

	/**
	 * Localised text for cards; cardName takes face and suit names as strings rather than as
	 * enums.
	 */
	public interface Trans extends shared.common.i18n.BaseTranslator {
		String cardName(String faceName, String suitName);

		String faceName(Face face);

		String faceShort(Face face);

		String specialName(Card card);

		String suitName(Suit suit);

		String suitShort(Suit suit);
	}

	/**
	 * Leaves face and suit null and special 0, so the card counts as regular (isSpecial is false)
	 * yet has neither face nor suit.
	 */
	public Card() {
	}

	/**
	 * These three markers are created before the static block runs, by textual order; parse
	 * returns UNKNOWN and FACE_DOWN themselves.
	 */
	public static final Card UNKNOWN = unknown();

	public static final Card EMPTY = empty();

	public static final Card FACE_DOWN = faceDown();

	public static final Card ACE_CLUBS;
	public static final Card TWO_CLUBS;
	public static final Card THREE_CLUBS;
	public static final Card FOUR_CLUBS;
	public static final Card FIVE_CLUBS;
	public static final Card SIX_CLUBS;
	public static final Card SEVEN_CLUBS;
	public static final Card EIGHT_CLUBS;
	public static final Card NINE_CLUBS;
	public static final Card TEN_CLUBS;
	public static final Card JACK_CLUBS;
	public static final Card QUEEN_CLUBS;
	public static final Card KING_CLUBS;

	/**
	 * Indexed [suit.ordinal()][face.ordinal()] by of(); filled in the static block.
	 */
	public static final Card CARDS_BY_SUIT[][];

	public static final Card ACE_DIAMONDS;

	public static final Card TWO_DIAMONDS;

	public static final Card THREE_DIAMONDS;

	public static final Card FOUR_DIAMONDS;

	public static final Card FIVE_DIAMONDS;

	public static final Card SIX_DIAMONDS;

	public static final Card SEVEN_DIAMONDS;

	public static final Card EIGHT_DIAMONDS;

	public static final Card NINE_DIAMONDS;

	public static final Card TEN_DIAMONDS;

	public static final Card JACK_DIAMONDS;

	public static final Card QUEEN_DIAMONDS;

	public static final Card KING_DIAMONDS;

	public static final Card ACE_HEARTS;
	public static final Card TWO_HEARTS;
	public static final Card THREE_HEARTS;
	public static final Card FOUR_HEARTS;
	public static final Card FIVE_HEARTS;
	public static final Card SIX_HEARTS;
	public static final Card SEVEN_HEARTS;
	public static final Card EIGHT_HEARTS;
	public static final Card NINE_HEARTS;
	public static final Card TEN_HEARTS;
	public static final Card JACK_HEARTS;
	public static final Card QUEEN_HEARTS;

	public static final Card KING_HEARTS;
	public static final Card ACE_SPADES;
	public static final Card TWO_SPADES;
	public static final Card THREE_SPADES;
	public static final Card FOUR_SPADES;
	public static final Card FIVE_SPADES;
	public static final Card SIX_SPADES;
	public static final Card SEVEN_SPADES;
	public static final Card EIGHT_SPADES;
	public static final Card NINE_SPADES;
	/**
	 * The special markers that toString prints; 0 is reserved for regular cards and is rejected by
	 * the private constructor.
	 */
	private static final int JOKER_INDEX = 4;

	private static final int EMPTY_INDEX = 3;

	private static final int FACE_DOWN_INDEX = 2;

	private static final int UNKNOWN_INDEX = 1;
	public static final Card TEN_SPADES;
	public static final Card JACK_SPADES;
	public static final Card QUEEN_SPADES;
	public static final Card KING_SPADES;

	private Face face;

	private int special;

	private Suit suit;

	public static Card faceDown() {
		return new Card(FACE_DOWN_INDEX);
	}

	public static Card empty() {
		return new Card(EMPTY_INDEX);
	}

	public static Card unknown() {
		return new Card(UNKNOWN_INDEX);
	}

	public static Card newJoker() {
		return new Card(JOKER_INDEX);
	}

	/**
	 * Only the first character decides a marker, so '?' and '??' both give UNKNOWN; '-' gives a
	 * new empty card on each call, and '.' gives null, meaning no card in that slot. The marker
	 * strings from toString therefore parse back to equal cards. Any other spec must be exactly
	 * two characters, with the face first, so a spec s becomes Face.parse(s.substring(0, 1)) and
	 * Suit.parse(s.substring(1)); lengths of 0 or above 2 throw. The joker's text "JK" is checked
	 * before that and gives a new joker on each call.
	 */
	public static Card parse(String s) {
		if (s.length() < 1 || s.length() > 2) {
			throw new RuntimeException("illegal card spec: " + s);
		}
		if (s.charAt(0) == '?') {
			return UNKNOWN;
		}
		if (s.charAt(0) == '*') {
			return FACE_DOWN;
		}
		if (s.charAt(0) == '-') {
			return empty();
		}
		if (s.charAt(0) == '.') {
			// no card here
			return null;
		}
		if (s.equals("JK")) {
			return newJoker();
		}
		if (s.length() != 2) {
			throw new RuntimeException("illegal card spec: " + s);
		}

		return of(Face.parse(s.substring(0, 1)), Suit.parse(s.substring(1)));
	}

	/**
	 * Returns the shared constant, not a new card; correct only while the Suit and Face ordinals
	 * follow the row and column order of CARDS_BY_SUIT.
	 */
	public static Card of(Face face, Suit suit) {
		return CARDS_BY_SUIT[suit.ordinal()][face.ordinal()];
	}

	private Card(int special) {
		if (special == 0) {
			throw new RuntimeException();
		}

		this.face = null;
		this.suit = null;
		this.special = special;
	}

	public Card(Face face, Suit suit) {
		// Either face or suit may be null, but not both; special stays 0, so the result is a
		// regular card.
		if (face == null && suit == null) {
			throw new RuntimeException();
		}
		this.face = face;
		this.suit = suit;
		this.special = 0;
	}

	public Face getFace() {
		return face;
	}

	public Suit getSuit() {
		return suit;
	}

	public boolean isFaceDown() {
		return special == FACE_DOWN_INDEX;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Card other = (Card) obj;
		// Null-safe comparison of each field: two cards from separate unknown() calls are equal
		// because both have a null face and suit and special 1.
		if (face == null) {
			if (other.face != null) {
				return false;
			}
		} else if (!face.equals(other.face)) {
			return false;
		}
		if (special != other.special) {
			return false;
		}
		if (suit == null) {
			if (other.suit != null) {
				return false;
			}
		} else if (!suit.equals(other.suit)) {
			return false;
		}
		return true;
	}

	public boolean isEmpty() {
		return special == EMPTY_INDEX;
	}

	public boolean isJoker() {
		return special == JOKER_INDEX;
	}

	/**
	 * True for all four markers, face-down and joker included.
	 */
	public boolean isSpecial() {
		return special != 0;
	}

	public boolean isUnknown() {
		return special == UNKNOWN_INDEX;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes the same three fields that equals compares, so equal cards always hash alike.
		result = prime * result + ((face == null) ? 0 : face.hashCode());
		result = prime * result + special;
		result = prime * result + ((suit == null) ? 0 : suit.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Special values outside 0 to 4 throw with the value as message; a regular card prints its
		// face text followed by its suit text.
		switch (special) {
		default:
			throw new RuntimeException(String.valueOf(special));

		case 0:
			return face.toString() + suit.toString();

		case UNKNOWN_INDEX:
			return "??";

		case FACE_DOWN_INDEX:
			return "**";

		case EMPTY_INDEX:
			return "--";

		case JOKER_INDEX:
			return "JK";
		}
	}

	static {
		// Each regular card is built once here, and the table rows below reference these same
		// objects, so of() and the named constants give identical references.
		TWO_SPADES = new Card(Face.TWO, Suit.SPADES);
		THREE_SPADES = new Card(Face.THREE, Suit.SPADES);
		FOUR_SPADES = new Card(Face.FOUR, Suit.SPADES);
		FIVE_SPADES = new Card(Face.FIVE, Suit.SPADES);
		SIX_SPADES = new Card(Face.SIX, Suit.SPADES);
		SEVEN_SPADES = new Card(Face.SEVEN, Suit.SPADES);
		EIGHT_SPADES = new Card(Face.EIGHT, Suit.SPADES);
		NINE_SPADES = new Card(Face.NINE, Suit.SPADES);
		TEN_SPADES = new Card(Face.TEN, Suit.SPADES);
		JACK_SPADES = new Card(Face.JACK, Suit.SPADES);
		QUEEN_SPADES = new Card(Face.QUEEN, Suit.SPADES);
		KING_SPADES = new Card(Face.KING, Suit.SPADES);
		ACE_SPADES = new Card(Face.ACE, Suit.SPADES);

		TWO_HEARTS = new Card(Face.TWO, Suit.HEARTS);
		THREE_HEARTS = new Card(Face.THREE, Suit.HEARTS);
		FOUR_HEARTS = new Card(Face.FOUR, Suit.HEARTS);
		FIVE_HEARTS = new Card(Face.FIVE, Suit.HEARTS);
		SIX_HEARTS = new Card(Face.SIX, Suit.HEARTS);
		SEVEN_HEARTS = new Card(Face.SEVEN, Suit.HEARTS);
		EIGHT_HEARTS = new Card(Face.EIGHT, Suit.HEARTS);
		NINE_HEARTS = new Card(Face.NINE, Suit.HEARTS);
		TEN_HEARTS = new Card(Face.TEN, Suit.HEARTS);
		JACK_HEARTS = new Card(Face.JACK, Suit.HEARTS);
		QUEEN_HEARTS = new Card(Face.QUEEN, Suit.HEARTS);
		KING_HEARTS = new Card(Face.KING, Suit.HEARTS);
		ACE_HEARTS = new Card(Face.ACE, Suit.HEARTS);

		TWO_CLUBS = new Card(Face.TWO, Suit.CLUBS);
		THREE_CLUBS = new Card(Face.THREE, Suit.CLUBS);
		FOUR_CLUBS = new Card(Face.FOUR, Suit.CLUBS);
		FIVE_CLUBS = new Card(Face.FIVE, Suit.CLUBS);
		SIX_CLUBS = new Card(Face.SIX, Suit.CLUBS);
		SEVEN_CLUBS = new Card(Face.SEVEN, Suit.CLUBS);
		EIGHT_CLUBS = new Card(Face.EIGHT, Suit.CLUBS);
		NINE_CLUBS = new Card(Face.NINE, Suit.CLUBS);
		TEN_CLUBS = new Card(Face.TEN, Suit.CLUBS);
		JACK_CLUBS = new Card(Face.JACK, Suit.CLUBS);
		QUEEN_CLUBS = new Card(Face.QUEEN, Suit.CLUBS);
		KING_CLUBS = new Card(Face.KING, Suit.CLUBS);
		ACE_CLUBS = new Card(Face.ACE, Suit.CLUBS);

		TWO_DIAMONDS = new Card(Face.TWO, Suit.DIAMONDS);
		THREE_DIAMONDS = new Card(Face.THREE, Suit.DIAMONDS);
		FOUR_DIAMONDS = new Card(Face.FOUR, Suit.DIAMONDS);
		FIVE_DIAMONDS = new Card(Face.FIVE, Suit.DIAMONDS);
		SIX_DIAMONDS = new Card(Face.SIX, Suit.DIAMONDS);
		SEVEN_DIAMONDS = new Card(Face.SEVEN, Suit.DIAMONDS);
		EIGHT_DIAMONDS = new Card(Face.EIGHT, Suit.DIAMONDS);
		NINE_DIAMONDS = new Card(Face.NINE, Suit.DIAMONDS);
		TEN_DIAMONDS = new Card(Face.TEN, Suit.DIAMONDS);
		JACK_DIAMONDS = new Card(Face.JACK, Suit.DIAMONDS);
		QUEEN_DIAMONDS = new Card(Face.QUEEN, Suit.DIAMONDS);
		KING_DIAMONDS = new Card(Face.KING, Suit.DIAMONDS);
		ACE_DIAMONDS = new Card(Face.ACE, Suit.DIAMONDS);

		// Rows: spades, hearts, clubs, diamonds; columns by face from two to ace
		CARDS_BY_SUIT = new Card[][] {
				{ TWO_SPADES, THREE_SPADES, FOUR_SPADES, FIVE_SPADES, SIX_SPADES, SEVEN_SPADES, EIGHT_SPADES,
						NINE_SPADES, TEN_SPADES, JACK_SPADES, QUEEN_SPADES, KING_SPADES, ACE_SPADES },
				{ TWO_HEARTS, THREE_HEARTS, FOUR_HEARTS, FIVE_HEARTS, SIX_HEARTS, SEVEN_HEARTS, EIGHT_HEARTS,
						NINE_HEARTS, TEN_HEARTS, JACK_HEARTS, QUEEN_HEARTS, KING_HEARTS, ACE_HEARTS },
				{ TWO_CLUBS, THREE_CLUBS, FOUR_CLUBS, FIVE_CLUBS, SIX_CLUBS, SEVEN_CLUBS, EIGHT_CLUBS,
						NINE_CLUBS, TEN_CLUBS, JACK_CLUBS, QUEEN_CLUBS, KING_CLUBS, ACE_CLUBS },
				{ TWO_DIAMONDS, THREE_DIAMONDS, FOUR_DIAMONDS, FIVE_DIAMONDS, SIX_DIAMONDS, SEVEN_DIAMONDS,
						EIGHT_DIAMONDS, NINE_DIAMONDS, TEN_DIAMONDS, JACK_DIAMONDS, QUEEN_DIAMONDS,
						KING_DIAMONDS, ACE_DIAMONDS } };
	}

}
