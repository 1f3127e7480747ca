/*
 * An employee as Gson reads it from JSON. There are only getters, so the fields are set by
 * deserialization. The class is Serializable through BaseDto, which lets it travel as an Intent
 * extra.
 */
package exp.droid.pmo.dto;

import com.google.gson.annotations.SerializedName;

/**
 * An employee, as the login and employee listing services answer it.
 */
public class EmployeeDto extends BaseDto {

    private static final long serialVersionUID = -1794458163929127366L;
    @SerializedName("EmployeeCode")
    private Integer employeeCode;
    @SerializedName("Name")
    private String name;
    @SerializedName("ContactNumber")
    private String contactNumber;
    @SerializedName("Email")
    private String email;

    public Integer getEmployeeCode() {
        return employeeCode;
    }

    public String getName() {
        return name;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getEmail() {
        return email;
    }
}
