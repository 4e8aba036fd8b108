/*
 * Holds a fixed template record: an id, paid and new flags, and an optional availability window
 * parsed from dd-MM-yyyy strings into epoch milliseconds. The content itself is looked up by id
 * through TemplateData.
 */
package com.mellarix.vimory.Template;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Template {

	/**
	 * One formatter is shared by all instances and created on first use; it parses dates in the
	 * device's default time zone.
	 */
	private static SimpleDateFormat simpleDateFormat;

	public final int id;

	public final boolean isPaid, isNew;

	public final long startTimeMillis, endTimeMillis;

	public Template(int id, boolean isPaid, boolean isNew) {
		this(id, isPaid, isNew, null, null);
	}

	// "dd-MM-yyyy"
	public Template(int id, boolean isPaid, boolean isNew, String startDate, String endDate) {
		this.id = id;
		this.isPaid = isPaid;
		this.isNew = isNew;

		if (simpleDateFormat == null) {
			simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
		}

		// A null or unparsable date leaves its field at 0.
		long startTimeMillis = 0, endTimeMillis = 0;
		try {
			if (startDate != null) {
				startTimeMillis = simpleDateFormat.parse(startDate).getTime();
			}
		} catch (ParseException e) {
		}
		this.startTimeMillis = startTimeMillis;

		try {
			if (endDate != null) {
				endTimeMillis = simpleDateFormat.parse(endDate).getTime();
			}
		} catch (ParseException e) {
		}
		this.endTimeMillis = endTimeMillis;
	}
	
	public TemplateContent getTemplateContent() {
		return TemplateData.getTemplateContent(id);
	}
}
