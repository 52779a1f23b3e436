/*
 * Records which days of each month of one year are marked, as twelve int masks, and bitFor maps a
 * day number to its bit. getFlags and setFlags route a month number 1 to 12 to its field. addFlag
 * and removeFlag build on them with a read, change one bit, then write. equals and hashCode cover
 * every field, so instances can act as values in sets and maps.
 */
package app.events.update;

import app.util.Asserts;

import java.util.Objects;

/**
 * Holds one int bitmask per month, where bit (day - 1) marks that day. For example, day 5 is value
 * 16. year, rowId and parentId are carried alongside.
 */
public class EventDates {
	/**
	 * Leaves every field at its default: null ids, year 0 and all masks 0, so isEmpty is true.
	 */
	public EventDates(){
	}

	/**
	 * rowId stays null until set, and every mask starts at 0.
	 */
	public EventDates(Long parentId, int year){
		this.parentId = parentId;
		this.year = year;
	}

	/**
	 * An invalid month makes addFlag throw IllegalArgumentException, which is reported here with
	 * year, month and day. An out-of-range day does not throw.
	 */
	public EventDates(Long parentId, int year, int month, int day){
		this.parentId = parentId;
		this.year = year;
		try{
			this.addFlag(month, day);
		}
		catch(IllegalArgumentException e){
			Asserts.logAndThrow(e, "201908282105:1 y=", year, " m=", month, " d=", day);
		}
	}

	/**
	 * No range check is done. Java masks the shift count to five bits, so day 0 gives 1 << 31
	 * (Integer.MIN_VALUE) and 33 gives 1.
	 */
	public static int bitFor(int day){
		return 1 << (day - 1);
	}

	/**
	 * month must be 1 to 12, and other values go to Asserts.logAndThrow. flags replaces the
	 * month's whole mask.
	 */
	public final void setFlags(int month, int flags){
		// Every month case returns, so only the default reaches the break.
		switch(month){
			case 1:{
				this.monthFlags1 = flags;
				return;
			}
			case 2:{
				this.monthFlags2 = flags;
				return;
			}
			case 3:{
				this.monthFlags3 = flags;
				return;
			}
			case 4:{
				this.monthFlags4 = flags;
				return;
			}
			case 5:{
				this.monthFlags5 = flags;
				return;
			}
			case 6:{
				this.monthFlags6 = flags;
				return;
			}
			case 7:{
				this.monthFlags7 = flags;
				return;
			}
			case 8:{
				this.monthFlags8 = flags;
				return;
			}
			case 9:{
				this.monthFlags9 = flags;
				return;
			}
			case 10:{
				this.monthFlags10 = flags;
				return;
			}
			case 11:{
				this.monthFlags11 = flags;
				return;
			}
			case 12:{
				this.monthFlags12 = flags;
				return;
			}
			default: {
				Asserts.logAndThrow(new IllegalArgumentException(Integer.toString(month)));
			}
			break;
		}
	}

	/**
	 * Returns the mask for month 1 to 12, and any other month goes to Asserts.logAndThrow.
	 */
	public final int getFlags(int month){
		switch(month){
			case 1:{
				return this.monthFlags1;
			}
			case 2:{
				return this.monthFlags2;
			}
			case 3:{
				return this.monthFlags3;
			}
			case 4:{
				return this.monthFlags4;
			}
			case 5:{
				return this.monthFlags5;
			}
			case 6:{
				return this.monthFlags6;
			}
			case 7:{
				return this.monthFlags7;
			}
			case 8:{
				return this.monthFlags8;
			}
			case 9:{
				return this.monthFlags9;
			}
			case 10:{
				return this.monthFlags10;
			}
			case 11:{
				return this.monthFlags11;
			}
			case 12:{
				return this.monthFlags12;
			}
			default: {
				// The result of logAndThrow is cast to Integer to satisfy the int return type.
				return (Integer) Asserts.logAndThrow(new IllegalArgumentException(Integer.toString(month)));
			}
		}
	}

	/**
	 * day is a 1-based day number, not a mask. For example, addFlag(3, 5) ORs 16 into monthFlags3,
	 * leaving other days set.
	 */
	public final void addFlag(int month, int day){
		// Reading first means an invalid month fails in getFlags, before anything is written.
		int flags = this.getFlags(month);
		// OR leaves the mask unchanged when the day is already set.
		this.setFlags(month, bitFor(day) | flags);
	}

	/**
	 * Clears only that day's bit, and the month's other days stay as they were.
	 */
	public final void removeFlag(int month, int day){
		int flags = this.getFlags(month);
		// With monthFlags3 = 22 (days 2, 3 and 5), removeFlag(3, 5) gives ~16 & 22 = 6, so days 2
		// and 3 stay set.
		this.setFlags(month, ~bitFor(day) & flags);
	}

	/**
	 * This checks the twelve masks only. year, rowId and parentId are ignored here, although
	 * equals uses them.
	 */
	public boolean isEmpty(){
		return this.monthFlags1 == 0 && this.monthFlags2 == 0 && this.monthFlags3 == 0 && this.monthFlags4 == 0 && this.monthFlags5 == 0 && this.monthFlags6 == 0 && this.monthFlags7 == 0 && this.monthFlags8 == 0 && this.monthFlags9 == 0 && this.monthFlags10 == 0 && this.monthFlags11 == 0 && this.monthFlags12 == 0;
	}

	@Override
	public boolean equals(Object object){
		if(this == object){
			return true;
		}
		if(object == null || this.getClass() != object.getClass()){
			return false;
		}
		EventDates eventDates = (EventDates) object;
		// rowId is part of equality, so an instance with a null rowId never equals one carrying a
		// rowId, even with identical flags.
		return this.year == eventDates.year && this.monthFlags1 == eventDates.monthFlags1 && this.monthFlags2 == eventDates.monthFlags2 && this.monthFlags3 == eventDates.monthFlags3 && this.monthFlags4 == eventDates.monthFlags4 && this.monthFlags5 == eventDates.monthFlags5 && this.monthFlags6 == eventDates.monthFlags6 && this.monthFlags7 == eventDates.monthFlags7 && this.monthFlags8 == eventDates.monthFlags8 && this.monthFlags9 == eventDates.monthFlags9 && this.monthFlags10 == eventDates.monthFlags10 && this.monthFlags11 == eventDates.monthFlags11 && this.monthFlags12 == eventDates.monthFlags12 && Objects.equals(this.rowId, eventDates.rowId) && Objects.equals(this.parentId, eventDates.parentId);
	}

	@Override
	public int hashCode(){
		// This combines the same fields equals compares, in the same 31-multiplier pattern, so
		// equal objects hash equally.
		int result = ((((((((((((this.rowId != null ? this.rowId.hashCode() : 0) * 31) + ((this.parentId != null) ? this.parentId.hashCode() : 0)) * 31) + this.year) * 31) + this.monthFlags1) * 31) + this.monthFlags2) * 31) + this.monthFlags3) * 31) + this.monthFlags4;
		return (((((((result * 31 + this.monthFlags5) * 31 + this.monthFlags6) * 31 + this.monthFlags7) * 31 + this.monthFlags8) * 31 + this.monthFlags9) * 31 + this.monthFlags10) * 31 + this.monthFlags11) * 31 + this.monthFlags12;
	}

	public Long parentId;
	public int year;
	/**
	 * monthFlagsN is month N's mask, and a 31-day month uses bits 0 to 30.
	 */
	public int monthFlags1;
	public int monthFlags2;
	public int monthFlags3;
	public int monthFlags4;
	public int monthFlags5;
	public int monthFlags6;
	public int monthFlags7;
	public int monthFlags8;
	public int monthFlags9;
	public int monthFlags10;
	public int monthFlags11;
	public int monthFlags12;
	public Long rowId;
}
