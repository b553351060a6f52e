/*
 * Holds one breach as the app shows it. The constructor fixes the five text fields, and the
 * setters fill the rest afterwards. Only title, domain and description can be read back.
 */
package net.daltania.amihacked;

import org.json.JSONArray;

/**
 * One breach that an address was found in, as the breach service describes it.
 */
public class Pawned {
    private String title;
    private String domain;
    private String breachDate;
    private String addedDate;
    private String desc;
    private String name;
    /**
     * Stays 0 until setPwnCount is called, just as the six flags below stay false and name stays
     * null.
     */
    private int pwnCount;
    /**
     * Holds the very array passed to setDataClasses, so later changes to that array show through
     * here.
     */
    private JSONArray dataClasses;
    private boolean verified;
    private boolean fabricated;
    private boolean sensitive;
    private boolean active;
    private boolean retired;
    private boolean spamList;

    /**
     * Takes both dates as plain strings and never parses them, so any format the caller supplies
     * is kept as given.
     */
    public Pawned(String title, String domain, String breachDate, String addedDate, String desc) {
        this.title = title;
        this.domain = domain;
        this.breachDate = breachDate;
        this.addedDate = addedDate;
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public String getDomain() {
        return domain;
    }

    public String getDesc() {
        return desc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPwnCount(int pwnCount) {
        this.pwnCount = pwnCount;
    }

    public void setDataClasses(JSONArray dataClasses) {
        this.dataClasses = dataClasses;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setFabricated(boolean fabricated) {
        this.fabricated = fabricated;
    }

    public void setSensitive(boolean sensitive) {
        this.sensitive = sensitive;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setRetired(boolean retired) {
        this.retired = retired;
    }

    public void setSpamList(boolean spamList) {
        this.spamList = spamList;
    }
}
