/*
 * Pairs LiveLogDto entries, grouped as a list of lists, with a Double logged time for the current
 * date. It only holds these values for BaseDto serialization.
 */
package exp.droid.pmo.dto;

import java.util.List;

public class LogWrapperDto extends BaseDto {
    private static final long serialVersionUID = -6228143334394002661L;
    private List<List<LiveLogDto>> logList;
    private Double currentDateLogTime;

    public List<List<LiveLogDto>> getLogList() {
        return logList;
    }

    public void setLogList(List<List<LiveLogDto>> logList) {
        this.logList = logList;
    }

    public Double getCurrentDateLogTime() {
        return currentDateLogTime;
    }

    public void setCurrentDateLogTime(Double currentDateLogTime) {
        this.currentDateLogTime = currentDateLogTime;
    }

}
