/*
 * Name of one card collection on the table, such as "discard" or "stock". Two ids with the same
 * name are equal, so an id can serve as a key.
 */
package org.fenrenex.card;

import java.io.Serializable;

public final class CardCollectionId implements Serializable {

	private static final long serialVersionUID = 4470781352287514043L;

	private final String name;

	public CardCollectionId(String name) {
		this.name = name;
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
		final CardCollectionId other = (CardCollectionId) obj;
		if (name == null) {
			return other.name == null;
		}
		return name.equals(other.name);
	}

	@Override
	public int hashCode() {
		return (name == null) ? 0 : name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
