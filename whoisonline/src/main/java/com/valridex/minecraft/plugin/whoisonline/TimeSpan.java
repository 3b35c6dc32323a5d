package com.valridex.minecraft.plugin.whoisonline;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Time format toolkit
 * 
 */
public class TimeSpan {

    /**
     * TimeSpan configuration variables
     */
    private static final DecimalFormat DEC_FORMAT = new DecimalFormat("#0");
    /**
     * The int product 86,400,000 fits in an int before widening to double; seven days is
     * 604,800,000.
     */
    private static final double DAY_IN_MILLIS = 1000 * 60 * 60 * 24;
    private static final double HOUR_IN_MILLIS = 1000 * 60 * 60;
    private static final double MINUTE_IN_MILLIS = 1000 * 60;
    
    /**
     * get last seen time in human readable format
     * @param lastPlayed last played time 
     * @return last seen time in human readable format
     */
    public static String getLastSeenTime(final Date lastPlayed) {
        // A null date leaves millis at 0, which yields "a few seconds ago", so the date format
        // below never receives null.
        long millis = 0;
        final Date now = new Date();

        if (lastPlayed != null) {
            millis = now.getTime() - lastPlayed.getTime();
        } // End if

        // A null result means more than seven days, which shows a calendar date formatted in the
        // default locale.
        return TimeSpan.toString(millis) == null
                ? new SimpleDateFormat("MMM dd, yyyy").format(lastPlayed)
                : TimeSpan.toString(millis);
    }

    /**
     * generate a time format string based on milliseconds
     * @param millis elapsed milliseconds
     * @return null if more than a week, the processed time string if not
     */
    private static String toString(final long millis) {
        // The comparisons are strict. Exactly 86,400,000 ms falls to the hours branch as "24 hours
        // ago". A future time gives negative millis and "a few seconds ago".
        if (millis > 7 * DAY_IN_MILLIS) {
            return null;
        } else if (millis > DAY_IN_MILLIS) {
            return getProcessingDays(millis);
        } else if (millis > HOUR_IN_MILLIS) {
            return getProcessingHours(millis);
        } else if (millis > MINUTE_IN_MILLIS) {
            return getProcessingMinutes(millis);
        } else {
            return "a few seconds ago";
        }// End if
    }// End toString

    /**
     * generate a processing number of days
     * @param millis number of milliseconds
     * @return processing number of days
     */
    private static String getProcessingDays(final Long millis) {
        // toDays truncates, so 36 hours gives "1 day ago".
        final long days = TimeUnit.MILLISECONDS.toDays(millis);

        return days == 1 ? "1 day ago"
                : DEC_FORMAT.format(days) + " days ago";
    }// End getProcessingDays

    /**
     * generate a processing number of hours
     * @param millis number of milliseconds
     * @return processing number of hours
     */
    private static String getProcessingHours(final Long millis) {
        final long hours = TimeUnit.MILLISECONDS.toHours(millis);

        return hours == 1 ? "1 hour ago"
                : DEC_FORMAT.format(hours) + " hours ago";
    }// End getProcessingHours

    /**
     * generate a processing number of minutes
     * @param millis number of milliseconds
     * @return processing number of minutes
     */
    private static String getProcessingMinutes(final Long millis) {
        // Truncated: 90,000 ms (1.5 minutes) gives "1 minute ago".
        final long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);

        return minutes == 1 ? "1 minute ago" : DEC_FORMAT
                .format(minutes) + " minutes ago";
    }// End getProcessingMinutes

}
