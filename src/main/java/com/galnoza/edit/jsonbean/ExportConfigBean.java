/*
 * Holds four export settings for one work (serial number, resolution type, compression type and a
 * remove-watermark flag) with constructors, accessors and toString, and checks none of the values.
 */
package com.galnoza.edit.jsonbean;

public class ExportConfigBean {
    private String projSerialNumber; //作品的标号
    private int resolutionType; //分辨率
    private int compressType; //压缩类型
    private boolean removeWater; //是否去除水印

    /**
     * Leaves projSerialNumber null, both ints at 0 and removeWater false.
     */
    public ExportConfigBean() {
    }

    public ExportConfigBean(String projSerialNumber, int resolutionType, int compressType, boolean removeWater) {
        this.projSerialNumber = projSerialNumber;
        this.resolutionType = resolutionType;
        this.compressType = compressType;
        this.removeWater = removeWater;
    }

    public int getCompressType() {
        return compressType;
    }

    public String getProjSerialNumber() {
        return projSerialNumber;
    }

    public int getResolutionType() {
        return resolutionType;
    }

    public boolean isRemoveWater() {
        return removeWater;
    }

    public void setCompressType(int compressType) {
        this.compressType = compressType;
    }

    public void setProjSerialNumber(String projSerialNumber) {
        this.projSerialNumber = projSerialNumber;
    }

    public void setRemoveWater(boolean removeWater) {
        this.removeWater = removeWater;
    }

    public void setResolutionType(int resolutionType) {
        this.resolutionType = resolutionType;
    }

    /**
     * Quotes projSerialNumber, so a null value prints as projSerialNumber='null'.
     */
    @Override
    public String toString() {
        return "ExportConfigBean{" +
                "projSerialNumber='" + projSerialNumber + '\'' +
                ", resolutionType=" + resolutionType +
                ", compressType=" + compressType +
                ", removeWater=" + removeWater +
                '}';
    }
}
