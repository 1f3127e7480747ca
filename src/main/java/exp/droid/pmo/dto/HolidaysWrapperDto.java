/*
 * Carries a whole list of holidays as one BaseDto, so the list can travel together with a response
 * status.
 */
package exp.droid.pmo.dto;

import java.util.List;

public class HolidaysWrapperDto extends BaseDto {

    private static final long serialVersionUID = -8424071629461327705L;
    private List<HolidayDto> holidays;

    public List<HolidayDto> getHolidays() {
        return holidays;
    }

    public void setHolidays(List<HolidayDto> holidays) {
        this.holidays = holidays;
    }
}
