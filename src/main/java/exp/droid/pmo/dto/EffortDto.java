/*
 * Gson maps these fields to the service's capitalised JSON names through @SerializedName. The
 * inherited status travels as an ordinary field beside them.
 */
package exp.droid.pmo.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request of the effort and log services (employee and date range, dates as "/Date(millis+05:30)/")
 * and answer of the weekly effort service.
 */
public class EffortDto extends BaseDto {

    private static final long serialVersionUID = 6203528171064914283L;
    /**
     * Boxed, so an unset id stays null instead of reading as 0.
     */
    @SerializedName("EmployeeId")
    private Integer employeeId;
    /**
     * Kept as the service's date string, not a Date, so Gson passes it through untouched.
     */
    @SerializedName("DateFrom")
    private String dateFrom;
    @SerializedName("DateTo")
    private String dateTo;
    /**
     * Null unless the JSON carries EffortEntries.
     */
    @SerializedName("EffortEntries")
    private List<EffortEntryDto> effortEntries;

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public List<EffortEntryDto> getEffortEntries() {
        return effortEntries;
    }

    public void setEffortEntries(List<EffortEntryDto> effortEntries) {
        this.effortEntries = effortEntries;
    }
}
