package com.galnoza.edit.bean;

/**
 * Mutable rectangle of four floats, an x and y position plus a width and height, with no unit or
 * range enforced.
 */
public class MosaicContentAttri {
    private float xPos;
    private float xWidth;
    private float yHeight;
    private float yPos;

    public MosaicContentAttri(){}

    /**
     * Parameters come as x, y, width, height, which differs from the field declaration order (x,
     * width, height, y).
     */
    public MosaicContentAttri(float xPos, float yPos, float xWidth, float yHeight) {
        this.xPos = xPos;
        this.yPos = yPos;
        this.xWidth = xWidth;
        this.yHeight = yHeight;
    }

    public float getxPos() {
        return xPos;
    }

    public float getxWidth() {
        return xWidth;
    }

    public float getyHeight() {
        return yHeight;
    }

    public float getyPos() {
        return yPos;
    }

    public void setxPos(float xPos) {
        this.xPos = xPos;
    }

    public void setxWidth(float xWidth) {
        this.xWidth = xWidth;
    }

    public void setyHeight(float yHeight) {
        this.yHeight = yHeight;
    }

    public void setyPos(float yPos) {
        this.yPos = yPos;
    }
}
