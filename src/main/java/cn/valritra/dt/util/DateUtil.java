/*
 * Formats and compares timestamps. formatRelative picks one of the shared static patterns by how
 * far a date lies in the past. secondsBetween measures the gap between two full date-time strings.
 * The other helpers build a new SimpleDateFormat on each call.
 */
package cn.valritra.dt.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    
    private static final SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Config.locale);
    private static final SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Config.locale);
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Config.locale);
    private static final SimpleDateFormat ampmTimeFormat = new SimpleDateFormat("a HH:mm", Config.locale);
    private static final SimpleDateFormat yesterdayFormat = new SimpleDateFormat("昨天 a HH:mm", Config.locale);
    private static final SimpleDateFormat weekFormat = new SimpleDateFormat("E a HH:mm", Config.locale);
    private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("M月d日 a", Config.locale);
    private static final SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("yyyy年M月d日", Config.locale);

    
    /**
     * Picks a pattern from the date's age in milliseconds. Over 31 days gives the full date-time,
     * over one minute up to that gives month-day or time-only, and anything else gives the fixed
     * just-now text, which includes future dates because their difference is negative. Example: a
     * date 5 minutes old gives 300000, which is above 60000, so only HH:mm:ss is returned.
     */
    public static String formatRelative(Date date) {
        if (date == null)
            return null;

        Date now = new Date();
        long timeDiff = now.getTime() - date.getTime();
        String time;

        if (timeDiff > 32140800000L) { // 372天
            time = fullFormat.format(date);
        } else if (timeDiff > 2678400000L) { // 31天
            time = fullFormat.format(date);
        } else if (timeDiff > 86400000L) { // 1天
            time = shortFormat.format(date);
        } else if (timeDiff > 3600000L) { // 1小时
            time = shortFormat.format(date);
        } else if (timeDiff > 60000L) { // 1分钟
            time = timeFormat.format(date);
        } else {
            time = "刚刚";
        }
        return time;
    }

    /*
    求timestr1和timestr2之间相差的秒数
     */
    public static int secondsBetween(String timestr1,String timestr2){
        Date date1=null;
        Date date2=null;
        try {
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date1 = simpleDateFormat.parse(timestr1);
            date2=simpleDateFormat.parse(timestr2);
        } catch (ParseException e) {
        }
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date1);
        long time1=calendar.getTimeInMillis();
        calendar.setTime(date2);
        long time2=calendar.getTimeInMillis();
        // The result is positive when timestr2 is later, and integer division drops leftover
        // milliseconds, so a 1999 ms gap gives 1.
        Long seconds = (time2-time1)/1000;
        return seconds.intValue();
    }

    /**
     * A new formatter is built on each call with the default locale, so output follows device
     * settings rather than Config.locale.
     */
    public static String formatDate(Date date, String formatStr) {
        DateFormat format= new SimpleDateFormat(formatStr);
        return format.format(date);
    }

    public static String nextHourTimestamp(){
        Calendar calendar=Calendar.getInstance();
        // Calendar is lenient by default, so hour 23 plus one rolls into 00 of the next day. The
        // pattern writes minutes and seconds as literal zeros, so 14:37 becomes 15:00:00.
        calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY)+1);
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:00:00");
        return simpleDateFormat.format(calendar.getTime());
    }

}
