package com.galnoza.edit.bean;

/**
 * Mutable record describing a project: its path, creation, update and duration values, its name,
 * an int type and a serial number. The time values are kept as plain Strings and are never parsed
 * here.
 */
public class ProjMessage {

    private String path;
    private String timecreat;
    private String timeupdate;
    private String timedur;
    private String projname;
    /**
     * A plain int; no constants or allowed range for it are defined in this class.
     */
    private int type;
    private String serialNumber;


    /**
     * Every argument is stored as given, and nulls are accepted.
     */
    public ProjMessage(String path, String timecreat, String timeupdate, String timedur, String projname, int type, String serialNumber) {
        this.path = path;
        this.timecreat = timecreat;
        this.timeupdate = timeupdate;
        this.timedur = timedur;
        this.projname = projname;
        this.type = type;
        this.serialNumber = serialNumber;
    }

    public String getPath() {
        return path;
    }

    public String getProjname() {
        return projname;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getTimecreat() {
        return timecreat;
    }

    public String getTimedur() {
        return timedur;
    }

    public String getTimeupdate() {
        return timeupdate;
    }

    public int getType() {
        return type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProjname(String projname) {
        this.projname = projname;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTimecreat(String timecreat) {
        this.timecreat = timecreat;
    }

    public void setTimedur(String timedur) {
        this.timedur = timedur;
    }

    public void setTimeupdate(String timeupdate) {
        this.timeupdate = timeupdate;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and type is not, as in ProjMessage{path='a',
        // ..., type=2, serialNumber='x'}; a null string prints as 'null' inside the quotes.
        return "ProjMessage{" +
                "path='" + path + '\'' +
                ", timecreat='" + timecreat + '\'' +
                ", timeupdate='" + timeupdate + '\'' +
                ", timedur='" + timedur + '\'' +
                ", projname='" + projname + '\'' +
                ", type=" + type +
                ", serialNumber='" + serialNumber + '\'' +
                '}';
    }
}
