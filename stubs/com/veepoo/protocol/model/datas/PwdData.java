package com.veepoo.protocol.model.datas;

/** Stand-in for the Veepoo SDK (not served by any registry): the password confirmed with the watch. */
public class PwdData {
    private final String pwd;

    public PwdData(String pwd) {
        this.pwd = pwd;
    }

    @Override
    public String toString() {
        return "PwdData{pwd=" + pwd + "}";
    }
}
