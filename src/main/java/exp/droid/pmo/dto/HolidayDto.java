/*
 * One holiday: the day it falls on and its name, each with a getter and setter.
 * UpcomingHolidaysAdapter shows the name with the formatted date below it.
 */
package exp.droid.pmo.dto;

import java.util.Date;

public class HolidayDto extends BaseDto {

    private static final long serialVersionUID = 5731984214402338916L;
    private Date holidayDate;
    private String holidayName;

    public Date getHolidayDate() {
        return holidayDate;
    }

    public void setHolidayDate(Date holidayDate) {
        this.holidayDate = holidayDate;
    }

    public String getHolidayName() {
        return holidayName;
    }

    public void setHolidayName(String holidayName) {
        this.holidayName = holidayName;
    }
}
