/*
 * Holds one programme-guide entry: a name, a description and start and end timestamps in epoch
 * milliseconds, with clock-time labels built only when first asked for. The start and end labels
 * are formatted once and cached, and the combined label is built from those cached parts.
 */
package app.iptv.player.layout.epg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScheduleEntry {
	private long startTime;
	private long endTime;
	private String name;
	private String description;
	private String startTimeText;
	private String endTimeText;
	private String timeText;

	public ScheduleEntry(String name, String description, long startTime,
			long endTime) {
		this.name = name;
		this.description = description;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * Formats a millisecond timestamp as a 24-hour clock time in the JVM's default time zone; for
	 * example, 1:05 pm becomes 13:05:00. Each call creates its own formatter, so calls never share
	 * formatter state.
	 */
	private static String getTextTime(long timestamp) {

		Date date = new Date(timestamp);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);

		return format.format(date);
	}

	public String getDescription() {
		return description;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getEndTimeText() {

		if (endTimeText == null) {

			endTimeText = getTextTime(endTime);

		}

		return endTimeText;
	}

	public String getName() {
		return name;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getStartTimeText() {

		if (startTimeText == null) {
			startTimeText = getTextTime(startTime);
		}

		return startTimeText;
	}

	public String getTimeText() {

		if (timeText == null) {

			// For example, a start of 09:00:00 and an end of 10:30:00 give "09:00:00 - 10:30:00",
			// reusing the cached start and end labels.
			timeText = getStartTimeText() + " - " + getEndTimeText();

		}

		return timeText;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
