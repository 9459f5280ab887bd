/*
 * Formats a date as a relative Chinese phrase and falls back to the constructor's pattern for
 * dates later than now. Elapsed seconds decide the seconds, minutes and hours cases. The hours
 * case covers only instants from earlier today, because the day distance is measured to the last
 * millisecond of today. Older dates are sorted by comparing calendar fields in turn, year, then
 * month, then week of month, then day of week, so the labels follow calendar boundaries rather
 * than elapsed time.
 */
package com.dalvetor.weixinjiafenwang.util;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PrettyDateFormat extends SimpleDateFormat {
	private static final long serialVersionUID = 1L;

	/**
	 * This pattern is used only by the fallback branches of format.
	 */
	public PrettyDateFormat() {
		super("yy- MM-dd a H点");
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		throw new UnsupportedOperationException("暂时还不支持的操作");

	}

	@Override
	public StringBuffer format(Date date, StringBuffer toAppendTo,
			FieldPosition pos) {

		// 今天时间
		long curTime = System.currentTimeMillis();
		// 当前传入时间已过去的秒数
		long diffSecond = (curTime - date.getTime()) / 1000;
		// A date later than now uses the plain pattern.
		if (diffSecond < 0) {
			return super.format(date, toAppendTo, pos);
		}
		// 当前时间转化的Calendar
		Calendar endOfToday = new GregorianCalendar();
		endOfToday.setTime(new Date(curTime));
		// 将时调到今天的23时,59分,59秒
		endOfToday.set(Calendar.HOUR_OF_DAY, 23);
		endOfToday.set(Calendar.MINUTE, 59);
		endOfToday.set(Calendar.SECOND, 59);
		endOfToday.set(Calendar.MILLISECOND, 999);
		// 以今天23点59作为标准
		long diffDay = (endOfToday.getTimeInMillis() - date.getTime())
				/ (1000 * 60 * 60 * 24);

		StringBuffer sb = new StringBuffer();// 最后要返回的东西
		Calendar given = new GregorianCalendar();
		// 传入时间转化的Calendar
		given.setTime(date);
		// These are plain field differences, not elapsed spans: 31 December against 2 January of
		// the next year gives yearsAgo 1, which prints 去年 十二月.
		int yearsAgo = endOfToday.get(Calendar.YEAR) - given.get(Calendar.YEAR);
		int monthsAgo = endOfToday.get(Calendar.MONTH) - given.get(Calendar.MONTH);
		int weeksAgo = endOfToday.get(Calendar.WEEK_OF_MONTH)
				- given.get(Calendar.WEEK_OF_MONTH);
		int daysAgo = endOfToday.get(Calendar.DAY_OF_WEEK)// 本周第几天，日-1,一-2,二-3,三-4,四-5，五-6，六-7
				- given.get(Calendar.DAY_OF_WEEK);

		// 一分钟秒内
		if (diffSecond <= 60) {
			// Zero is shown as one second. The cutoff is inclusive, so 60 s prints 60秒前 and 61 s
			// prints 1分钟前.
			sb.append(diffSecond == 0 ? "1秒前" : diffSecond + "秒前");
		}
		// 一小时内
		else if (diffSecond < 3600) {
			// Integer division truncates: 150 s gives 2分钟前.
			sb.append(diffSecond / 60 + "分钟前");
		}
		// 大于一小时，但还没到今天23:59:59的时间
		else if (diffDay < 1) {
			// diffDay is 0 only for instants earlier today. At 10:00, a date at 07:30 gives
			// diffSecond 9000 and prints 2小时前. A date at 23:00 yesterday is more than 24 hours
			// before today's 23:59:59.999, so diffDay is 1 and the date falls through to the cases
			// below.
			sb.append(diffSecond / 3600 + "小时前");
		}
		// 同一年
		else if (yearsAgo == 0) {
			// 同一个月
			if (monthsAgo == 0) {
				// 同一周
				if (weeksAgo == 0) {

					// This is the DAY_OF_WEEK gap within one week: on Thursday (5), a Tuesday (3)
					// gives 2 and prints 前天 followed by its time-of-day label. A gap of 3 or more
					// prints the weekday name.
					if (daysAgo == 1) {
						sb.append("昨天" + " ");
						sb.append(getStage(given));
					} else if (daysAgo == 2) {
						sb.append("前天" + " ");
						sb.append(getStage(given));
					} else {
						sb.append(getWeek(given) + " ");
						sb.append(getStage(given));
					}
				} else if (weeksAgo == 1) {
					// A gap of one WEEK_OF_MONTH prints a name such as 上周三, even when only one day
					// has passed across the week boundary.
					sb.append("上" + getWeek(given) + " ");
					sb.append(getStage(given));
				}
				else {
					sb.append(given.get(Calendar.DAY_OF_MONTH) + "日" + " ");
					sb.append(getStage(given));
				}
			}
			// 上个月
			else if (monthsAgo == 1) {
				sb.append("上个月" + " ");
				sb.append(given.get(Calendar.DAY_OF_MONTH) + "日");
			}
			// 至少两个月以前
			else {
				sb.append(getMonth(given) + " ");
				sb.append(given.get(Calendar.DAY_OF_MONTH) + "日");
			}
		}
		else if (yearsAgo == 1) {
			// For last year and the year before only the month is shown; from three years back
			// only the year is shown.
			sb.append("去年" + " ");
			sb.append(getMonth(given));
		}
		else if (yearsAgo == 2) {
			sb.append("前年" + " ");
			sb.append(getMonth(given));
		}
		// 如果时间处以三年前
		else if (yearsAgo > 2) {
			sb.append(given.get(Calendar.YEAR) + "年");
		} else
			return super.format(date, toAppendTo, pos);

		// The relative text goes into the caller's buffer, which is returned, as in the fallback
		// branches.
		return toAppendTo.append(sb.toString());
	}

	public String getStage(Calendar given) {
		String timeStage = "晚上";
		// Hours fall into bands: 0–7, 8–9, 10–13, 14–17, 18–20, and 21–23 through the default.
		int hour = given.get(Calendar.HOUR_OF_DAY);
		switch (hour) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			timeStage = "凌晨";
			break;
		case 8:
		case 9:
			timeStage = "早上";
			break;
		case 10:
		case 11:
		case 12:
		case 13:
			timeStage = "上午";
			break;
		case 14:
		case 15:
		case 16:
		case 17:
			timeStage = "下午";
			break;
		case 18:
		case 19:
		case 20:
			timeStage = "傍晚";
			break;
		default:
			timeStage = "晚上";
			break;

		}
		return timeStage;
	}

	public String getWeek(Calendar given) {
		// Each value from 1 to 7 has a case, so the empty string is returned only outside that
		// range.
		int week = given.get(Calendar.DAY_OF_WEEK);
		String strWeek = "";
		switch (week) {
		case 1:
			strWeek = "周日";
			break;
		case 2:
			strWeek = "周一";
			break;
		case 3:
			strWeek = "周二";
			break;
		case 4:
			strWeek = "周三";
			break;
		case 5:
			strWeek = "周四";
			break;
		case 6:
			strWeek = "周五";
			break;
		case 7:
			strWeek = "周六";
			break;

		}
		return strWeek;
	}

	public String getMonth(Calendar given) {
		// Calendar.MONTH 从0开始
		int month = given.get(Calendar.MONTH) + 1;
		String strMonth = "";
		switch (month) {
		case 1:
			strMonth = "一月";
			break;
		case 2:
			strMonth = "二月";
			break;
		case 3:
			strMonth = "三月";
			break;
		case 4:
			strMonth = "四月";
			break;
		case 5:
			strMonth = "五月";
			break;
		case 6:
			strMonth = "六月";
			break;
		case 7:
			strMonth = "七月";
			break;
		case 8:
			strMonth = "八月";
			break;
		case 9:
			strMonth = "九月";
			break;
		case 10:
			strMonth = "十月";
			break;
		case 11:
			strMonth = "十一月";
			break;
		case 12:
			strMonth = "十二月";
			break;

		}
		return strMonth;
	}
 
	public static String getNewDateString() {
		// Each call creates its own formatter, so calls never share a SimpleDateFormat instance;
		// the result uses the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}
}
