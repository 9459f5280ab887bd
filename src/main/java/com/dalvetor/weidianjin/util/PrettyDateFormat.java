/*
 * Formats a date as a relative Chinese label. Recent dates are labelled by elapsed time from the
 * system clock, as seconds, minutes or hours ago. Older dates are labelled by calendar distance,
 * found by comparing the fields of today's last millisecond with the date's fields: yesterday, day
 * before, weekday, day of month, month or year. Dates later than now, or in a later year, fall
 * back to the plain pattern set in the constructor. Parsing through parseObject throws, and a
 * static helper stamps the current time on its own.
 */
package com.dalvetor.weidianjin.util;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PrettyDateFormat extends SimpleDateFormat {
	private static final long serialVersionUID = 1L;

	public PrettyDateFormat() {
		// This pattern is only used when format hands the date to super: a date later than now, or
		// a year after the current one.
		super("yy- MM-dd a H点");
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		throw new UnsupportedOperationException("暂时还不支持的操作");
	}

	/**
	 * Builds the label in sb and appends it to toAppendTo. The two fallback branches instead
	 * return super's result directly, and pos is only used there.
	 */
	@Override
	public StringBuffer format(Date date, StringBuffer toAppendTo,
			FieldPosition pos) {
		// A date in the future gives a negative diffSecond and is handed to super below.
		long curTime = System.currentTimeMillis();
		// Whole seconds elapsed, truncated toward zero; e.g. 90500 ms gives 90.
		long diffSecond = (curTime - date.getTime()) / 1000;
		// 今天的最后一毫秒
		Calendar newDate = new GregorianCalendar();
		newDate.setTime(new Date(curTime));
		// Moving to 23:59:59.999 of today makes the day division below count calendar days rather
		// than 24-hour spans.
		newDate.set(Calendar.HOUR_OF_DAY, 23);
		newDate.set(Calendar.MINUTE, 59);
		newDate.set(Calendar.SECOND, 59);
		newDate.set(Calendar.MILLISECOND, 999);
		// Whole days from the date to the end of today, so 0 means the date is today. E.g. at
		// 10:00 now, a date at 01:00 today is 22h59m from the end of today and gives 0, while
		// 23:00 yesterday is about 24h59m away and gives 1.
		long diffDay = (newDate.getTimeInMillis() - date.getTime()) / 86400000;

		StringBuffer sb = new StringBuffer();
		// date时间
		Calendar curDate = new GregorianCalendar();
		curDate.setTime(date);
		// 对date进行判断
		// 年
		int isYear = (newDate.get(Calendar.YEAR)) - curDate.get(Calendar.YEAR);
		// 月
		int isMonth = (newDate.get(Calendar.MONTH))
				- curDate.get(Calendar.MONTH);
		// 周
		int isWeek = (newDate.get(Calendar.WEEK_OF_MONTH))
				- curDate.get(Calendar.WEEK_OF_MONTH);
		// 天
		int isDay = (newDate.get(Calendar.DAY_OF_WEEK))
				- curDate.get(Calendar.DAY_OF_WEEK);
		// A date later than now uses the plain pattern.
		if (diffSecond < 0) {
			return super.format(date, toAppendTo, pos);
		}
		// 60秒钟以内
		if (diffSecond <= 60) {
			// Up to 60 seconds shows seconds, with 0 shown as 1. From 61 to 3599 it shows whole
			// minutes (e.g. 150 s gives 2). Beyond that, a date still today shows whole hours.
			sb.append(diffSecond == 0 ? "1秒前" : diffSecond + "秒前");
		} else if (diffSecond < 3600) {
			// 60~3600秒之间
			sb.append((diffSecond / 60) + "分钟前");
		} else if (diffDay < 1) {
			// 今天之内，按小时显示
			sb.append((diffSecond / 3600) + "小时前");
		} else if (isYear == 0) {
			// 前提条件是同一年当中
			if (isMonth == 0) {
				// 同一月
				if (isWeek == 0) {
					// 同一周
					if (isDay == 1) {
						// "昨天"-1
						sb.append("昨天 ");
						// Same year, month and week of month: a day-of-week gap of 1 or 2 gets the
						// yesterday or day-before label, and any other gap gets the weekday name,
						// each followed by the getStage period.
						sb.append(getStage(curDate));
					} else if (isDay == 2) {
						// "前天"-2
						sb.append("前天 ");
						sb.append(getStage(curDate));
					} else {
						sb.append(getWeek(curDate));
						sb.append(" ");
						sb.append(getStage(curDate));
					}
				} else if (isWeek == 1) {
					// 上周
					sb.append("上");
					// A week of month one lower gets the weekday name with the last-week prefix,
					// plus the period.
					sb.append(getWeek(curDate));
					sb.append(" ");
					sb.append(getStage(curDate));
				} else {
					// 同一月
					sb.append(curDate.get(Calendar.DAY_OF_MONTH));
					// Same month but two or more weeks apart: day of month plus period.
					sb.append("日 ");
					sb.append(getStage(curDate));
				}
			} else if (isMonth == 1) {
				// 上个月
				sb.append("上个月");
				sb.append(" ");
				// The previous month in the same year shows only the day of month, with no period.
				sb.append(curDate.get(Calendar.DAY_OF_MONTH));
				sb.append("日");
			} else {
				// Any other month gap in the same year shows the month name and the day.
				sb.append(getMonth(curDate));
				sb.append(" ");
				sb.append(curDate.get(Calendar.DAY_OF_MONTH));
				sb.append("日");
			}
		} else if (isYear == 1) {
			// date year=>去年-1
			sb.append("去年");
			sb.append(" ");
			// One or two years back show a year label and the month name; three or more show only
			// the year number.
			sb.append(getMonth(curDate));
		} else if (isYear == 2) {
			// date year=>前年-2
			sb.append("前年");
			sb.append(" ");
			sb.append(getMonth(curDate));
		} else if (isYear > 2) {
			sb.append(curDate.get(Calendar.YEAR) + "年");
		} else {
			// isYear is negative here, so the date's year is after the current one.
			return super.format(date, toAppendTo, pos);
		}
		return toAppendTo.append(sb.toString());
	}

	/**
	 * Maps the hour of day to a period: 0–7, 8–9, 10–13, 14–17 and 18–20 each get their own label,
	 * and 21–23 keep the default set before the switch.
	 */
	public String getStage(Calendar curDate) {
		int hour = curDate.get(Calendar.HOUR_OF_DAY);
		String curStage = "晚上";
		switch (hour) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			curStage = "凌晨";
			break;
		case 8:
		case 9:
			curStage = "早上";
			break;
		case 10:
		case 11:
		case 12:
		case 13:
			curStage = "上午";
			break;
		case 14:
		case 15:
		case 16:
		case 17:
			curStage = "下午";
			break;
		case 18:
		case 19:
		case 20:
			curStage = "傍晚";
			break;
		default:
			break;
		}
		return curStage;
	}

	public String getWeek(Calendar curDate) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching the cases; any other
		// value returns an empty string.
		int week = curDate.get(Calendar.DAY_OF_WEEK);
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
		default:
			break;
		}
		return strWeek;
	}

	public String getMonth(Calendar curDate) {
		// Calendar.MONTH 从0开始
		int month = curDate.get(Calendar.MONTH) + 1;
		// The month is already shifted to 1–12 above; a value outside that range returns an empty
		// string.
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
		default:
			break;
		}
		return strMonth;
	}
	
	/**
	 * 获取当前时间的格式：年月日 时分秒
	 * **/
	public static String getNewDateString(){
	        // A new formatter is built per call, so no SimpleDateFormat state is shared between
	        // calls; the output uses the default time zone and a 24-hour clock.
	        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	        Date date = new Date();  
		    String time=format.format(date);   
		    return time;
	}
}
