/*
 * Reads and rewrites a store's closure calendar held in AccessPointAttributes. Weekly off days
 * come from the pickup capability's standard hours, as indices from Sunday=1 to Saturday=7. Ad-hoc
 * closures come from exception entries whose hours count as closed. Each closed date becomes a
 * start-of-day DateTime in the store zone, kept only if it falls inside the requested range.
 * setUpcomingAdhocClosures works the other way: it expands existing closures to UTC dates, applies
 * additions and removals, merges consecutive dates into ranges and stores the one list on every
 * non-null capability.
 */
package com.amazon.trans.storeapp.util;

import com.amazon.trans.storeapp.dao.entities.AccessPointAttributes;
import com.amazon.trans.storeapp.dao.entities.AccessPointCapability;
import com.amazon.trans.storeapp.dao.entities.CapabilityType;
import com.amazon.trans.storeapp.dao.entities.DateRange;
import com.amazon.trans.storeapp.dao.entities.DayOfWeek;
import com.amazon.trans.storeapp.dao.entities.ExceptionOperatingHours;
import com.amazon.trans.storeapp.dao.entities.OperatingHours;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

public class StoreDetailUtils {
	
	/**
	 * When opening and closing both equal this value, isClosure treats the day as closed; ranges
	 * built by convertDateTimeRangeToExceptionOperatingHours use it so they read back as closures.
	 */
	private static final String MIDNIGHT = "00:00:00";
	/**
	 * With MAX_PREVIOUS_YEARS, bounds the window around now in which setUpcomingAdhocClosures
	 * collects existing closure dates.
	 */
	private static final int MAX_NEXT_YEARS = 10;
	private static final int MAX_PREVIOUS_YEARS = 10;
	private static Map<DayOfWeek,Integer> dayOfWeekToIndexMap = null;
	
	/**
	 * Missing hours, a missing time, or both times at MIDNIGHT count as closed; midnight to any
	 * other time does not.
	 */
	private static boolean isClosure(OperatingHours o){
		return o==null || o.getOpeningTime()==null || o.getClosingTime()==null || (o.getClosingTime().equals(MIDNIGHT) && o.getOpeningTime().equals(MIDNIGHT));
	}
	
	private static Map<DayOfWeek, OperatingHours> getStoreOperatingHours(AccessPointAttributes attr) {
		for (AccessPointCapability cap : attr.getAccessPointCapabilities()){
			if (cap.getCapabilityType()==CapabilityType.ACCESS_POINT_PICKUP){
				return cap.getStandardOperatingHours();
			}				
		}
		return null;
	}
	/**
	 * Prefers the pickup capability's list over door delivery's; among capabilities of one type
	 * the last wins, since each match overwrites the earlier. Null attributes or neither type give
	 * null.
	 */
	private static List<ExceptionOperatingHours> getExceptionOperatingHoursList(AccessPointAttributes attr) {
		AccessPointCapability doorDelivery = null;
		AccessPointCapability pickup = null;
		if (attr!=null){
			for (AccessPointCapability capabilty: attr.getAccessPointCapabilities()){
				if (capabilty != null && capabilty.getCapabilityType()==CapabilityType.ACCESS_POINT_PICKUP){
					pickup=capabilty;
				} else if (capabilty != null && capabilty.getCapabilityType()==CapabilityType.DOOR_DELIVERY){
					doorDelivery=capabilty;
				}
			}
		}
		
		if (pickup!=null){
			return pickup.getExceptionOperatingHours();
		} else if (doorDelivery!=null){
			return doorDelivery.getExceptionOperatingHours();			
		} else {
			return null;
		}
	}
	
	/**
	 * Fills a local map before assigning the field, so it is either null or complete.
	 */
	private static void initDayOfWeekMap() {
		if (dayOfWeekToIndexMap == null){
			Map<DayOfWeek,Integer> tempMap = new HashMap<DayOfWeek,Integer>();
			tempMap.put(DayOfWeek.SUNDAY,1);
			tempMap.put(DayOfWeek.MONDAY,2);
			tempMap.put(DayOfWeek.TUESDAY,3);
			tempMap.put(DayOfWeek.WEDNESDAY,4);
			tempMap.put(DayOfWeek.THURSDAY,5);
			tempMap.put(DayOfWeek.FRIDAY,6);
			tempMap.put(DayOfWeek.SATURDAY,7);
			dayOfWeekToIndexMap = tempMap;
		}		
	}
	
	/**
	 * Days missing from the standard map are not treated as off. Example: only SUNDAY and SATURDAY
	 * set to MIDNIGHT to MIDNIGHT gives {1, 7}.
	 */
	public static Set<Integer> getRegularOffDaysOfWeek(AccessPointAttributes attr){
		initDayOfWeekMap();
		Set<Integer> offDays = new HashSet<Integer>();		
		if (attr!=null){
			Map<DayOfWeek,OperatingHours> operatingHoursMap = getStoreOperatingHours(attr);
			if (operatingHoursMap!=null) {
				for (Map.Entry<DayOfWeek,OperatingHours> e : operatingHoursMap.entrySet()){
					if (isClosure(e.getValue())){
						offDays.add(dayOfWeekToIndexMap.get(e.getKey()));
					}
				}
			}
		}
		return offDays;
	}
	
	/**
	 * Stored start and end millis are read as UTC dates and rebased to midnight of the same dates
	 * in the store zone. Each day from start up to, but excluding, the end date is then kept if it
	 * lies in from..to inclusive. Example: an entry from D to D+3 yields D, D+1 and D+2.
	 */
	private static Set<DateTime> extractAdhocClosuresInRange(ExceptionOperatingHours exceptionOperatingHours,
			DateTime from, DateTime to, String timeZone){
		Set<DateTime> adhocClosures = new HashSet<DateTime>();
		if (exceptionOperatingHours != null && isClosure(exceptionOperatingHours.getOperatingHours())) {
			
			// Enumerate over every date in the range of a closure period			
			DateTime validFrom = toSameDateInTimeZone(new DateTime(exceptionOperatingHours.getDateRange().getStartDate(), DateTimeZone.UTC), DateTimeZone.forID(timeZone));
			DateTime validTo = toSameDateInTimeZone(new DateTime(exceptionOperatingHours.getDateRange().getEndDate(), DateTimeZone.UTC), DateTimeZone.forID(timeZone));
			while(validFrom.isBefore(validTo)){
				// Add all dates of ad-hoc closures in given range
				if (validFrom.equals(from) || validFrom.equals(to) || (validFrom.isAfter(from) && validFrom.isBefore(to))) {
					adhocClosures.add(validFrom);
				}
				validFrom=validFrom.plusDays(1);
			}
		}
		
		return adhocClosures;
	}

	public static Set<DateTime> getAdhocClosuresExcludingWeeklyOffs(AccessPointAttributes attr, DateTime from, DateTime to){
		Set<DateTime> adhocClosuresExcludingWeeklyOffs = new HashSet<DateTime>();
		
		Set<DateTime> adhocClosures = getAdhocClosuresInRange(attr, from, to);
		Set<Integer> offDays = getRegularOffDaysOfWeek(attr);
		
		if (adhocClosures != null){
			for(DateTime adhocClosure : adhocClosures){
				// Map day of week (Monday = 1 .. Sunday = 7) to index (Sunday = 1 .. Saturday = 7)
				int dayOfWeek = adhocClosure.getChronology().dayOfWeek().get(adhocClosure.getMillis()) % 7 + 1;
		        // Example: Saturday 6 becomes 7 and Sunday 7 becomes 7 % 7 + 1 = 1, matching the
		        // offDays indices.
		        if (!offDays.contains(dayOfWeek)){
		        	adhocClosuresExcludingWeeklyOffs.add(adhocClosure);
		        }
		    }
		}
		
		return adhocClosuresExcludingWeeklyOffs;
	}
	
	/**
	 * Unions the days of every exception entry, so overlapping entries give each date once; null
	 * attributes give an empty set.
	 */
	public static Set<DateTime> getAdhocClosuresInRange(AccessPointAttributes attr, DateTime from, DateTime to){
		Set<DateTime> adhocClosures = new HashSet<DateTime>();		
		if (attr!=null){					
			List<ExceptionOperatingHours> exceptionOperatingHoursList = getExceptionOperatingHoursList(attr);
			if (exceptionOperatingHoursList!=null){				
				for (ExceptionOperatingHours exceptionOperatingHours : exceptionOperatingHoursList){
					adhocClosures.addAll(extractAdhocClosuresInRange(exceptionOperatingHours, from, to, getStoreTimezone(attr)));
				}
			}
		}
		return adhocClosures;
	}
	
	public static String getStoreTimezone(AccessPointAttributes attr){
		return attr.getTimeZone();
	}
	
	/**
	 * The range runs from the start of today in the store zone to the start of the last day of the
	 * month reached by adding daysInAdvance as months, both ends inclusive. Example: 1 covers the
	 * rest of this month and all of next.
	 */
	public static Set<DateTime> getUpcomingAdhocClosures(AccessPointAttributes attr, int daysInAdvance){
		Set<DateTime> adhocClosures = new HashSet<DateTime>();
		
		if (attr==null){
			return adhocClosures;
		}

		DateTime today = DateTime.now(DateTimeZone.forID(getStoreTimezone(attr))).withTimeAtStartOfDay();
		
		return getAdhocClosuresInRange(attr, today, today.plusMonths(daysInAdvance).dayOfMonth().withMaximumValue());
	}
	
	public static Set<DateTime> getUpcomingAdhocClosuresExcludingWeeklyOffs(AccessPointAttributes attr, int daysInAdvance){
		Set<DateTime> adhocClosures = new HashSet<DateTime>();
		
		if (attr==null){
			return adhocClosures;
		}

		DateTime today = DateTime.now(DateTimeZone.forID(getStoreTimezone(attr))).withTimeAtStartOfDay();
		
		return getAdhocClosuresExcludingWeeklyOffs(attr, today, today.plusMonths(daysInAdvance).dayOfMonth().withMaximumValue());
	}
	
	/**
	 * Expects ascending UTC-midnight dates. Each run of consecutive dates becomes one range from
	 * its first date to the day after its last. Example: D, D+1 and D+3 give D to D+2 and D+3 to
	 * D+4.
	 */
	private static List<ExceptionOperatingHours> convertAdhocClosuresToExceptionOperatingHours(SortedSet<DateTime> adhocClosuresInRange) {
		List<ExceptionOperatingHours> exceptionOperatingHoursList = new ArrayList<ExceptionOperatingHours>();
		if (adhocClosuresInRange != null && !adhocClosuresInRange.isEmpty()){
			DateTime s = adhocClosuresInRange.first().toDateTime();
			DateTime e = adhocClosuresInRange.first().toDateTime().plusDays(1);
			int currentIdx = 0;
			// Walk through sorted set of all ad-hoc closures and combine them, so closures
			// following each other are represented by one exception operating hours entry
			for (DateTime dt : adhocClosuresInRange){
				if (currentIdx==0){
					currentIdx++;
					continue;
				}
				// UTC has no daylight saving shift, so the next consecutive date is exactly e.
				if ((dt.isAfter(s) && dt.isBefore(e)) || dt.isEqual(e)){
					// Closure lies within or right after the current range, so extend it by one day
					e=e.plusDays(1);						
				} else {
					exceptionOperatingHoursList.add(convertDateTimeRangeToExceptionOperatingHours(s, e));
					s = dt.toDateTime();
					e = dt.plusDays(1);
				}
				currentIdx++;
			}
			// currentIdx counts every element, so for any non-empty set the last open range is
			// written here.
			if (currentIdx == adhocClosuresInRange.size()){
				// Add last element
				exceptionOperatingHoursList.add(convertDateTimeRangeToExceptionOperatingHours(s, e));
			}
		}
		return exceptionOperatingHoursList;
	}
	
	/**
	 * Builds a whole-day closure; endDate is the exclusive end that extractAdhocClosuresInRange
	 * stops before.
	 */
	private static ExceptionOperatingHours convertDateTimeRangeToExceptionOperatingHours(DateTime startDate, DateTime endDate){
		OperatingHours ops = new OperatingHours();
		ops.setOpeningTime(MIDNIGHT);
		ops.setClosingTime(MIDNIGHT);
		ops.setMiddayClosures(new ArrayList<>());
		
		DateRange range = new DateRange();
		range.setStartDate(startDate.getMillis());
		range.setEndDate(endDate.getMillis());
		
		ExceptionOperatingHours exceptionOperatingHours = new ExceptionOperatingHours();
		exceptionOperatingHours.setDateRange(range); 
		exceptionOperatingHours.setOperatingHours(ops);
		
		return exceptionOperatingHours;
	}
	
	/**
	 * Puts the same list instance on every non-null capability of any type and changes attr in
	 * place.
	 */
	private static AccessPointAttributes setExceptionOperatingHoursList(AccessPointAttributes attr, List<ExceptionOperatingHours> exceptionOperatingHoursList) {
		if (attr!=null){				
			for (AccessPointCapability capability : attr.getAccessPointCapabilities()){
				if (capability!=null){
					capability.setExceptionOperatingHours(exceptionOperatingHoursList);
				}
			}
		}
		return attr;
	}
	
	/**
	 * Keeps the calendar date seen in the input's own zone, not the instant. Example: store-zone
	 * midnight of D becomes UTC midnight of D.
	 */
	private static DateTime toSameDateInTimeZone(DateTime datetime, DateTimeZone tz){
		return new LocalDate(datetime.getYear(),datetime.getMonthOfYear(),datetime.getDayOfMonth()).toDateTimeAtStartOfDay(tz);		
	}
	
	private static Collection<DateTime> toSameDatesInTimeZone(Collection<DateTime> datetimes, DateTimeZone tz){
		Collection<DateTime> converted =new HashSet<DateTime>();
		if (datetimes!=null){			
			for (DateTime dt : datetimes){
				converted.add(toSameDateInTimeZone(dt, tz));
            }
		}
		return converted;
	}
	
	/**
	 * Replaces the ad-hoc closures of all capabilities: existing closures are collected,
	 * the given additions are added and the given extractions removed, then the result is
	 * merged back into exceptional operating hours entries.
	 * @return Updated access point attributes.
	 */
	public static AccessPointAttributes setUpcomingAdhocClosures(AccessPointAttributes attr, Set<DateTime> additions, Set<DateTime> extractions){
		
		if (attr==null){
			return attr;
		}

		// Unchanged entries go first and merged ranges are appended. Extractions run after
		// additions, so a date given in both ends up not closed.
		List<ExceptionOperatingHours> newExceptionOperatingHoursList = new ArrayList<ExceptionOperatingHours>();

		// All existing adhoc closures in given range
		SortedSet<DateTime> adhocClosuresInRange = new TreeSet<DateTime>();
		
		List<ExceptionOperatingHours> exceptionOperatingHoursList = getExceptionOperatingHoursList(attr);
		
		if (exceptionOperatingHoursList != null){
			for (ExceptionOperatingHours exceptionOperatingHours : exceptionOperatingHoursList){
				// Only closure days within the window are collected. An entry yielding some is
				// dropped and rebuilt from those days alone, while one yielding none, such as real
				// opening hours, is kept.
				DateTime start = DateTime.now();
	            start = start.withMillis(start.getChronology().years().subtract(start.getMillis(), MAX_PREVIOUS_YEARS));
				DateTime end = DateTime.now();
				end = end.withMillis(end.getChronology().years().add(end.getMillis(), MAX_NEXT_YEARS));
				Set<DateTime> adhocClosures = extractAdhocClosuresInRange(exceptionOperatingHours, start, end, getStoreTimezone(attr));
				if (adhocClosures != null && !adhocClosures.isEmpty()){
					// UTC midnights are the keys the merge step expects, and let additions and
					// extractions from any zone match by date.
					adhocClosuresInRange.addAll(toSameDatesInTimeZone(adhocClosures, DateTimeZone.UTC));
				} else {
					// Entries without ad-hoc closures in range are kept unchanged
					newExceptionOperatingHoursList.add(exceptionOperatingHours);
				}				
			}
		}
		
		// Add new ad-hoc closure entries from given set
		adhocClosuresInRange.addAll(toSameDatesInTimeZone(additions, DateTimeZone.UTC));
				
		// Remove extracted ad-hoc closure entries
		adhocClosuresInRange.removeAll(toSameDatesInTimeZone(extractions, DateTimeZone.UTC));
		
		// Convert new set back to exceptional operating hours list
		newExceptionOperatingHoursList.addAll(convertAdhocClosuresToExceptionOperatingHours(adhocClosuresInRange));
		
		// Door delivery capabilities receive this list too, even when it was read from pickup.
		return setExceptionOperatingHoursList(attr, newExceptionOperatingHoursList);
	}

}
