/*
 * Position of one card on the table: the collection that holds it and the card's index there.
 * Used as the start and end of card animations; two spots with the same collection and index are
 * equal.
 */
package org.fenrenex.card;

import java.io.Serializable;

public final class CardSpot implements Serializable {

	private static final long serialVersionUID = -3018574166410093542L;

	private final CardCollectionId collectionId;

	private final int index;

	public CardSpot(CardCollectionId collectionId, int index) {
		this.collectionId = collectionId;
		this.index = index;
	}

	public CardCollectionId getCollectionId() {
		return collectionId;
	}

	public int getIndex() {
		return index;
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
		final CardSpot other = (CardSpot) obj;
		if (collectionId == null) {
			if (other.collectionId != null) {
				return false;
			}
		} else if (!collectionId.equals(other.collectionId)) {
			return false;
		}
		return index == other.index;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((collectionId == null) ? 0 : collectionId.hashCode());
		result = prime * result + index;
		return result;
	}
}
