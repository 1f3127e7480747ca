/*
 * Loads upcoming holidays and exposes them through a list adapter.
 */
package exp.droid.pmo.service;

import exp.droid.pmo.adapter.UpcomingHolidaysAdapter;

public interface HolidayListingService {

	void listHolidays();

	public UpcomingHolidaysAdapter getHolidaysAdapter();

}
