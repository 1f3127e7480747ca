/*
 * A plain bean for a drawer row. NavigationListAdapter puts the icon's drawable resource left of
 * the text and unboxes the id, so it has to be set.
 */
package exp.droid.pmo.dto;

/**
 * A row of the navigation drawer: its text and icon.
 */
public class NavigationDto extends BaseDto {

    private static final long serialVersionUID = -4580013532164405921L;
    private String text;
    private Integer iconResourceId;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(Integer iconResourceId) {
        this.iconResourceId = iconResourceId;
    }
}
