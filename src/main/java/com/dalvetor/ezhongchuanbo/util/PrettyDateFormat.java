/*
 * A SimpleDateFormat subclass that renders a date as a Chinese phrase relative to the current
 * time. format picks a wording by how far back the date lies: seconds, minutes and hours for
 * recent times, then weekday, day or month for earlier dates in the current year, then the year.
 * getStage, getWeek and getMonth supply the time-of-day, weekday and month words. The yy- MM-dd a
 * H点 pattern is printed only when the date's year is later than the current year.
 */
package com.dalvetor.ezhongchuanbo.util;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 格式化日期
 */

public class PrettyDateFormat extends SimpleDateFormat {

	private static final long serialVersionUID = 1L;

	public PrettyDateFormat() {
		super("yy- MM-dd a H点");
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		// Parsing through parseObject always throws, so the Format-level parse entry cannot read
		// back the relative text this class produces.
		throw new UnsupportedOperationException("暂时还不支持的操作");
	}

	@Override
	public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
		// The clock is read once, so the second difference and the end-of-today calendar both use
		// the same instant.
		long curTime = System.currentTimeMillis(); // 当前时间
		long diffSecond = (curTime - date.getTime()) / 1000; // 相差秒数

		// newDate is moved to 23:59:59.999 of today, so diffDay counts whole days back from the
		// end of today rather than from now.
		Calendar newDate = new GregorianCalendar();
		newDate.setTime(new Date(curTime));
		newDate.set(Calendar.HOUR_OF_DAY, 23);
		newDate.set(Calendar.MINUTE, 59);
		newDate.set(Calendar.SECOND, 59);
		newDate.set(Calendar.MILLISECOND, 999);

		// Example: now 10:00, date 03:00 today gives about 21 hours, so diffDay is 0 and the
		// result is 7小时前; date 23:00 yesterday gives 25 hours, so diffDay is 1 and the calendar
		// branches decide.
		long diffDay = (newDate.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60 * 24); 
		// 相差天数， 毫秒/1000得到秒数/60得到分钟数/60得到小时数/24得到天数

		StringBuffer sb = new StringBuffer();
		// curDate holds the date being formatted; it is compared field by field with the end of
		// today.
		Calendar curDate = new GregorianCalendar();
		
		curDate.setTime(date);
		int isYear = newDate.get(Calendar.YEAR) - curDate.get(Calendar.YEAR); // 相差年
		int isMonth = newDate.get(Calendar.MONTH) - curDate.get(Calendar.MONTH); // 相差月
		int isWeek = newDate.get(Calendar.WEEK_OF_MONTH) - curDate.get(Calendar.WEEK_OF_MONTH); // 相差周
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7). So a Tuesday date seen on a Wednesday
		// gives 4 - 3 = 1.
		int isDay = newDate.get(Calendar.DAY_OF_WEEK) - curDate.get(Calendar.DAY_OF_WEEK); // 相差天(星期)

		if (diffSecond <= 60) {
			// Zero seconds is shown as 1秒前, never 0秒前. Exactly 60 seconds still reads 60秒前.
			sb.append((diffSecond == 0) ? "1秒前" : diffSecond + "秒前");
		} else if (diffSecond < 60 * 60) {
			// Integer division truncates: 61 s gives 1分钟前 and 3599 s gives 59分钟前.
			sb.append(diffSecond / 60 + "分钟前");
		} else if (diffDay < 1) { // 1天内， 相差小时
			sb.append(diffSecond / 60 / 60 + "小时前");
		} else if(isYear == 0) { // 今年数据
			if(isMonth == 0 ) { // 月相差为0
				if(isWeek == 0) { // 周相差为0
					if(isDay == 1){
						sb.append("昨天 ");
						sb.append(getStage(curDate));
					} else if(isDay == 2) {
						sb.append("前天 ");
						sb.append(getStage(curDate));
					} else {
						// Same week of the month but three or more weekdays back, e.g. 周一 下午.
						sb.append(getWeek(curDate));
						sb.append(" ");
						sb.append(getStage(curDate));
					}
				} else if(isWeek == 1) {
					// getWeek already starts with 周, so this prints e.g. 上周三 晚上.
					sb.append("上");
					sb.append(getWeek(curDate));
					sb.append(" ");
					sb.append(getStage(curDate));
				} else {
					// Two or more weeks back in the same month shows only the day of month, e.g.
					// 12日 上午.
					sb.append(curDate.get(Calendar.DAY_OF_MONTH));
					sb.append("日 ");
					sb.append(getStage(curDate));
				}
			} else if( isMonth== 1) {
				// Last month drops the time-of-day word: 上个月 5日.
				sb.append("上个月");
				sb.append(" ");
				sb.append(curDate.get(Calendar.DAY_OF_MONTH));
				sb.append("日");
			} else {
				// Earlier months of this year, e.g. 三月 5日.
				sb.append(getMonth(curDate));
				sb.append(" ");
				sb.append(curDate.get(Calendar.DAY_OF_MONTH));
				sb.append("日");
			}
		} else if(isYear == 1) {
			sb.append("去年");
			sb.append(" ");
			sb.append(getMonth(curDate));
		} else if(isYear == 2) {
			sb.append("前年");
			sb.append(" ");
			sb.append(getMonth(curDate));
		} else if(isYear <= 2) {
			// isYear 0, 1 and 2 are handled above, so only a negative difference gets here. That
			// is a date in a later year, printed with the constructor's pattern.
			return super.format(date, toAppendTo, pos); 
		} else {
			// Three or more years back prints only the four-digit year followed by 年.
			sb.append(curDate.get(Calendar.YEAR) + "年");
		}

		// The relative text is appended to the caller's buffer; pos is left unchanged.
		return toAppendTo.append(sb.toString());
	}

	/**
	 * 将24小时换算成中文描述
	 * @param curDate
	 * @return
	 */
	public String getStage(Calendar curDate) {
		int hour = curDate.get(Calendar.HOUR_OF_DAY);
		String strStage = "";
		// Hours 0–7 map to 凌晨, 8–9 to 早上, 10–13 to 上午, 14–17 to 下午, 18–20 to 傍晚, and 21–23 fall to
		// 晚上.
		if (hour == 0 | hour == 1 | hour == 2 | hour == 3 | hour == 4 | hour == 5|hour == 6|hour == 7) {
			strStage = "凌晨"; 
		} else if (hour == 8 | hour == 9) {
			strStage = "早上";
		} else if (hour == 10 | hour == 11 | hour == 12 | hour == 13) {
			strStage = "上午";
		} else if (hour == 14 | hour == 15 | hour == 16 | hour == 17) {
			strStage = "下午";
		} else if (hour == 18 | hour == 19| hour == 20) {
			strStage = "傍晚";
		} else {
			strStage = "晚上";
		}
		return strStage;
	}
	/**
	 * 星期几的中文名称
	 * @param curDate
	 * @return
	 */
	public String getWeek(Calendar curDate) {
		// The Calendar weekday constants map to 周日 through 周六.
		int week = curDate.get(Calendar.DAY_OF_WEEK);
		String strWeek = "";
		 switch(week) {
		 	case Calendar.SUNDAY:
		 		strWeek = "周日";
		 		break;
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
	 	}
		return strWeek;
	}
	/**
	 * 月份的中文名称
	 * @param curDate
	 * @return
	 */
	public String getMonth(Calendar curDate) {
		// MONTH is zero-based, so JANUARY (0) maps to 一月.
		int month = curDate.get(Calendar.MONTH);
		String strMonth = "";
		 switch(month) {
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
	 * 获取当前时间, 格式 yyyy-MM-dd HH:mm:ss 
	 */  
	public static String getNewDateString() {
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}

}
