/*
 * Holds one day's effort entry, which Gson maps from the keys "Date", "Effort" and "Leave".
 * Entries order by date.
 */
package exp.droid.pmo.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class EffortEntryDto extends BaseDto implements Comparable<EffortEntryDto> {

    private static final long serialVersionUID = 3855649978590826557L;
    @SerializedName("Date")
    private Date Date;
    @SerializedName("Effort")
    private Double Effort;
    @SerializedName("Leave")

    private Float Leave;

    public Date getDate() {
        return Date;
    }

    public void setDate(Date date) {
        Date = date;
    }

    public Double getEffort() {
        return Effort;
    }

    public void setEffort(Double effort) {
        Effort = effort;
    }

    public Float getLeave() {
        return Leave;
    }

    public void setLeave(Float leave) {
        Leave = leave;
    }

    @Override
    public int compareTo(EffortEntryDto another) {
        return this.getDate().compareTo(another.getDate());
    }
}
