/*
 * Wraps the employee list under the JSON key Employees; the list stays null when the answer has no
 * such key.
 */
package exp.droid.pmo.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the GetAllEmployee service.
 */
public class EmployeesWrapperDto extends BaseDto {

    private static final long serialVersionUID = 1622840731453526012L;
    @SerializedName("Employees")
    private List<EmployeeDto> employees;

    public List<EmployeeDto> getEmployees() {
        return employees;
    }
}
