/*
 * A plain bean with a setter for each value. LogDetailsAdapter formats the date as hh:mm a with
 * the direction beside it, and puts the location on the second line.
 */
package exp.droid.pmo.dto;

import java.util.Date;

/**
 * One swipe: its time, its direction ("in" or "out") and where it happened.
 */
public class LiveLogDto extends BaseDto {

    private static final long serialVersionUID = -3571529127416785934L;
    private Date date;
    private String direction;
    private String location;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
