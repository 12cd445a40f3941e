/*
 * Reads the stored login time through SharedPrefManager, adds a fixed session length, and compares
 * the resulting end with the current clock.
 */
package isp.asimjunaid.ispmultanportal.Util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Session check against the login time that MainActivity stores.
 */
public class CompareTime {
    /**
     * How long a login stays valid: one day.
     */
    private static final long SESSION_LENGTH_MILLIS = 24L * 60 * 60 * 1000;
    private Context context;

    public CompareTime(Context context) {
        this.context = context;
    }

    /**
     * Returns -1 when the session has ended, 0 when it ends now and 1 while it is valid. Throws
     * ParseException when the stored login time is not in the "dd/MM/yyyy HH:mm a" form.
     */
    public int dateDifference() throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm a");
        Date loginTime = sdf.parse(SharedPrefManager.getInstance(context).userLoginTime());
        // A login at 10:00 ends at 10:00 the next day, so a check at 09:59 that day returns 1.
        long sessionEnd = loginTime.getTime() + SESSION_LENGTH_MILLIS;
        // Long.signum folds any difference into exactly -1, 0 or 1.
        return Long.signum(sessionEnd - System.currentTimeMillis());
    }
}
