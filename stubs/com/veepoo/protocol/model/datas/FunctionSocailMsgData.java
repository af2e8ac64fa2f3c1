/*
 * Keeps one status per app name in a sorted map. The getters give UNSUPPORT for any name never
 * set, and only eight apps have getters while fifteen have setters.
 */
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.EFunctionStatus;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Veepoo SDK (not served by any registry): the watch's message-switch table, one
 * status per app; an app the table does not name is UNSUPPORT.
 */
public class FunctionSocailMsgData {
    public final Map<String, EFunctionStatus> apps = new TreeMap<>();

    public FunctionSocailMsgData() {
    }

    public FunctionSocailMsgData(Map<String, EFunctionStatus> apps) {
        this.apps.putAll(apps);
    }

    private EFunctionStatus get(String app) {
        EFunctionStatus status = apps.get(app);
        return status == null ? EFunctionStatus.UNSUPPORT : status;
    }

    public EFunctionStatus getPhone() {
        return get("phone");
    }

    public EFunctionStatus getMsg() {
        return get("msg");
    }

    public EFunctionStatus getFacebook() {
        return get("facebook");
    }

    public EFunctionStatus getTwitter() {
        return get("twitter");
    }

    public EFunctionStatus getWhats() {
        return get("whats");
    }

    public EFunctionStatus getLinkin() {
        return get("linkin");
    }

    public EFunctionStatus getInstagram() {
        return get("instagram");
    }

    public EFunctionStatus getGmail() {
        return get("gmail");
    }

    public void setPhone(EFunctionStatus status) {
        apps.put("phone", status);
    }

    public void setMsg(EFunctionStatus status) {
        apps.put("msg", status);
    }

    public void setFacebook(EFunctionStatus status) {
        apps.put("facebook", status);
    }

    public void setTwitter(EFunctionStatus status) {
        apps.put("twitter", status);
    }

    public void setWhats(EFunctionStatus status) {
        apps.put("whats", status);
    }

    public void setLinkin(EFunctionStatus status) {
        apps.put("linkin", status);
    }

    public void setInstagram(EFunctionStatus status) {
        apps.put("instagram", status);
    }

    public void setGmail(EFunctionStatus status) {
        apps.put("gmail", status);
    }

    public void setSkype(EFunctionStatus status) {
        apps.put("skype", status);
    }

    public void setWechat(EFunctionStatus status) {
        apps.put("wechat", status);
    }

    public void setQq(EFunctionStatus status) {
        apps.put("qq", status);
    }

    public void setSina(EFunctionStatus status) {
        apps.put("sina", status);
    }

    public void setFlickr(EFunctionStatus status) {
        apps.put("flickr", status);
    }

    public void setLine(EFunctionStatus status) {
        apps.put("line", status);
    }

    public void setSnapchat(EFunctionStatus status) {
        apps.put("snapchat", status);
    }

    @Override
    public String toString() {
        // The TreeMap keeps its keys sorted, so the text lists apps alphabetically.
        return "FunctionSocailMsgData" + apps;
    }
}
