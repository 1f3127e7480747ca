/*
 * Gson writes these credentials as Username and Password for the login request. Both are plain
 * strings, serialized wherever the object is.
 */
package exp.droid.pmo.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Login request: the user's credentials.
 */
public class UserDto extends BaseDto {

    private static final long serialVersionUID = 2218236917011537473L;
    @SerializedName("Username")
    private String username;
    @SerializedName("Password")
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
