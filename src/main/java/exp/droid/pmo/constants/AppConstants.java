package exp.droid.pmo.constants;

public class AppConstants {
	/**
	 * Endpoint paths below start with "/" and this base has no trailing slash, so joining them
	 * yields a single separator. The system property "pmo.baseUrl", when set, gives the base.
	 */
	public static final String BASE_URL=System.getProperty("pmo.baseUrl", "http://pmo.example:6060/pmoservice/PMOService.svc");
	public static final String LOGIN_URL="/Login";
	public static final String ONE_DAY_DETAILED_LOG="/Log/Employee";
	public static final String GET_ALL_EMPLOYEES="/GetAllEmployee";
	/**
	 * This and GET_EMPLOYEE_IN_OUT_STATUS end with "employeeCode=", so the code value must follow
	 * directly.
	 */
	public static final String IMAGE_LOADER="/GetProfileImage?employeeCode=";
	public static final String LIST_HOLIDAYS="/GetAllHolidaysAfterDate";
	public static final String GET_EMPLOYEE_IN_OUT_STATUS="/GetEmployeeLogStatus?employeeCode=";
	public static final String EMPLOYEE_WEEKLY_LOG="/Effort/Employee/WeeklyLogTransaction";
	public static final String WEEKLY_LOG_DETAILS="/Effort/Employee/Weekly";
	
	public static final int CACHE_SIZE=4000000;
	public static final String CACHE_DIR="pmoCache";
	public static final int RESPONSE_ON_AUTH_FAILURE=-1;
	
	public static final String SHOULD_REMEMBER_USER="isRemembered";
	
	public static String NTLM_USERNAME="";
	public static String NTLM_PASSWORD="";
	
	public static final Integer HTTP_CONNECTION_TIMEOUT = 10000;
	public static final Integer HTTP_SOCKET_TIMEOUT = 10000;
}
