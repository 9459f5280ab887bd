/*
 * Checks PrettyDateFormat against times relative to now: seconds ago, minutes ago, last year shown
 * with its month, and four years back shown by year alone.
 */
package com.dalvetor.weixinjiafenwang.util;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class PrettyDateFormatTest {

    @Test
    public void formatsTimesAsPeopleReadThem() {
        PrettyDateFormat format = new PrettyDateFormat();
        long now = System.currentTimeMillis();
        assertEquals("30秒前", format.format(new Date(now - 30000)));
        // Ten minutes and five seconds ago still reads as ten minutes, so part-minutes are
        // dropped.
        assertEquals("10分钟前", format.format(new Date(now - 10 * 60000 - 5000)));

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        assertEquals("去年 " + format.getMonth(lastYear), format.format(lastYear.getTime()));

        Calendar longAgo = Calendar.getInstance();
        longAgo.add(Calendar.YEAR, -4);
        assertEquals(longAgo.get(Calendar.YEAR) + "年", format.format(longAgo.getTime()));
    }
}
