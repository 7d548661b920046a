/*
 * Checks SimpleDateFormat patterns and previews an instant formatted with one in UTC; INSTANCE
 * shares one field-free object.
 */
package com.dalretec.gateway.pm2.graphql.helper;

import com.dalretec.util.ExceptionUtils;

import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Checks date/time format patterns and previews an instant formatted with them.
 */
public class DateTimeValidator {

    public static final DateTimeValidator INSTANCE = new DateTimeValidator();

    public boolean validateFormat(String format) {
        try {
            new SimpleDateFormat(format);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public String preview(String format, String input, String offset, int offsetUnit) {
        try {
            final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // A blank input means now; otherwise an ISO offset date time is shifted to UTC, so an
            // input at 10:00+02:00 formats as 08:00.
            calendar.setTime(input == null || input.isBlank()
                    ? new Date()
                    : Date.from(OffsetDateTime.parse(input.trim()).toInstant()));
            if (offset != null && !offset.isBlank()) {
                // offsetUnit is a Calendar field constant; with Calendar.DAY_OF_MONTH, an offset
                // of -3 moves the instant back three days.
                calendar.add(offsetUnit, Integer.parseInt(offset.trim()));
            }
            final SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return dateFormat.format(calendar.getTime());
        } catch (RuntimeException e) {
            return ExceptionUtils.getMessage(e);
        }
    }
}
