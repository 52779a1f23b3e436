package recurrence;

/**
 * Packs a repeat rule into one int: the type ordinal in bits 0-2, the interval in 3-8, a weekday
 * mask in 9-15 and the count in 16-25. Getters mask and shift out a field, and setters replace one
 * field while keeping the rest, so equals and hashCode depend on bits alone.
 */
public final class RepeatRule {

	private int bits;


	public RepeatRule(int bits) {
		this.bits = bits;
	}


	public RepeatRule(RepeatType type, int interval, int count, int startDay) {
		// setType must run first because it clears the weekdays and sets startDay, and setDaySet
		// throws for non-weekly types.
		setType(type, startDay);
		setInterval(interval);
		setCount(count);
	}


	public int getBits() {
		return bits;
	}


	public int getCount() {
		return (bits & 0b00000011111111110000000000000000) >> 16;
	}


	public int getInterval() {
		return (bits & 0b00000000000000000000000111111000) >> 3;
	}


	public RepeatType getType() {
		// A low-bit value of 4 to 7 has no RepeatType and makes the index throw.
		return RepeatType.values()[bits & 0b00000000000000000000000000000111];
	}


	@Override
	public boolean equals(Object obj) {
		if (super.equals(obj)) {
			return true;
		}

		if (!(obj instanceof RepeatRule)) {
			return false;
		}

		return ((RepeatRule) obj).bits == bits;
	}


	public boolean isDaySet(int day) {
		int weekdaybits = (bits & 0b00000000000000001111111000000000) >> 9;
		// day uses Calendar numbering: Calendar.MONDAY is 2, so mask is 0b10 and reads bit 10 of
		// bits.
		int mask = 1 << (day - 1);
		return (weekdaybits & mask) != 0;
	}


	/**
	 * count must lie in 0..1023 to stay within its field.
	 */
	public void setCount(int count) {
		bits = (count << 16) | (bits & 0b11111100000000001111111111111111);
	}


	@Override
	public int hashCode() {
		return bits;
	}


	/**
	 * interval must lie in 0..63 to stay within its six-bit field.
	 */
	public void setInterval(int interval) {
		bits = (interval << 3) | (bits & 0b11111111111111111111111000000111);
	}


	public void setType(RepeatType type, int startDay) {
		bits &= 0b11111111111111111111111111111000;
		bits |= type.ordinal();

		// Clears week days.
		bits &= 0b11111111111111110000000111111111;

		if (type == RepeatType.WEEK) {
			setDaySet(startDay, true);
		}
	}


	public void setDaySet(int day, boolean set) {
		if (getType() != RepeatType.WEEK) {
			throw new IllegalStateException("Not allowed in repeat type: " + getType());
		}

		int mask = 1 << (day - 1);

		if (set) {
			bits = (bits | (mask << 9));
		} else {
			bits = (bits & ~(mask << 9));
		}
	}


	public static RepeatRule fromNullableInt(Integer flags) {
		return flags != null ? new RepeatRule(flags) : null;
	}


	public static Integer toNullableInt(RepeatRule rule) {
		return rule != null ? rule.getBits() : null;
	}

}
