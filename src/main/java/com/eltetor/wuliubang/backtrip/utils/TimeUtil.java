/*
 * Converts between Unix-second timestamps held as strings and formatted date text, using the
 * device's default time zone.
 */
package com.eltetor.wuliubang.backtrip.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static String getStrTime(String cc_time) {
        String re_StrTime = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // 例如：cc_time=1291778220
            long lcc_time = Long.valueOf(cc_time);
            // The input is in seconds but Date takes milliseconds, hence the ×1000; any parse
            // failure leaves the empty string.
            re_StrTime = sdf.format(new Date(lcc_time * 1000L));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return re_StrTime;
    }

    public static long getTimeStamp(String timeStr,String format){
        SimpleDateFormat format1 =new SimpleDateFormat(format);
        long l = 0;
        try {
            Date d1 = format1.parse(timeStr);
            // Integer division drops the milliseconds; unparseable text returns 0.
            l = d1.getTime()/1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }
}
