/*
 * Gson wrapper whose "response" array becomes a list of VkUser.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VkResponse {

    @SerializedName("response")
    @Expose
    public List<VkUser> response = null;

}
