/*
 * Sorts date strings in place, ordered by calendar value.
 */
package com.norbeza.lib.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CalendarUtil {

	/*排序
	 * */
	public static ArrayList<String> sortDates(ArrayList<String> dates) {
		Collections.sort(dates, new Comparator() {
			public int compare(Object o1, Object o2) {
				return compareDates((String) o1, (String) o2);
			}

			public int compareDates(String day1, String day2) {
				String[] string1 = day1.split("-");
				String[] string2 = day2.split("-");
				// Fields split on "-" combine as year*10000+month*100+day, so "2015-3-9" gives
				// 20150309 and sorts before "2015-12-1" at 20151201, unlike plain string order;
				// fewer than three fields or non-digits throw.
				int number1 = Integer.parseInt(string1[0]) * 10000 + Integer.parseInt(string1[1]) * 100 + Integer.parseInt(string1[2]);
				int number2 = Integer.parseInt(string2[0]) * 10000 + Integer.parseInt(string2[1]) * 100 + Integer.parseInt(string2[2]);
				if(number1 <= number2) {
					if(number1 < number2) {
						return -1;
					}
					return 0;
				}else {
					return 1;
				}
			}
		});
		return dates;
	}
}
