package com.fission.wear.sdk.v2.bean;

/**
 * Stand-in for the Fission watch SDK (not served by any registry): one entry of the phone book
 * written to the watch.
 */
public class PhoneBook {
    public final String name;
    public final String nickName;
    public final String phoneNumber;

    public PhoneBook(String name, String nickName, String phoneNumber) {
        this.name = name;
        this.nickName = nickName;
        this.phoneNumber = phoneNumber;
    }
}
