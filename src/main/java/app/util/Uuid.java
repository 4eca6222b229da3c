package app.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.security.SecureRandom;

public final class Uuid implements Serializable, Comparable<Uuid> {
	public static final long serialVersionUID = -4856846361193249489L;
	public static SecureRandom RANDOM;
	public long mostSignificantBits, leastSignificantBits;
	/**
	 * Derived fields are transient and are always rebuilt by computeFields, both in the
	 * constructor and after deserialization.
	 */
	public transient int hash, variant, version;
	public transient long timestamp, node;
	public transient int clockSequence;

	/**
	 * Construct a new {@code Uuid} instance from the two most and least
	 * significant 64 bit values specified.
	 * 
	 * @param mostSigBits
	 *            The most significant bits of the {@code Uuid}
	 * @param leastSigBits
	 *            The least significant bits of the {@code Uuid}
	 * 
	 */
	public Uuid(long mostSigBits, long leastSigBits) {
		mostSignificantBits = mostSigBits;
		leastSignificantBits = leastSigBits;
		computeFields();
	}

	/**
	 * Return the {@code Uuid} instance for the given UUID string.
	 * 
	 * @param uuid
	 *            A string representation for a {@code Uuid}.
	 * 
	 * @return uuid A {@code Uuid} instance created from {@code uuid}.
	 * 
	 * @throws IllegalArgumentException
	 *             if {@code uuid} does not represent a valid {@code Uuid}.
	 * @throws NullPointerException
	 *             if {@code uuid} is {@code null}.
	 */
	public static Uuid fromString(String uuid) {
		if (uuid == null)
			throw new NullPointerException("uuid == null");
		int[] dashPositions = new int[5];
		int index = 0;
		// Starting at 1 lets the loop begin. A dash at position 0 also ends it early and the
		// string is rejected.
		int lastIndex = 1;
		int currentIndex = 0;
		// exactly four dashes are expected, so the fifth search must fail
		for (; index < dashPositions.length && lastIndex > 0; index++) {
			dashPositions[index] = uuid.indexOf("-", currentIndex);
			lastIndex = dashPositions[index];
			currentIndex = dashPositions[index] + 1;
		}
		// Fewer than four dashes stop the loop before five searches; more than four leave
		// lastIndex positive. Both are rejected.
		if (index != dashPositions.length || lastIndex != -1)
			throw new IllegalArgumentException("Invalid UUID: " + uuid);
		// The 8-4-4 groups fill the most significant bits and the 4-12 groups the least, e.g.
		// "00000000-0000-1000-8000-000000000001" gives msb 0x1000 and lsb 0x8000000000000001L.
		long mostSignificantBits = Long.parseLong(uuid.substring(0, dashPositions[0]), 16);
		mostSignificantBits <<= 16;
		mostSignificantBits |= Long.parseLong(uuid.substring(dashPositions[0] + 1, dashPositions[1]), 16);
		mostSignificantBits <<= 16;
		mostSignificantBits |= Long.parseLong(uuid.substring(dashPositions[1] + 1, dashPositions[2]), 16);

		long leastSignificantBits = Long.parseLong(uuid.substring(dashPositions[2] + 1, dashPositions[3]), 16);
		// The shift by 48 leaves room for the 12 hex digits of the last group.
		leastSignificantBits <<= 48;
		leastSignificantBits |= Long.parseLong(uuid.substring(dashPositions[3] + 1), 16);
		return new Uuid(mostSignificantBits, leastSignificantBits);
	}

	private void computeFields() {
		long mlong = mostSignificantBits;
		long llong = leastSignificantBits;
		// Folds both halves into 32 bits, so equal bits always give equal hashes, as equals
		// requires.
		hash = (int) (llong ^ (llong >>> 32)) ^ (int) (mlong ^ (mlong >>> 32));
		// Variant from the top bits of lsb: 0xx gives 0, 10x gives 2, 110 gives 6 and 111 gives 7.
		if ((llong & 0x8000000000000000L) == 0)
			variant = 0;
		else if ((llong & 0x4000000000000000L) != 0)
			variant = (int) ((llong & 0xE000000000000000L) >>> 61);
		else
			variant = 2;
		// Version is bits 12 to 15 of msb, e.g. msb 0x1000 gives version 1.
		version = (int) ((mostSignificantBits & (long) 0xF000) >>> 12);
		// Time fields are filled for variant 2 or version 1, but the accessors allow only version
		// 1. time_hi moves to bits 48–59, time_mid to bits 32–47, and time_low to bits 0–31.
		if (variant == 2 || version == 1) {
			timestamp = ((mostSignificantBits & (long) 0xFFFL) << 48)
					| ((mostSignificantBits & (long) 0xFFFF0000L) << 16)
					| ((mostSignificantBits & (long) 0xFFFFFFFF00000000L) >>> 32);
			// The 14-bit clock sequence sits in bits 48 to 61; the two variant bits above it are
			// excluded.
			clockSequence = (int) ((leastSignificantBits & 0x3FFF000000000000L) >>> 48);
			node = leastSignificantBits & 0x0000FFFFFFFFFFFFL;
		}

	}

	/**
	 * Answer the least significant 64 bits of this {@code Uuid} instance.
	 * 
	 * @return {@code long} The least significant bits of this {@code Uuid}
	 *         instance.
	 */
	public long getLeastSignificantBits() {
		return leastSignificantBits;
	}

	/**
	 * Answer the most significant 64 bits of this {@code Uuid} instance.
	 * 
	 * @return {@code long} The most significant bits of this {@code Uuid}
	 *         instance.
	 */
	public long getMostSignificantBits() {
		return mostSignificantBits;
	}

	/**
	 * @return {@code long} The node value encoded in this {@link Uuid}
	 * 
	 * @throws UnsupportedOperationException
	 *             If this {@link Uuid} is not a time-based {@link Uuid}
	 * 
	 */
	public long node() {
		if (version != 1)
			throw new UnsupportedOperationException();
		return node;
	}

	/**
	 * Answer the timestamp of this time-based {@code Uuid}, re-constructed
	 * from its parts in the most significant bits.
	 * 
	 * @return The timestamp contained in this {@code Uuid}.
	 * 
	 * @throws UnsupportedOperationException
	 *             If this {@code Uuid} is not a time-based {@code Uuid}
	 */

	public long timestamp() {
		if (version != 1)
			throw new UnsupportedOperationException();
		return timestamp;
	}

	/**
	 * Compare this {@code Uuid} instance to the specified {@code Uuid}
	 * instance. Two {@code Uuid}s are equal if their most and least
	 * significant bits are the same.
	 * 
	 * @param object
	 *            The {@code Uuid} to compare against.
	 * 
	 * @return {@code true} if both {@code Uuid}s are equal, {@code false}
	 *         otherwise.
	 */
	@Override
	public boolean equals(Object object) {
		if (object == null)
			return false;
		if (this == object)
			return true;
		if (!(object instanceof Uuid))
			return false;
		Uuid uuid = (Uuid) object;
		return (leastSignificantBits == uuid.leastSignificantBits && mostSignificantBits == uuid.mostSignificantBits);
	}

	/**
	 * Answer the variant type of this instance. Possible values are 0, 2, 6
	 * and 7.
	 * 
	 * @return The type of this {@code Uuid} instance.
	 */
	public int variant() {
		return variant;
	}

	/**
	 * Answer the version type of this instance, taken from bits 12 to 15 of
	 * the most significant bits.
	 * 
	 * @return The version of this {@code Uuid} instance.
	 */

	public int version() {
		return version;
	}

	/**
	 * Answers an integer hash code for the receiver. Objects which are equal
	 * (as per the equals(Object) method) answer the same value for this method.
	 * 
	 * @return The receiver's hash.
	 * 
	 * @see #equals
	 */
	@Override
	public int hashCode() {
		return hash;
	}

	/**
	 * Answer a string representation of the {@code Uuid}: five dash-separated
	 * groups of hex digits, for example 9d7bdc39-4caa-48cb-b0a5-ebe04094f232
	 * 
	 * @return A {@code String} representation of the {@code Uuid}.
	 */
	@Override
	public String toString() {
		// msb is padded to 16 hex digits, with dashes inserted at 8 and 13 and appended at 18. lsb
		// is then padded to 16 digits with a dash inserted at 23, giving 36 characters in the
		// 8-4-4-4-12 layout.
		StringBuilder builder = new StringBuilder(36);
		String mostSignificant = Long.toHexString(mostSignificantBits);
		if (mostSignificant.length() < 16) {
			int pad = 16 - mostSignificant.length();
			while (pad-- > 0) {
				builder.append('0');
			}
		}
		builder.append(mostSignificant);
		builder.insert(8, '-');
		builder.insert(13, '-');
		builder.append('-');
		String leastSignificant = Long.toHexString(leastSignificantBits);
		if (leastSignificant.length() < 16) {
			int pad = 16 - leastSignificant.length();
			while (pad-- > 0) {
				builder.append('0');
			}
		}
		builder.append(leastSignificant);
		builder.insert(23, '-');
		return builder.toString();
	}

	/**
	 * The value of this field represents the clock sequence value for this
	 * {@code Uuid}, taken from bits 48 to 61 of the least significant bits.
	 * 
	 * @return The clock sequence of this {@code Uuid}.
	 * 
	 * @throws UnsupportedOperationException
	 *             If this {@code Uuid} is not a time-based {@code Uuid}
	 */
	public int clockSequence() {
		if (version != 1)
			throw new UnsupportedOperationException();
		return clockSequence;
	}

	/**
	 * Compares the most significant bits first and then the least
	 * significant bits, both as signed values.
	 * 
	 * @param uuid
	 *            The {@code Uuid} to be compared to.
	 * 
	 * @return The value {@code 0} if {@code uuid} describes the same
	 *         {@code Uuid} as this {@code Uuid}; a value less than {@code 0} if
	 *         this {@code Uuid}is less than {@code uuid}; a value greater than
	 *         {@code 0} if this {@code Uuid} is greater than {@code uuid}.
	 * 
	 */
	@Override
	public int compareTo(Uuid uuid) {
		final int EQ = 0, LT = -1, GT = 1;
		if (uuid == this)
			return EQ;
		if (mostSignificantBits != uuid.mostSignificantBits) {
			// Signed comparison, so values with the top bit set sort before all others.
			return mostSignificantBits < uuid.mostSignificantBits ? LT : GT;
		} else if (leastSignificantBits != uuid.leastSignificantBits) {
			return leastSignificantBits < uuid.leastSignificantBits ? LT : GT;
		} else {
			return EQ;
		}
	}

	private void readObject(ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		// Without this, a deserialized instance would keep zero for hash, version and variant.
		computeFields();
	}

}
