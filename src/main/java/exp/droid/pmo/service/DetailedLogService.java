/*
 * Fetches the detailed log for a Calendar date and exposes its list adapter.
 */
package exp.droid.pmo.service;

import exp.droid.pmo.adapter.LogDetailsAdapter;

import java.util.Calendar;

public interface DetailedLogService {

	public void fetchDetailedLogForDate(Calendar c);

	public LogDetailsAdapter getLogAdapter();
}
