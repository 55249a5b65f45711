/*
 * Mutable list of cards with parsing, formatting, filtering and shuffling helpers. formatCards and
 * the String constructor share one space-separated text form, with null written as '..' and read
 * back as null through Card.parse.
 */
package org.fenrenex.card;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.fenrenex.util.RandomGenerator;

public class Cards extends ArrayList<Card> {

	private static final long serialVersionUID = 8658397037201736268L;

	/**
	 * The rest counter puts a space after every card but the last: [UNKNOWN, null, FACE_DOWN]
	 * counts rest down 3, 2, 1 and gives '?? .. **'.
	 */
	public static String formatCards(Collection<Card> cards) {
		StringBuilder sb = new StringBuilder();
		int rest = cards.size();
		for (Card c : cards) {
			if (c == null) {
				sb.append("..");
			} else {
				sb.append(c);
			}
			
			if (rest > 1) {
				rest--;
				sb.append(' ');
			}
		}
		return sb.toString();
	}
	
	/**
	 * Builds new Card objects in Suit then Face value order rather than reusing the shared
	 * constants.
	 */
	public static Cards orderedDeck() {
		final Cards deck = new Cards();
		for (final Suit suit : Suit.values()) {
			for (final Face face : Face.values()) {
				deck.add(new Card(face,suit));
			}
		}
		return deck;
	}
	
	public Cards() {
	}
	
	public Cards(String deckDescription) {
		StringTokenizer st = new StringTokenizer(deckDescription);
		while (st.hasMoreTokens()) {
			add(Card.parse(st.nextToken()));
		}
	}
	
	public Cards(List<Card> cards) {
		super(cards.size());
		this.addAll(cards);
	}
	
	public void addCard(Card card) {
		add(card);
	}

	/**
	 * Counts how many cards of the designated suit are in the list.
	 */
	public int countBySuit(final Suit suit) {
		int count = 0;
		for (final Card card : this) {
			if (card.getSuit() == suit) {
				++count;
			}
		}
		return count;
	}


	public Card getCard(int i) {
		return get(i);
	}

	/** Gives a list of the cards with a certain face. */
	public Cards getCardsWithFace(final Face face) {
		final Cards ofFace = new Cards();
		for (final Card card : this) {
			// Special cards have a null face, so they are skipped before getFace().equals is
			// called.
			if (!card.isFaceDown() && !card.isSpecial() && card.getFace().equals(face)) {
				ofFace.add(card);
			}
		}
		return ofFace;
	}
	
	public Cards getCardsWithFaces(final EnumSet<Face> faces) {
		final Cards ofFace = new Cards();
		for (final Card card : this) {
			// A special card's null face makes EnumSet.contains return false, so such cards are
			// never included.
			if (faces.contains(card.getFace())) {
				ofFace.add(card);
			}
		}
		return ofFace;
	}

	public Cards faceDownCards() {
		final Cards faceDownCards = new Cards();

		for (final Card card : this) {
			if (card.isFaceDown()) {
				faceDownCards.add(card);
			}
		}

		return faceDownCards;
	}

	public Cards getJokers() {
		final Cards jokers = new Cards();

		for (final Card card : this) {
			if (card.isJoker()) {
				jokers.add(card);
			}
		}

		return jokers;
	}

	public Card getRandomCard(RandomGenerator generator) {
		int numCards = size();
		if (numCards == 0) {
			return null;
		} else {
			return getCard(generator.nextInt(numCards));
		}
	}
	
	public Card removeCard(int i) {
		return remove(i);
	}
	public void removeCardsWithFace(Face face) {
		for(final Iterator<Card> i=iterator();i.hasNext();) {
			// Compared with ==, so a special card is removed only when face is null; iterator
			// removal keeps the loop valid while the list shrinks.
			if(i.next().getFace()==face)
				i.remove();
		}
	}
	public void setCards(Cards other) {
		clear();
		addAll(other);
	}
	
	public void setCardArray(Card[] cards) {
		clear();
		addAll(Arrays.asList(cards));
	}

	/**
	 * Shuffle the cards.
	 */
	public void shuffle(RandomGenerator generator) {
		// Each i swaps with j = i + nextInt(max - i), so with max 3 the draws are nextInt(3) then
		// 1 + nextInt(2); the last slot needs no draw, and lists of 0 or 1 cards stay unchanged.
		int max = size();
		for (int i = 0; i < max - 1; i++) {
			int j = i + generator.nextInt(max - i);
			Card swap = get(j);
			set(j, get(i));
			set(i, swap);
		}
	}

	@Override
	public String toString() {
		return formatCards(this);
	}
}
