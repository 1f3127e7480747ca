/*
 * Holds one day's dashboard data: the first check-in and last checkout times, that day's log
 * entries and one effort entry. It is Serializable through BaseDto, which lets DashBoardFragment
 * pass it in a Bundle.
 */
package exp.droid.pmo.dto;

import java.util.List;

public class DashBoardDto extends BaseDto {

    private static final long serialVersionUID = -2838601656630626303L;
    private String firstCheckIn;
    private String lastCheckout;
    private List<LiveLogDto> logList;
    private EffortEntryDto effort;

    public String getFirstCheckIn() {
        // A missing time is replaced with "NA" and stored back into the field, so later reads and
        // serialization see "NA" rather than null.
        firstCheckIn = firstCheckIn == null ? "NA" : firstCheckIn;
        return firstCheckIn;
    }

    public void setFirstCheckIn(String firstCheckIn) {
        this.firstCheckIn = firstCheckIn;
    }

    public String getLastCheckout() {
        lastCheckout = lastCheckout == null ? "NA" : lastCheckout;
        return lastCheckout;
    }

    public void setLastCheckout(String lastCheckout) {
        this.lastCheckout = lastCheckout;
    }

    public List<LiveLogDto> getLogList() {
        return logList;
    }

    public void setLogList(List<LiveLogDto> logList) {
        this.logList = logList;
    }

    public EffortEntryDto getEffort() {
        return effort;
    }

    public void setEffort(EffortEntryDto effort) {
        this.effort = effort;
    }
}
