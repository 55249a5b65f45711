/*
 * Parsed version of the software, such as "1.37.6": dot-separated non-negative numbers. Versions
 * compare part by part as numbers, and a missing part counts as 0, so "1.37" equals "1.37.0".
 */
package org.fenrenex.util;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Arrays;

public class SoftwareVersion implements Serializable {

	private static final long serialVersionUID = 2318096263514517208L;

	private final int[] parts;

	/**
	 * @throws ParseException
	 *             when the text is null or empty, or a part is empty, not made of digits or too
	 *             large for an int
	 */
	public SoftwareVersion(String version) throws ParseException {
		if (version == null) {
			throw new ParseException("no version", 0);
		}
		final String[] texts = version.split("\\.", -1);
		parts = new int[texts.length];
		int offset = 0;
		for (int i = 0; i < texts.length; i++) {
			final String text = texts[i];
			if (text.isEmpty()) {
				throw new ParseException("empty part in version: " + version, offset);
			}
			for (int k = 0; k < text.length(); k++) {
				if (text.charAt(k) < '0' || text.charAt(k) > '9') {
					throw new ParseException("not a number in version: " + version, offset + k);
				}
			}
			try {
				parts[i] = Integer.parseInt(text);
			} catch (NumberFormatException e) {
				throw new ParseException("number too large in version: " + version, offset);
			}
			offset += text.length() + 1;
		}
	}

	/**
	 * Negative when this version is older than other, 0 when they are the same and positive when
	 * this one is newer.
	 */
	public int compareWith(SoftwareVersion other) {
		final int n = Math.max(parts.length, other.parts.length);
		for (int i = 0; i < n; i++) {
			final int result = Integer.compare(part(i), other.part(i));
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	private int part(int i) {
		return (i < parts.length) ? parts[i] : 0;
	}

	/**
	 * Length of parts without the trailing zeros, which do not change the version.
	 */
	private int significantLength() {
		int n = parts.length;
		while (n > 0 && parts[n - 1] == 0) {
			n--;
		}
		return n;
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
		return compareWith((SoftwareVersion) obj) == 0;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(Arrays.copyOf(parts, significantLength()));
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append('.');
			}
			sb.append(parts[i]);
		}
		return sb.toString();
	}
}
