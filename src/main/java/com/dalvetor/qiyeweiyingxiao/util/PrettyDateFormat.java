/*
 * Formats a Date as Chinese text relative to the current time. Recent moments become seconds,
 * minutes or hours ago. Older dates get calendar labels built from year, month, week-of-month and
 * weekday differences against today, plus a time-of-day word from getStage. Dates in a later
 * calendar year fall back to the SimpleDateFormat pattern set in the constructor. Parsing through
 * parseObject is rejected.
 */
package com.dalvetor.qiyeweiyingxiao.util;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Only the format(Date, StringBuffer, FieldPosition) override and the three label helpers decide
 * the text; the inherited pattern is used only for dates in a later year.
 */
public class PrettyDateFormat extends SimpleDateFormat {
    private static final long serialVersionUID = 1L;
    public PrettyDateFormat(){
        // This pattern is reached only through the super.format fallback in format.
        super("yy- MM-dd a H点");
    }


    /**
     * Relative strings such as minutes-ago text carry no fixed pattern, so parseObject refuses
     * with UnsupportedOperationException.
     */
    @Override
    public Object parseObject(String source, ParsePosition pos) {
        throw new UnsupportedOperationException("暂时还不支持的操作");
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        // The current time is read once so the second difference and the end-of-today calendar
        // refer to the same instant.
        long curTime = System.currentTimeMillis();
        long diffSecond = (curTime - date.getTime()) / 1000;    //diffSecond是和当前时间的差值（换算为秒单位）
        // Moves a copy of now to 23:59:59.999 today, so diffDay counts whole days back from the
        // end of today instead of from the current moment.
        Calendar newDate = new GregorianCalendar();
        newDate.setTime(new Date(curTime));
        newDate.set(Calendar.HOUR_OF_DAY, 23);
        newDate.set(Calendar.MINUTE, 59);
        newDate.set(Calendar.SECOND, 59);
        newDate.set(Calendar.MILLISECOND, 999);
        // Example: now 15:00, date 09:00 the same day gives about 15 hours, so diffDay is 0; date
        // 20:00 yesterday gives about 28 hours, so diffDay is 1.
        long diffDay = (newDate.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60 * 24);    //比较date和当前日期最后的时间（23点59分）的时差；
        StringBuffer sb = new StringBuffer();

        Calendar curDate = new GregorianCalendar();
        curDate.setTime(date);
        // These are raw field differences, not spans: isDay compares weekday numbers, so Thursday
        // against Wednesday gives 1, and isWeek compares the row of each date inside its own
        // month.
        int isYear = newDate.get(Calendar.YEAR) - curDate.get(Calendar.YEAR);
        int isMonth = newDate.get(Calendar.MONTH) - curDate.get(Calendar.MONTH);
        int isWeek = newDate.get(Calendar.WEEK_OF_MONTH) - curDate.get(Calendar.WEEK_OF_MONTH);
        int isDay = newDate.get(Calendar.DAY_OF_WEEK) - curDate.get(Calendar.DAY_OF_WEEK);
        // Within a minute, e.g. 45 seconds ago gives "45秒前".
        if (diffSecond <= 60 && isYear >= 0) {
            // A difference of zero or fewer seconds (a date not yet reached this year) is shown as
            // one second ago.
            sb.append((diffSecond <= 0) ? "1秒前" : diffSecond + "秒前");
        } else if (diffSecond > 0 && diffSecond < 3600) {
            // Whole minutes by integer division: 150 seconds gives "2分钟前".
            sb.append(diffSecond / 60 + "分钟前");
        } else if (diffSecond > 0 && diffDay < 1) {
            // diffDay below 1 means the date falls on today's calendar day: 09:00 seen at 15:00 is
            // 21600 seconds, giving "6小时前".
            sb.append(diffSecond / 3600 + "小时前");
        } else {

            // From here the date lies before today, and labels come from calendar fields rather
            // than elapsed time.
            if (isYear == 0) {
                if (isMonth == 0) {
                    if (isWeek == 0) {
                        // Same month and week row with weekday numbers one apart reads as
                        // yesterday, e.g. "昨天 上午".
                        if (isDay == 1) {
                            sb.append("昨天 ");
                            sb.append(getStage(curDate));
                        } else if (isDay == 2) {
                            sb.append("前天 ");
                            sb.append(getStage(curDate));
                        } else {
                            // Any other day in the same week row gives the weekday and time of
                            // day, e.g. "周二 下午".
                            sb.append(getWeek(curDate));
                            sb.append(" ");
                            sb.append(getStage(curDate));
                        }
                    } else {
                        // One week row back gives the previous-week form, e.g. "上周二 下午".
                        if (isWeek == 1) {
                            sb.append("上");
                            sb.append(getWeek(curDate));
                            sb.append(" ");
                            sb.append(getStage(curDate));
                        } else {
                            // Two or more week rows back in the same month shows only the day of
                            // month and time of day, e.g. "5日 晚上".
                            sb.append(curDate.get(Calendar.DAY_OF_MONTH));
                            sb.append("日 ");
                            sb.append(getStage(curDate));
                        }
                    }
                } else {
                    // One month back in the same year gives "上个月" and the day of month, with no
                    // time of day.
                    if (isMonth == 1) {
                        sb.append("上个月");
                        sb.append(" ");
                        sb.append(curDate.get(Calendar.DAY_OF_MONTH));
                        sb.append("日");
                    } else {
                        // Earlier months this year show the month name and day, e.g. "三月 5日".
                        sb.append(getMonth(curDate));
                        sb.append(" ");
                        sb.append(curDate.get(Calendar.DAY_OF_MONTH));
                        sb.append("日");
                    }
                }
            } else {
                // One or two years back show only the year word and the month name.
                if (isYear == 1) {
                    sb.append("去年");
                    sb.append(" ");
                    sb.append(getMonth(curDate));
                } else if (isYear == 2) {
                    sb.append("前年");
                    sb.append(" ");
                    sb.append(getMonth(curDate));
                } else {
                    // More than two years back shows just the date's own year number followed by
                    // 年.
                    if (isYear > 2) {
                        sb.append(curDate.get(Calendar.YEAR) + "年");
                    } else {
                        // A negative isYear means a date in a later year; the inherited pattern
                        // writes straight into toAppendTo, so the relative text is skipped.
                        return super.format(date, toAppendTo, pos);
                    }
                }
            }
        }
        // The built text is appended to the caller's buffer, keeping the Format contract of
        // returning that same buffer.
        return toAppendTo.append(sb.toString());
    }

    //看看是几点
    public String getStage(Calendar curDate) {
        // Hours 0 to 7 map to 凌晨, 8 to 9 to 早上, 10 to 13 to 上午, 14 to 17 to 下午, 18 to 20 to 傍晚; 21
        // to 23 keep the initial 晚上.
        int hour = curDate.get(Calendar.HOUR_OF_DAY);
        String time = "晚上";
        if (hour == 0 || hour == 1 || hour == 2 || hour == 3 || hour == 4 || hour == 5 || hour == 6 || hour == 7) {
            time = "凌晨";
        } else if (hour == 8 || hour == 9) {
            time = "早上";
        } else if (hour == 10 || hour == 11 || hour == 12 || hour == 13) {
            time = "上午";
        } else if (hour == 14 || hour == 15 || hour == 16 || hour == 17) {
            time = "下午";
        } else if (hour == 18 || hour == 19 || hour == 20) {
            time = "傍晚";
        }
        return time;
    }

    //获取星期
    public String getWeek(Calendar curDate) {
        // Calendar.DAY_OF_WEEK runs from SUNDAY to SATURDAY, so all seven values are covered and
        // the empty default is not reached for a GregorianCalendar.
        int week = curDate.get(Calendar.DAY_OF_WEEK);
        String strWeek = "";
        switch (week) {
            case Calendar.MONDAY:
                strWeek = "周一";
                break;
            case Calendar.TUESDAY:
                strWeek = "周二";
                break;
            case Calendar.WEDNESDAY:
                strWeek = "周三";
                break;
            case Calendar.THURSDAY:
                strWeek = "周四";
                break;
            case Calendar.FRIDAY:
                strWeek = "周五";
                break;
            case Calendar.SATURDAY:
                strWeek = "周六";
                break;
            case Calendar.SUNDAY:
                strWeek = "周日";
                break;
        }
        return strWeek;
    }

    //获取月份
    public String getMonth(Calendar curDate) {
        // Calendar.MONTH is zero-based (JANUARY is 0), so the switch matches on constants rather
        // than 1 to 12.
        int month = curDate.get(Calendar.MONTH);
        String strMonth = "";
        switch (month) {
            case Calendar.JANUARY:
                strMonth = "一月";
                break;
            case Calendar.FEBRUARY:
                strMonth = "二月";
                break;
            case Calendar.MARCH:
                strMonth = "三月";
                break;
            case Calendar.APRIL:
                strMonth = "四月";
                break;
            case Calendar.MAY:
                strMonth = "五月";
                break;
            case Calendar.JUNE:
                strMonth = "六月";
                break;
            case Calendar.JULY:
                strMonth = "七月";
                break;
            case Calendar.AUGUST:
                strMonth = "八月";
                break;
            case Calendar.SEPTEMBER:
                strMonth = "九月";
                break;
            case Calendar.OCTOBER:
                strMonth = "十月";
                break;
            case Calendar.NOVEMBER:
                strMonth = "十一月";
                break;
            case Calendar.DECEMBER:
                strMonth = "十二月";
                break;
        }
        return strMonth;
    }

    /**
     * 得到当前的日期字符串
     */
    public static String getNewDateString() {
        // A new formatter per call keeps each call independent, since SimpleDateFormat instances
        // are not thread-safe; the result is the current local time with a 24-hour clock.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

}
