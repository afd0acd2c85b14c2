/*
 * Holds one programme guide entry: channel, title, description, and start and stop both as the
 * text given and as epoch milliseconds. The text setters parse the text into milliseconds through
 * a calendar shared by all instances, and a parse that fails or meets "-000" clears the valid
 * flag. adjustTime goes the other way: it shifts the milliseconds and rewrites the text. Display
 * methods read hour and minute from fixed character positions of the text, chosen by whether it
 * holds " -" or "-", while duration, day and end checks use the milliseconds. Instances travel as
 * Parcelables and sort by start text.
 */
package app.iptv.data.model.stream;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import net.mivitia.smv.utility.Constants;

public class Programme implements Parcelable, Comparable<Programme> {
    /**
     * Shared by every instance and reused by parseDate2, so each parse overwrites the fields the
     * previous parse left behind.
     */
    private static GregorianCalendar utilityCalendar = new GregorianCalendar();;

	private String channel;
	private String start;
	private long startLong;
	private String stop;
	private long endLong;
	private String title;
	private String description;
	/**
	 * Only ever set to false, by the parse methods. It is not written to the parcel, so a copy
	 * made from a parcel starts valid again.
	 */
	private boolean valid = true;

	public static final Parcelable.Creator<Programme> CREATOR = new Parcelable.Creator<Programme>() {
		@Override
		public Programme createFromParcel(Parcel in) {
			return new Programme(in);
		}

		@Override
		public Programme[] newArray(int size) {
			return new Programme[size];
		}
	};

	/**
	 * Formats the hour and minute of a start or stop text. Hours 12 to 23 are marked PM, those
	 * above 12 reduced by 12; hour 0 shows as 12 AM. For example, "20240101183000 -0500"
	 * gives "06:30 PM" in 12-hour mode and "18:30" in 24-hour mode.
	 */
	private String getTime(String date) {
		// Text holding a second space is cut at the first space. With a single space the offset
		// stays, and a negative offset selects the " -" branch below; with no space the search
		// from index 0 finds nothing.
		if (date.indexOf(" ", date.indexOf(" ") + 1) > -1) {
			date = date.substring(0, date.indexOf(" "));
		}
		String hrStr = "";
		String minStr = "";
		int hr = 0;
		int min = 0;
		// Compact text, with or without a negative offset, holds hour and minute at positions
		// 8–11. The dashed form "yyyy-MM-dd-HH-mm" holds them at 11–12 and 14–15.
		if (date.indexOf(" -") > -1) {
			hrStr = date.substring(8, 10);
			minStr = date.substring(10, 12);
		} else if (date.indexOf("-") > -1) {
			hrStr = date.substring(11, 13);
			minStr = date.substring(14, 16);
		} else {
			hrStr = date.substring(8, 10);
			minStr = date.substring(10, 12);
		}
		hr = Integer.parseInt(hrStr);
		min = Integer.parseInt(minStr);
		if (!Constants.showTimeAs24Hour && hr >= 12) {
			hr = hr > 12 ? hr - 12 : hr;
			return String.format("%02d:%02d PM", hr, min);
		}
		return !Constants.showTimeAs24Hour ? String.format("%02d:%02d AM", hr == 0 ? 12 : hr,
				min) : String.format("%02d:%02d", hr, min);
	}

	public Programme() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
	 * other shifts every later field.
	 */
	public Programme(Parcel in) {
		channel = in.readString();
		start = in.readString();
		stop = in.readString();
		title = in.readString();
		description = in.readString();
		startLong = in.readLong();
		endLong = in.readLong();
	}

	public Programme(String channel, String start, String stop, String title,
			String description, long startLong, long endLong) {
		this.channel = channel;
		this.start = start;
		this.stop = stop;
		this.title = title;
		this.description = description;
		this.startLong = startLong;
		this.endLong = endLong;
	}

	public void adjustTime(int timeshift) {
		adjustTime(timeshift, new GregorianCalendar(), new GregorianCalendar());
	}

	/**
	 * Shifts both times by timeshift hours and rewrites start and stop in a text form chosen by
	 * start alone. The caller's calendars are overwritten, so a loop can reuse two calendars
	 * across many programmes. Date fields are read in each calendar's own time zone.
	 */
	public void adjustTime(int timeshift, GregorianCalendar cal, GregorianCalendar calEnd) {
		cal.setTimeInMillis(startLong);
		calEnd.setTimeInMillis(endLong);
		cal.add(Calendar.HOUR, timeshift);
		calEnd.add(Calendar.HOUR, timeshift);
		// Text with a negative offset is rewritten as compact yyyyMMddHHmm with no seconds or
		// offset, so a later call takes the last branch. For example, a start of 23:30 on 1 Jan
		// 2024 shifted by 2 becomes "202401020130".
		if (this.start.indexOf(" -") > -1) {
			start = "" + cal.get(Calendar.YEAR)
					+ (cal.get(Calendar.MONTH) + 1 < 10 ? "0" : "")
					+ (cal.get(Calendar.MONTH) + 1)
					+ (cal.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "")
					+ cal.get(Calendar.DAY_OF_MONTH)
					+ (cal.get(Calendar.HOUR_OF_DAY) < 10 ? "0" : "")
					+ cal.get(Calendar.HOUR_OF_DAY)
					+ (cal.get(Calendar.MINUTE) < 10 ? "0" : "")
					+ cal.get(Calendar.MINUTE);
			stop = "" + calEnd.get(Calendar.YEAR)
					+ (calEnd.get(Calendar.MONTH) + 1 < 10 ? "0" : "")
					+ (calEnd.get(Calendar.MONTH) + 1)
					+ (calEnd.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "")
					+ calEnd.get(Calendar.DAY_OF_MONTH)
					+ (calEnd.get(Calendar.HOUR_OF_DAY) < 10 ? "0" : "")
					+ calEnd.get(Calendar.HOUR_OF_DAY)
					+ (calEnd.get(Calendar.MINUTE) < 10 ? "0" : "")
					+ calEnd.get(Calendar.MINUTE);
		} else if (this.start.indexOf("-") > -1) {
			// Dashed text keeps its dashes, each field padded to two digits, e.g.
			// "2024-01-02-01-30".
			start = ""
					+ cal.get(Calendar.YEAR)
					+ "-"
					+ (cal.get(Calendar.MONTH) + 1 < 10 ? "0" : "")
					+ (cal.get(Calendar.MONTH) + 1)
					+ "-"
					+ (cal.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "")
					+ cal.get(Calendar.DAY_OF_MONTH)
					+ "-"
					+ (cal.get(Calendar.HOUR_OF_DAY) < 10 ? "0" : "")
					+ cal.get(Calendar.HOUR_OF_DAY)
					+ "-"
					+ (cal.get(Calendar.MINUTE) < 10 ? "0" : "")
					+ cal.get(Calendar.MINUTE);
			stop = ""
					+ calEnd.get(Calendar.YEAR)
					+ "-"
					+ (calEnd.get(Calendar.MONTH) + 1 < 10 ? "0" : "")
					+ (calEnd.get(Calendar.MONTH) + 1)
					+ "-"
					+ (calEnd.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "")
					+ calEnd.get(Calendar.DAY_OF_MONTH)
					+ "-"
					+ (calEnd.get(Calendar.HOUR_OF_DAY) < 10 ? "0" : "")
					+ calEnd.get(Calendar.HOUR_OF_DAY)
					+ "-"
					+ (calEnd.get(Calendar.MINUTE) < 10 ? "0" : "")
					+ calEnd.get(Calendar.MINUTE);
		} else {
			start = "" + cal.get(Calendar.YEAR)
					+ (cal.get(Calendar.MONTH) + 1 < 10 ? "0" : "")
					+ (cal.get(Calendar.MONTH) + 1)
					+ (cal.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "")
					+ cal.get(Calendar.DAY_OF_MONTH)
					+ (cal.get(Calendar.HOUR_OF_DAY) < 10 ? "0" : "")
					+ cal.get(Calendar.HOUR_OF_DAY)
					+ (cal.get(Calendar.MINUTE) < 10 ? "0" : "")
					+ cal.get(Calendar.MINUTE);
			stop = "" + calEnd.get(Calendar.YEAR)
					+ (calEnd.get(Calendar.MONTH) + 1 < 10 ? "0" : "")
					+ (calEnd.get(Calendar.MONTH) + 1)
					+ (calEnd.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "")
					+ calEnd.get(Calendar.DAY_OF_MONTH)
					+ (calEnd.get(Calendar.HOUR_OF_DAY) < 10 ? "0" : "")
					+ calEnd.get(Calendar.HOUR_OF_DAY)
					+ (calEnd.get(Calendar.MINUTE) < 10 ? "0" : "")
					+ calEnd.get(Calendar.MINUTE);
		}
		// The milliseconds are stored only after both texts were built from the shifted calendars.
		startLong = cal.getTimeInMillis();
		endLong = calEnd.getTimeInMillis();
	}

	@Override
	public int compareTo(Programme o) {
		// Compares start text character by character. Within one format the fixed-width,
		// zero-padded digits make this match time order, but texts in different formats do not
		// compare by time.
		return this.start.compareTo(o.start);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getChannel() {
		return channel;
	}

	public String getDescription() {
		return description;
	}

	public long getDuration() {
		// TimeUnit.convert truncates toward zero, so a span of 90.5 minutes gives 90.
		return TimeUnit.MINUTES.convert(
				getEndTimeLong() - getStartTimeLong(),
				TimeUnit.MILLISECONDS);
	}

	public String getEndTime() {
		return getTime(stop);
	}

	/**
	 * Mirrors getStartTime(boolean): with is12Hour it returns "hh:mm" without AM/PM, so hour 13
	 * becomes "01" and hour 0 "12".
	 */
	public String getEndTime(boolean is12Hour) {
		if (!is12Hour)
			return getEndTime();
		String time = stop;
		// Cutting at the first space drops any offset, so compact text always yields its hour at
		// 8–9. Hours 1 to 12 keep their text, so "12" stays "12".
		if (time.indexOf(" ") > -1) {
			time = time.substring(0, time.indexOf(" "));
		}
		String hrStr = "";
		String minStr = "";
		int hr = 0;
		if (time.indexOf("-") > -1) {
			hrStr = time.substring(11, 13);
			minStr = time.substring(14, 16);
		} else {
			hrStr = time.substring(8, 10);
			minStr = time.substring(10, 12);
		}
		try {
			hr = Integer.parseInt(hrStr);
			if (hr > 12)
				hrStr = String.format("%02d", hr - 12);
			else if (hr == 0)
				hrStr = "12";
		} catch (Exception ex) {
			// keep the hour text as it is if it is not a number
		}
		return String.format("%s:%s", hrStr, minStr);
	}

	public long getEndTimeLong() {
		return endLong;
	}

	public String getStart() {
		return start;
	}

	public String getStartDateAndTime() {
		// Both branches return "yyyy-MM-dd:HH-mm". Text with " -" fails the first test and is read
		// as compact. For example, "202401021830" and "2024-01-02-18-30" both give
		// "2024-01-02:18-30".
		if (start.indexOf("-") > -1 && start.indexOf(" -") < 0) {
			return String.format("%s:%s-%s", start.substring(0, 10),
					start.substring(11, 13), start.substring(14, 16));
		} else {
			return String.format("%s-%s-%s:%s-%s", start.substring(0, 4),
					start.substring(4, 6), start.substring(6, 8),
					start.substring(8, 10), start.substring(10, 12));
		}
	}

	public String getStartDay() {
		// Uses the default time zone, so the day follows the device's zone, not the offset in the
		// text.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startLong);
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			return "Sunday";
		case Calendar.MONDAY:
			return "Monday";
		case Calendar.TUESDAY:
			return "Tuesday";
		case Calendar.WEDNESDAY:
			return "Wednesday";
		case Calendar.THURSDAY:
			return "Thursday";
		case Calendar.FRIDAY:
			return "Friday";
		case Calendar.SATURDAY:
			return "Saturday";
		}
		return null;
	}

	public String getStartTime() {
		return getTime(start);
	}

	/** With is12Hour set, returns the start time in 12-hour form without AM/PM. */
	public String getStartTime(boolean is12Hour) {
		if (!is12Hour)
			return getStartTime();
		// Same position rules as getEndTime(boolean), applied to start.
		String time = start;
		if (time.indexOf(" ") > -1) {
			time = time.substring(0, time.indexOf(" "));
		}
		String hrStr = "";
		String minStr = "";
		int hr = 0;
		if (time.indexOf("-") > -1) {
			hrStr = time.substring(11, 13);
			minStr = time.substring(14, 16);
		} else {
			hrStr = time.substring(8, 10);
			minStr = time.substring(10, 12);
		}
		try {
			hr = Integer.parseInt(hrStr);
			if (hr > 12)
				hrStr = String.format("%02d", hr - 12);
			else if (hr == 0)
				hrStr = "12";
		} catch (Exception ex) {
			// keep the hour text as it is if it is not a number
		}
		return String.format("%s:%s", hrStr, minStr);
	}

	public long getStartTimeLong() {
		return startLong;
	}

	public String getStop() {
		return stop;
	}

	/**
	 * Gives the same truncated minute count as getDuration, as text. An end before the start gives
	 * a negative number such as "-30".
	 */
	public String getTimeElapsed() {
		GregorianCalendar calendarStart = new GregorianCalendar();
		calendarStart.setTimeInMillis(this.startLong);
		GregorianCalendar calendarEnd = new GregorianCalendar();
		calendarEnd.setTimeInMillis(this.endLong);
		return String.format("%s",
				(TimeUnit.MINUTES.convert(
						calendarEnd.getTimeInMillis()
								- calendarStart.getTimeInMillis(),
						TimeUnit.MILLISECONDS)));
	}

	public String getTitle() {
		return title;
	}

	public boolean hasEndTimePassed() {
		// The test is strictly later than the end, so at the exact end millisecond the programme
		// still counts as running.
		Long currentDate = new GregorianCalendar().getTimeInMillis();
		return currentDate > endLong;
	}

	public boolean isValid() {
		return valid;
	}

	/**
	 * Splits the text into day, zero-based month, year, hour and minute, in that order, using the
	 * same positions as parseDate2. Text starting with "-000", or text that fails to parse, clears
	 * valid and leaves the entries not yet filled at 0.
	 */
	private int[] parseDate(String date) {

		int[] dateArray = new int[5];
		try {
			if (date.startsWith("-000")) {
				valid = false;
			} else if (date.indexOf(" -") > -1) {
				dateArray[0] = Integer.parseInt(date.substring(6, 8)); // DAY
				dateArray[1] = Integer.parseInt(date.substring(4, 6)) - 1; // MONTH
				dateArray[2] = Integer.parseInt(date.substring(0, 4)); // YEAR
				dateArray[3] = Integer.parseInt(date.substring(8, 10)); // HR
				dateArray[4] = Integer.parseInt(date.substring(10, 12)); // MIN
			} else if (date.indexOf("-") > -1) {
				dateArray[0] = Integer.parseInt(date.substring(8, 10));
				dateArray[1] = Integer.parseInt(date.substring(5, 7)) - 1;
				dateArray[2] = Integer.parseInt(date.substring(0, 4));
				dateArray[3] = Integer.parseInt(date.substring(11, 13));
				dateArray[4] = Integer.parseInt(date.substring(14, 16));
			} else {
				dateArray[0] = Integer.parseInt(date.substring(6, 8)); // DAY
				dateArray[1] = Integer.parseInt(date.substring(4, 6)) - 1; // MONTH
				dateArray[2] = Integer.parseInt(date.substring(0, 4)); // YEAR
				dateArray[3] = Integer.parseInt(date.substring(8, 10)); // HR
				dateArray[4] = Integer.parseInt(date.substring(10, 12)); // MIN
			}
		} catch (Exception ex) {
			valid = false;
			Log.d("Exception On Date", String.format("[%s]", date));
			ex.printStackTrace();
		}
		return dateArray;
	}

	private long parseDate2(String date) {

		try {
			// Seconds and milliseconds are not set below: clear those the calendar holds from before.
			utilityCalendar.clear();
			// Any text containing "-000", such as an offset of "-0000", is marked invalid and
			// falls through to return 0.
			if (date.indexOf("-000") > -1) {
				valid = false;
			} else if (date.indexOf(" -") > -1) {
				// Only year through minute are read; seconds and the offset after position 12 are
				// ignored. The result is that wall-clock time in the calendar's default zone.
				utilityCalendar.set(Integer.parseInt(date.substring(0, 4)),
						Integer.parseInt(date.substring(4, 6)) - 1,
						Integer.parseInt(date.substring(6, 8)),
						Integer.parseInt(date.substring(8, 10)),
						Integer.parseInt(date.substring(10, 12)));
				return utilityCalendar.getTimeInMillis();
			} else if (date.indexOf("-") > -1) {
				utilityCalendar.set(Integer.parseInt(date.substring(0, 4)),
						Integer.parseInt(date.substring(5, 7)) - 1,
						Integer.parseInt(date.substring(8, 10)),
						Integer.parseInt(date.substring(11, 13)),
						Integer.parseInt(date.substring(14, 16)));
				return utilityCalendar.getTimeInMillis();
			} else {
				utilityCalendar.set(Integer.parseInt(date.substring(0, 4)),
						Integer.parseInt(date.substring(4, 6)) - 1,
						Integer.parseInt(date.substring(6, 8)),
						Integer.parseInt(date.substring(8, 10)),
						Integer.parseInt(date.substring(10, 12)));
				return utilityCalendar.getTimeInMillis();
			}
		} catch (Exception ex) {
			valid = false;
			Log.d("Exception On Date", String.format("[%s]", date));
			ex.printStackTrace();
		}
		// Reached after "-000" or a parse failure, so the caller stores 0 as the time.
		return 0;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStart(String start0) {
		start = start0;
		// Parses immediately, so startLong always follows the text just set. A failure leaves it
		// at 0 and valid false.
		startLong = parseDate2(start);
	}

	public void setStop(String stop0) {
		stop = stop0;
		// Same as setStart: a stop that fails to parse leaves endLong at 0, which makes
		// hasEndTimePassed true.
		endLong = parseDate2(stop);
	}

	public void setTitle(String title0) {
		title = title0;
		// replaceAll takes a regex, but apostrophes are literal there. For example, "It''''s"
		// becomes "It's".
		if (title.contains("''''")) {
			title = title.replaceAll("''''", "'");
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match the Parcel constructor; valid is not written.
		dest.writeString(channel);
		dest.writeString(start);
		dest.writeString(stop);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeLong(startLong);
		dest.writeLong(endLong);
	}
}
