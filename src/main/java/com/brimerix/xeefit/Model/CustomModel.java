/*
 * A Serializable record of an int Key with Value and Explain strings, all set by the constructor
 * and left public.
 */
package com.brimerix.xeefit.Model;

import java.io.Serializable;

public class CustomModel implements Serializable {

    public int Key;
    public String Value;
    public String Explain;

    public CustomModel(int key,String value,String explain){
        this.Key = key;
        this.Value = value;
        this.Explain = explain;
    }
}
