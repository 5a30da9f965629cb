package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.data.LanguageDefaultConstants;

import org.json.JSONObject;

import java.util.Date;

/**
 * An event: a start and an end date, an address with its coordinates, a phone number, a website
 * (the item's url) and a description (the item's content). Events sort by start date.
 *
 * JSON keys (besides GBItem's): "endDate" ("yyyy-MM-dd HH:mm:ss"), "address", "phone",
 * "latitude", "longitude" (numbers or texts; "0" means no place).
 */
public class GBEvent extends GBItem implements Comparable<GBEvent> {

	private static final String TAG = "GBEvent";

	private String mEndDate;
	private String mAddress;
	private String mPhoneNumber;
	private String mLatitude;
	private String mLongitude;

	/**
	 * TYPE_EVENT is kept only when the json has no "type".
	 */
	public GBEvent(JSONObject json) {
		super(json, GBItemsConstants.TYPE_EVENT);
		if (json != null) {
			mEndDate = optString(json, "endDate");
			mAddress = optString(json, "address");
			mPhoneNumber = optString(json, "phone");
			mLatitude = optString(json, "latitude");
			mLongitude = optString(json, "longitude");
		}
	}

	/**
	 * Same order as writeToParcel, after GBItem's fields; reordering either side corrupts the
	 * parcel.
	 */
	protected GBEvent(Parcel in) {
		super(in);
		mEndDate = in.readString();
		mAddress = in.readString();
		mPhoneNumber = in.readString();
		mLatitude = in.readString();
		mLongitude = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mEndDate);
		dest.writeString(mAddress);
		dest.writeString(mPhoneNumber);
		dest.writeString(mLatitude);
		dest.writeString(mLongitude);
	}

	public static final Parcelable.Creator<GBEvent> CREATOR = new Parcelable.Creator<GBEvent>() {
		@Override
		public GBEvent createFromParcel(Parcel in) {
			return new GBEvent(in);
		}

		@Override
		public GBEvent[] newArray(int size) {
			return new GBEvent[size];
		}
	};

	/**
	 * The end date as the server wrote it ("yyyy-MM-dd HH:mm:ss"); the start date when the event
	 * has no end date, so such an event ends when it starts.
	 */
	public String getEndDate() {
		return mEndDate != null ? mEndDate : mDate;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	/**
	 * The phone number as a "tel:" url, keeping only its digits and a leading '+'
	 * ("+33 1 23-45" gives "tel:+3312345"); null when the event has no phone number.
	 */
	public String getPhoneNumberUrl() {
		if (mPhoneNumber == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("tel:");
		for (int i = 0; i < mPhoneNumber.length(); i++) {
			char c = mPhoneNumber.charAt(i);
			// A '+' is kept only while nothing follows "tel:" yet, so a '+' after a digit is
			// dropped: "(01) +23" gives "tel:0123". No digit at all gives "tel:".
			if (Character.isDigit(c) || (c == '+' && sb.length() == 4)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public String getLatitude() {
		return mLatitude;
	}

	public String getLongitude() {
		return mLongitude;
	}

	/**
	 * The day the event belongs to in the list, which groups events by it: "Today" for an event
	 * of today or one that started before today and is not over yet, "Tomorrow", "Yesterday",
	 * otherwise the long start date ("Monday, May 12 2025"). "" when the start date cannot be read.
	 */
	public String getWhenString() {
		Date start = parseDate(mDate);
		if (start == null) {
			return "";
		}
		// An event that started on an earlier day still reads "Today" while its end is not past.
		// An event from yesterday 22:00 to today 02:00, seen at 01:00, is "Today". An unreadable
		// end date reads as the epoch, so it counts as over.
		int days = daysFromToday(start);
		if (days < 0 && !getDateObject(getEndDate()).before(new Date())) {
			days = 0;
		}
		// Days further than one away, in either direction, fall through to the long start date.
		if (days == 0) {
			return LanguageDefaultConstants.DEFAULT_CETAITQUAND_13;
		} else if (days == 1) {
			return LanguageDefaultConstants.DEFAULT_CETAITQUAND_14;
		} else if (days == -1) {
			return LanguageDefaultConstants.DEFAULT_CETAITQUAND_7;
		}
		return formatDate(start, LanguageDefaultConstants.DEFAULT_GB_DATETXT1);
	}

	/**
	 * The dates of the event as one line (the DATE_PERIOD texts, long dates and 12-hour times):
	 * "Monday, May 12 2025 08:00 PM" without an end date (or with the same end),
	 * "From Monday, May 12 2025 08:00 PM to 10:30 PM" when it ends the same day,
	 * "From Monday, May 12 2025 08:00 PM to Tuesday, May 13 2025 02:00 AM" otherwise.
	 * "" when the start date cannot be read.
	 */
	public String getDates() {
		Date start = parseDate(mDate);
		if (start == null) {
			return "";
		}
		String dateFormat = LanguageDefaultConstants.DEFAULT_GB_DATETXT1;
		String hourFormat = LanguageDefaultConstants.DEFAULT_GB_DATEHOUR;
		String startDate = formatDate(start, dateFormat);
		String startHour = formatDate(start, hourFormat);
		Date end = parseDate(mEndDate);
		// An end equal to or before the start is shown as if there were no end.
		if (end == null || !end.after(start)) {
			return LanguageDefaultConstants.DEFAULT_DATE_PERIOD_5.replace("[DATE]", startDate).replace("[HEURE]", startHour);
		}
		String from = LanguageDefaultConstants.DEFAULT_DATE_PERIOD_1.replace("[DATE]", startDate).replace("[HEURE]", startHour);
		String endDate = formatDate(end, dateFormat);
		String endHour = formatDate(end, hourFormat);
		String to;
		// The same day is judged by comparing the formatted long dates, not the date objects.
		if (endDate.equals(startDate)) {
			to = LanguageDefaultConstants.DEFAULT_DATE_PERIOD_4.replace("[HEURE]", endHour);
		} else {
			to = LanguageDefaultConstants.DEFAULT_DATE_PERIOD_2.replace("[DATE]", endDate).replace("[HEURE]", endHour);
		}
		return from + " " + to;
	}

	/**
	 * By start date, then by end date; an unreadable date comes first.
	 */
	@Override
	public int compareTo(GBEvent another) {
		// getDateObject turns an unreadable date into the epoch, which puts it first. Events with
		// no end date compare their start twice, since getEndDate falls back to it.
		int result = getDateObject(getDate()).compareTo(another.getDateObject(another.getDate()));
		if (result == 0) {
			result = getDateObject(getEndDate()).compareTo(another.getDateObject(another.getEndDate()));
		}
		return result;
	}
}
