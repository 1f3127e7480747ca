/*
 * Loads the home screen's last seven days of work data and turns it into a graph adapter and
 * dashboard rows. When the device is connected it posts two JSON requests, one for daily effort
 * totals and one for the swipe log; otherwise it replays both from the offline store on a new
 * thread. Each response handler stores its result, sets its flag and calls doNotifyUi, which
 * proceeds only after both have arrived, in either order. On live data it then sorts the efforts,
 * fills missing days with zero, replaces today's entry with the time computed from today's swipes,
 * scales the fractions and caches the result before notifying the listeners. The first error falls
 * back to the cache, and an authorization failure clears the cache and opens login.
 */
package exp.droid.pmo.service.impl;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import exp.droid.pmo.R;
import exp.droid.pmo.adapter.TabPagerAdapter;
import exp.droid.pmo.constants.AppConstants;
import exp.droid.pmo.dto.BaseDto;
import exp.droid.pmo.dto.DashBoardDto;
import exp.droid.pmo.dto.EffortDto;
import exp.droid.pmo.dto.EffortEntryDto;
import exp.droid.pmo.dto.EmployeeDto;
import exp.droid.pmo.dto.LiveLogDto;
import exp.droid.pmo.dto.LogWrapperDto;
import exp.droid.pmo.dto.NavigationDto;
import exp.droid.pmo.enums.GraphType;
import exp.droid.pmo.enums.ScreenApiName;
import exp.droid.pmo.graph.PmoGraphAdapter;
import exp.droid.pmo.http.request.HttpRequest;
import exp.droid.pmo.http.response.PmoHttpResponse;
import exp.droid.pmo.listener.GraphDataListener;
import exp.droid.pmo.listener.HttpResponseHandler;
import exp.droid.pmo.listener.UiDataListener;
import exp.droid.pmo.service.HomeService;
import exp.droid.pmo.storage.offline.OfflineDataSource;
import exp.droid.pmo.util.Util;
import exp.droid.pmo.view.HomeActivity;
import exp.droid.pmo.view.LoginActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Responsible for completing async operations related with the Home screen
 *
 */
public class HomeServiceImpl implements HomeService {

	/**
	 * Parallel to navigationIcons: getNavigationList pairs them by index over this array's length,
	 * so both arrays must keep the same length.
	 */
	private String[] navigationTitles ={"Upcoming holidays", "Detailed log"};
	private Integer[] navigationIcons ={R.drawable.ic_home_grey600_24dp, R.drawable.ic_swap_vert_grey600_24dp};

	private EmployeeDto employeeDto;
	private GraphDataListener graphDataListener;
	private UiDataListener uiDataListener;
	private EffortDto effortDto;
	private PmoGraphAdapter pmoAdapter;
	private List<List<LiveLogDto>> logList;
	private TabPagerAdapter adapter;
	private Double totalLogTime;
	private List<DashBoardDto> dashBoardList;
	/**
	 * This flag and the next are set by the two response handlers and cleared together once
	 * doNotifyUi has used both results.
	 */
	private Boolean isGraphDataReceived = false;
	private Boolean isEmployeeLogReceived = false;
	private OfflineDataSource offlineDataSource;
	/**
	 * True when the data is replayed from cache; doNotifyUi then skips sorting, padding, the live
	 * entry, formatting and caching, because the cached efforts went through those steps before
	 * they were stored.
	 */
	private Boolean isAutomated = false;
	/**
	 * Raw weekly log body, held only until cacheData stores it alongside the graph data.
	 */
	private String weeklyResponse;
	private final int numberOfDaysToShowInGraph = 7;
	/**
	 * First day fakeMissingData expects in the effort list, at 00:00:01 of the day six days before
	 * today.
	 */
	private Date requestedStartDate;
	private HomeActivity context;
	/**
	 * Stops onError from starting a second cache replay while one error is already being handled;
	 * doNotifyUi clears it after a complete notification.
	 */
	private Boolean isInErrorState = false;
	private final String TAG = HomeServiceImpl.class.getName();

	public HomeServiceImpl(HomeActivity context, EmployeeDto employeeDto) {
		this.employeeDto = employeeDto;
		this.context = context;
		offlineDataSource = new OfflineDataSource(context);
	}
	@Override
	public void loadData() {
		if(context.isConnected()) {
			isAutomated = false;
			initGraph();
		}
		else {
			// On this path the handlers, doNotifyUi and the listener calls all run on the new
			// thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					isAutomated = true;					
					loadOfflineData();					
				}
			}).start();
		}
	}
	
	private void loadOfflineData() {
		
		String graphData = offlineDataSource.getData(ScreenApiName.GRAPH_DATA.toString());
		String weeklyLogData = offlineDataSource.getData(ScreenApiName.DETAILED_LOG.toString());
		
		// Replay happens only when both cached bodies exist, because doNotifyUi waits for both
		// handlers.
		if(graphData != null && weeklyLogData != null) {
			logList = null;
			// The graph replay sets its flag first; the weekly replay on the next line completes
			// the pair and triggers doNotifyUi.
			mGraphHttpResponseHandler.onResponseReceived(Util.getGsonInstanceForDto().fromJson(graphData, EffortDto.class));
			mWeeklyLogResponseHandler.onArrayResponseReceived(weeklyLogData);
			context.onError();
		}
		else {			
			context.showInternetNeeded();
		}
	}

	@Override
	public void loadDailyLogDetails(String day) {
	}

	/**
	 * Initialize graph with the last 7 days including the current date
	 */
	private void initGraph() {
		
		// All day boundaries are computed in GMT+05:30, the same offset written into the
		// /Date(millis+05:30)/ strings sent to the server.
		TimeZone timeZone = TimeZone.getTimeZone("GMT+05:30");
		Calendar cal = Calendar.getInstance(timeZone);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		Date date = cal.getTime();
		String dateTo = "/Date(" + date.getTime() + "+05:30)/";
		
		// cal.getTime() returned a separate Date, so moving it back six days does not move cal;
		// cal.setTime copies it back. Six days plus today gives the seven graph days.
		date.setTime(date.getTime() - (DateUtils.DAY_IN_MILLIS * (numberOfDaysToShowInGraph - 1)));
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 1);
		requestedStartDate = cal.getTime();
		String dateFrom = "/Date(" + cal.getTime().getTime() + "+05:30)/";
		loadGraphForWeek(dateFrom, dateTo);
		// The swipe log request ends one day after the current moment, while the graph request
		// ends at 23:59 today; both start at the same dateFrom.
		date.setTime(Calendar.getInstance(TimeZone.getTimeZone("GMT+05:30")).getTimeInMillis()+DateUtils.DAY_IN_MILLIS);
		dateTo = "/Date(" + date.getTime() + "+05:30)/";
		loadWeeklyDetailedLog(dateFrom, dateTo);
	}

	/**
	 * Retrieve detailed employee log details from Weekly Log Transaction api
	 * @param dateFrom Start date for which details are requested
	 * @param dateTo End date for which details are requested
	 */
	private void loadWeeklyDetailedLog(String dateFrom, String dateTo) {

		String url = AppConstants.BASE_URL + AppConstants.EMPLOYEE_WEEKLY_LOG;
		EffortDto postData = new EffortDto();
		postData.setDateFrom(dateFrom);
		postData.setDateTo(dateTo);
		postData.setEmployeeId(employeeDto.getEmployeeCode());
		sendHttpRequest(mWeeklyLogResponseHandler, postData, url, null);
	}

	/**
	 * Retrieve effort details for specific date range
	 * @param dateFrom Start date for which details are requested
	 * @param dateTo End date for which details are requested
	 */
	@Override
	public void loadGraphForWeek(String dateFrom, String dateTo) {

		EffortDto postData = new EffortDto();
		postData.setEmployeeId(employeeDto.getEmployeeCode());
		postData.setDateFrom(dateFrom);
		postData.setDateTo(dateTo);

		String url = AppConstants.BASE_URL + AppConstants.WEEKLY_LOG_DETAILS;
		sendHttpRequest(mGraphHttpResponseHandler, postData, url, EffortDto.class);
	}

	/**
	 * responseDto is EffortDto for the graph and null for the weekly log, whose handler receives
	 * the body through onArrayResponseReceived and casts it to String.
	 */
	private void sendHttpRequest(HttpResponseHandler httpResponseHandler,
			EffortDto postData, String url, Class responseDto) {

		try {			
			HttpRequest httpRequest = new HttpRequest(new PmoHttpResponse(httpResponseHandler,responseDto));
			// serializeNulls keeps unset EffortDto fields in the JSON as explicit nulls.
			Gson gson = new GsonBuilder().serializeNulls().create();
			String jsonData =gson.toJson(postData);
			Log.d(TAG,"Post data: "+ jsonData);

			HttpPost httpPost = new HttpPost(url);
			StringEntity se = new StringEntity(jsonData);
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			httpRequest.sendHttpRequest(httpPost);
		} catch (Exception e) {
			Log.d(TAG,"Error sending request: "+url);
		}
	}

	/**
	 * Handler for graph data request from server
	 */
	private HttpResponseHandler mGraphHttpResponseHandler = new HttpResponseHandler() {
		
		@Override
		public void onResponseReceived(BaseDto baseDto) {
			effortDto = (EffortDto)baseDto;
			isGraphDataReceived = true;
			doNotifyUi();
		}
		@Override
		public void onArrayResponseReceived(Object object) {
			//Do nothing
		}
		@Override
		public void onErrorOccured() {
			onError();
		}

		@Override
		public void onAuthorizationFailure() {			
			clearCacheAndLaunchLogin();
		}
	};


	/**
	 * sets graph data listener 
	 */
	@Override
	public void setGraphDataListener(GraphDataListener graphDataListener) {
		this.graphDataListener = graphDataListener;
	}

	/**
	 * Sets UI data Listener
	 */
	@Override
	public void setUiDataListener(UiDataListener uiDataListener) {
		this.uiDataListener = uiDataListener;
	}

	@Override
	public PmoGraphAdapter getPmoAdapter() {
		return pmoAdapter;
	}

	public void setPmoAdapter(PmoGraphAdapter pmoAdapter) {
		this.pmoAdapter = pmoAdapter;
	}

	/**
	 * Notifies graph adapter listener for data change
	 * @param pmoAdapter graph adapter
	 */
	private void notifyGraphListener(PmoGraphAdapter pmoAdapter) {
		if(graphDataListener != null)
			graphDataListener.onDataChanged(pmoAdapter);
	}

	/**
	 * Notifies UI listener for data change
	 * @param logWrapperDto
	 */
	private void notifyUiDataListener(LogWrapperDto logWrapperDto) {
		if(uiDataListener != null){
			uiDataListener.loadUi(logWrapperDto);
		}
	}

	/**
	 * Process data and notify listeners once both responses are received
	 */
	private void doNotifyUi() {

		if(isEmployeeLogReceived && isGraphDataReceived) {
			// On the live path this list is changed in place and stored back into effortDto before
			// the dashboard and graph are built.
			List<EffortEntryDto> efforts = effortDto.getEffortEntries();
			if(!isAutomated) {
				// fakeMissingData walks the list assuming ascending dates, so the sort must come
				// first.
				Collections.sort(efforts);

				//populate for missing days with zero efforts
				if(requestedStartDate != null)
					fakeMissingData(efforts);
				// Inside this branch isAutomated is false, so only the size counts. With all seven
				// days present, today's server entry is dropped and replaced by the live total;
				// with six entries and today missing, nothing is removed and the live entry
				// becomes the seventh.
				if(numberOfDaysToShowInGraph == efforts.size() || isAutomated) {
					//if the data is for the full range, remove the efforts for today
					efforts.remove(efforts.size() - 1);
				}
				//add the latest data(live data through log)
				EffortEntryDto effortEntryDto = new EffortEntryDto();
				// totalLogTime comes from calculateLogForToday, which the weekly handler runs
				// before setting its flag.
				effortEntryDto.setEffort(totalLogTime);
				effortEntryDto.setDate(Calendar.getInstance(TimeZone.getTimeZone("GMT+05:30")).getTime());
				efforts.add(effortEntryDto);
				
				// 0.6 turns the fraction of an hour into minutes over a hundred, so 7.5 hours
				// becomes 7.30.
				formatData(0.6, efforts);
				effortDto.setEffortEntries(efforts);
				// Caching after formatting is why the replayed data must not be formatted again.
				cacheData();
			}			
			initDashBoard();
			setPmoAdapter(new PmoGraphAdapter(efforts, GraphType.SPLINE));
			notifyGraphListener(pmoAdapter);
			notifyUiDataListener(null);
			// Resetting the flags means the next load needs both responses again before listeners
			// are notified.
			isEmployeeLogReceived = false;
			isGraphDataReceived = false;
			isInErrorState = false;
		}
	}
	
	/**
	 * Convert the fractional part of each effort by the given factor,
	 * rounded to two decimal places
	 */
	private void formatData(double factor, List<EffortEntryDto> efforts) {
		DecimalFormat df2 = Util.getTwoDecimalFormat();
		for(EffortEntryDto effort:efforts) {

			try{
				Integer effortVal = effort.getEffort().intValue();
				double effortDblVal = effort.getEffort() - effortVal;
				// Example: 8.25 splits into 8 and 0.25; 0.25 × 0.6 = 0.15, so the entry becomes
				// 8.15. An entry that throws here is logged and left unchanged.
				effort.setEffort(effortVal + Double.parseDouble(df2.format(effortDblVal * factor)));
			}
			catch(Exception e){
				Log.d(TAG, "Error in effort formatting: "+e);
			}
		}
	}


	/**
	 * Put dummy efforts for the missing days if the effort entries received 
	 * are less than number of requested days
	 */
	private void fakeMissingData(List<EffortEntryDto> efforts) {
		Calendar prevDate = Calendar.getInstance(TimeZone.getTimeZone("GMT+05:30"));		
		prevDate.setTime(requestedStartDate);
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+05:30"));

		// Days are compared by DAY_OF_YEAR. Example with start Monday and entries Thursday,
		// Friday: at index 0 Monday is inserted and i-- rechecks index 0, which now matches. At
		// index 1 Thursday is past Tuesday, so Tuesday is inserted there; the next pass inserts
		// Wednesday the same way, and Thursday then matches. A longer gap fills one day per pass.
		for(int i = 0; i < efforts.size(); i++) {
			EffortEntryDto effortEntryDto = efforts.get(i);
			cal.setTime(effortEntryDto.getDate());
			Calendar dayAfterPrev = (Calendar) prevDate.clone();
			dayAfterPrev.add(Calendar.DAY_OF_YEAR, 1);
			if(i == 0 && cal.get(Calendar.DAY_OF_YEAR) != prevDate.get(Calendar.DAY_OF_YEAR)) {
				addDummyEffort(efforts, prevDate, i);
				cal.setTime(prevDate.getTime());
				// Undoes the loop increment so the inserted start-day entry is checked again and
				// becomes prevDate.
				i--;
			}
			else if(i > 0 && cal.get(Calendar.DAY_OF_YEAR) != dayAfterPrev.get(Calendar.DAY_OF_YEAR)
					&& cal.after(dayAfterPrev)) {
				Date nextDay = new Date(prevDate.getTime().getTime() + DateUtils.DAY_IN_MILLIS);
				cal.setTime(nextDay);
				addDummyEffort(efforts, cal, i);
			}

			prevDate.setTime(cal.getTime());
		}
	}

	private void addDummyEffort(List<EffortEntryDto> efforts,
			Calendar currentDate, int index) {
		EffortEntryDto effEntryDto = new EffortEntryDto();
		effEntryDto.setEffort(0.0);
		effEntryDto.setDate(currentDate.getTime());
		// Inserting at index shifts the real entry one place later, where the loop meets it on its
		// next pass.
		efforts.add(index, effEntryDto);
	}

	/**
	 * Save efforts and weekly log details to local storage
	 */
	private void cacheData() 
	{
		Log.d(TAG, "Caching data...");
		String graphJson = Util.getGsonInstanceForDto().toJson(effortDto);
		// Both bodies are stored under the same ScreenApiName keys that loadOfflineData reads
		// back.
		offlineDataSource.insertOfflineData(graphJson, ScreenApiName.GRAPH_DATA.toString());
		offlineDataSource.insertOfflineData(weeklyResponse, ScreenApiName.DETAILED_LOG.toString());
		weeklyResponse = null;
	}
	/**
	 * Check log-in and log-out details and calculate efforts for current date
	 */
	private void calculateLogForToday()
	{
		LogWrapperDto logWrapperDto = new LogWrapperDto();
		logWrapperDto.setLogList(logList);

		// With no log lists at all, totalLogTime keeps whatever value it held before.
		if(logList != null && logList.size() > 0)
		{
			List<LiveLogDto> currentDayLogList = getLogsOfDay(new Date());
			long totalMinutes = 0;

			Date date = null;

			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+05:30"));
			calendar.set(Calendar.HOUR_OF_DAY, 0);    
			Date prevDate = calendar.getTime();
			Long difference;
			Boolean isOutside = true;
			String direction = "";
			if(currentDayLogList != null)
			{
				// An "in" while outside opens a span at its time; an "out" while inside adds the
				// minutes since that "in"; repeated ins or outs are ignored. Example: in 09:00,
				// out 13:00, in 14:00 gives 240 minutes plus the open span below.
				for(LiveLogDto liveLogDto : currentDayLogList)
				{
					date = liveLogDto.getDate();
					direction = liveLogDto.getDirection();

					if(direction.equals("out") && !isOutside){
						difference = Util.getDateDiff(prevDate, date, TimeUnit.MINUTES);
						totalMinutes += difference;
						isOutside = true;
						continue;
					}
					else if(direction.equals("in") && isOutside){
						prevDate = date;
						isOutside = false;
					}
				}
			}

			// A last swipe of "in" means the employee is still inside, so the span runs to now: at
			// 18:30 the example adds 270 minutes, 510 in all. With no swipes today the direction
			// stays empty and the total is 0.0.
			if(direction.equals("in")){
				date = Calendar.getInstance(TimeZone.getTimeZone("GMT+05:30")).getTime();
				difference = Util.getDateDiff(prevDate, date, TimeUnit.MINUTES);
				totalMinutes += difference;
			}

			// 510 minutes / 60 = 8.5 hours; formatting and reparsing rounds it to two decimals.
			totalLogTime = (totalMinutes / 60.0);
			DecimalFormat df2 = Util.getTwoDecimalFormat();
			totalLogTime = Double.parseDouble(df2.format(totalLogTime));
			logWrapperDto.setCurrentDateLogTime(totalLogTime);
		}
	}

	/**
	 * Populate dash board list items with efforts, first login and last logout timings
	 */
	private void initDashBoard() {		
		List<EffortEntryDto> efforts = effortDto.getEffortEntries();
		dashBoardList = new ArrayList<DashBoardDto>();
		// One dashboard row per effort entry, in the same order as the graph.
		for(int i = 0; i < efforts.size(); i ++) {
			EffortEntryDto effort = efforts.get(i);
			DashBoardDto dashBoard = new DashBoardDto();
			dashBoard.setEffort(effort);
			String firstCheckIn = null;
			String lastCheckout = null;
			
			List<LiveLogDto> logs = getLogsOfDay(effort.getDate());
			if(logs != null){
				for(LiveLogDto log:logs) {

					// The first "in" of the day is kept, while every "out" overwrites
					// lastCheckout, leaving the day's final "out".
					if(firstCheckIn == null && log.getDirection().equals("in")) {
						Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+05:30"));
						cal.setTime(log.getDate());
						firstCheckIn = getCheckInOutTime(cal);						
					}
					else if(log.getDirection().equals("out")) {
						Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+05:30"));
						cal.setTime(log.getDate());
						lastCheckout = getCheckInOutTime(cal);
					}
				}
			}
			dashBoard.setFirstCheckIn(firstCheckIn);
			dashBoard.setLastCheckout(lastCheckout);
			dashBoardList.add(dashBoard);
		}
	}

	/**
	 * The swipes of the given day in GMT+05:30, or null: the weekly log has no list for a day
	 * without swipes.
	 */
	private List<LiveLogDto> getLogsOfDay(Date day) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		dayFormat.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
		String dayText = dayFormat.format(day);
		if(logList != null) {
			for(List<LiveLogDto> logs : logList) {
				// Empty lists are skipped and the first list whose first swipe falls on the given
				// day is returned.
				if(!logs.isEmpty() && dayFormat.format(logs.get(0).getDate()).equals(dayText))
					return logs;
			}
		}
		return null;
	}

	/**
	 * Extract login and logout timings from a Date object
	 */
	private String getCheckInOutTime(Calendar cal) {
		String timeVar   = " AM";
		if (cal.get(Calendar.AM_PM) == Calendar.PM) {
			timeVar=" PM";
		}
		// Calendar.HOUR is 0 at midnight and noon, shown as 12, so 00:05 gives "12:05 AM" and
		// 13:07 gives "1:07 PM".
		return String.valueOf(cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR))+ ":" + String.format(Locale.US, "%02d", cal.get(Calendar.MINUTE)) + timeVar;
	}

	/**
	 * Returns the pager adapter for the dash board items, reusing the existing one
	 */
	@Override
	public TabPagerAdapter getLogPagerAdapter(FragmentManager fragmentManager){
		// One adapter is reused across loads and only its items are swapped; dashBoardList stays
		// null until doNotifyUi has run once.
		if(adapter == null){
			adapter = new TabPagerAdapter(fragmentManager, dashBoardList);
		}
		else{
			adapter.setItems(dashBoardList);
		}
		return adapter;
	}

	private HttpResponseHandler mWeeklyLogResponseHandler = new HttpResponseHandler() {
		
		@Override
		public void onResponseReceived(BaseDto baseDto) {
		}

		@Override
		public void onErrorOccured() {
			onError();
		}

		@Override
		public void onArrayResponseReceived(Object object) {
			// The raw body is kept for cacheData, and today's total is computed before the flag is
			// set so doNotifyUi can use it.
			weeklyResponse = (String)object;
			logList = createListFromJson(weeklyResponse);
			calculateLogForToday();
			isEmployeeLogReceived = true;
			doNotifyUi();
		}

		@Override
		public void onAuthorizationFailure() {

			clearCacheAndLaunchLogin();
		}
	};

	/**
	 * Parse json response and creates a list of list (collection of date wise logs)
	 * @param jsonResponse Weekly Log Transaction Api response
	 * @return Collection of day wise logs
	 */
	private List<List<LiveLogDto>> createListFromJson(String jsonResponse) 
	{

		List<List<LiveLogDto>> logList = new ArrayList<List<LiveLogDto>>();
		try 
		{
			// Each array element holds a LogEntryList of swipes parsed with the device's default
			// time zone.
			JSONArray jMainArray = new JSONArray(jsonResponse);
			for(int i = 0; i<jMainArray.length(); i++)
			{
				JSONObject jObjLogDetails = jMainArray.getJSONObject(i);
				JSONArray jArray = jObjLogDetails.getJSONArray("LogEntryList");
				List<LiveLogDto> logDetails = new ArrayList<LiveLogDto>();
				Date prevDate = null;
				if(jArray!=null)
				{
					for (int j=0;j<jArray.length();j++)
					{
						JSONObject jObj= jArray.getJSONObject(j);
						LiveLogDto logDto= new LiveLogDto();
						try
						{
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyy-MM-dd'T'HH:mm:ss.SSS",Locale.US);
							Date date = dateFormat.parse(jObj.getString("Date"));
							logDto.setDate(date);
							logDto.setDirection(jObj.getString("Direction"));
							logDto.setLocation(jObj.getString("Location"));

							// A change of day-of-month starts a new inner list, so one element can
							// yield several day lists. Each element also closes its last list,
							// which stays empty when LogEntryList is empty.
							if( prevDate!=null && date!=null && date.getDate() != prevDate.getDate())
							{
								logList.add(logDetails);
								logDetails = new ArrayList<LiveLogDto>();
							}
							prevDate = date;
							logDetails.add(logDto);
						}
						catch(Exception e)
						{
							// A swipe that fails to parse is logged and skipped while the rest of
							// the element is kept.
							Log.d(TAG,"Error parsing data:"+e);							
						}
					}
				}
				logList.add(logDetails);
			}
		}
		catch(Exception e)
		{
			// On a failure outside a single swipe, the day lists built so far are still returned.
			e.printStackTrace();
		}
		return logList;
	}

	/**
	 * Send the list of NavigationDto for related navigation list items 
	 */
	@Override
	public List<BaseDto> getNavigationList() {

		// The employee entry comes first, followed by one NavigationDto per title.
		List<BaseDto> navigationItems = new ArrayList<BaseDto>();
		navigationItems.add(employeeDto);
		for(int i = 0; i < navigationTitles.length; i ++)
		{
			NavigationDto navigationDto = new NavigationDto();
			navigationDto.setText(navigationTitles[i]);
			navigationDto.setIconResourceId(navigationIcons[i]);
			navigationItems.add(navigationDto);
		}

		return navigationItems; 
	}

	/**
	 * loads offline data
	 */
	private void onError()
	{
		// Only the first error after a complete notification switches to the cached data; later
		// errors are ignored until doNotifyUi clears the flag.
		if(!isInErrorState) {
			isInErrorState = true;
			// The cached efforts are formatted already, as in loadData's offline path.
			isAutomated = true;
			loadOfflineData();
			context.onError();
		}

	}

	@Override
	public void clearCacheAndLaunchLogin() {
		// The cached data is deleted before login starts, and finishing the home activity takes it
		// off the back stack.
		Util.deleteCacheData(context);
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);		
		context.finish();
	}
}
