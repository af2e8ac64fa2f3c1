/*
 * A Serializable pair of Title and Text strings, which Gson maps to JSON keys of the same names.
 */
package com.brimerix.xeefit.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationModel implements Serializable {

    @SerializedName("Title")
    public String Title;

    @SerializedName("Text")
    public String Text;
}
