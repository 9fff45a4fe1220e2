/*
 * Gson-mapped result holding a success flag, an error text, and an id read from the JSON key "id".
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @SerializedName("success")
    @Expose
    public Boolean success;

    @SerializedName("error")
    @Expose
    public String error;

    @SerializedName("id")
    @Expose
    public String resultId;

}
