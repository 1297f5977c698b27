package app.dates;

import java.util.Date;

/**
 * Describes how far one date lies from another in words, such as "3 days ago" or "In 2 months".
 */
public class RelativeDateFormatter {

    /**
     * Describes date as seen from now: past dates read "... ago", future dates "In ...".
     */
    public String describeTimeDifference(Date now, Date date) {
        long seconds = (date.getTime() - now.getTime()) / 1000L;
        boolean future = seconds > 0;
        seconds = Math.abs(seconds);

        String amount;
        if (seconds < 60) {
            return future ? "In a moment" : "Just now";
        } else if (seconds < 3600) {
            amount = plural(seconds / 60, "minute");
        } else if (seconds < 86400) {
            amount = plural(seconds / 3600, "hour");
        } else if (seconds < 86400L * 30) {
            long days = seconds / 86400;
            if (days == 1) {
                return future ? "Tomorrow" : "Yesterday";
            }
            amount = plural(days, "day");
        } else if (seconds < 86400L * 365) {
            amount = plural(seconds / (86400L * 30), "month");
        } else {
            amount = plural(seconds / (86400L * 365), "year");
        }
        return future ? "In " + amount : amount + " ago";
    }

    private static String plural(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s");
    }
}
