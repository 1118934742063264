/*
 * Plain mutable holder for one subtitle text item: the string to draw, font and colour type codes,
 * size in sp, a PNG path, an alpha value, and a float position and box. Nothing is checked or
 * derived. Values are set through the constructor or the setters and are read back unchanged
 * through the getters, so any range rules belong to the callers.
 */
package com.galnoza.edit.bean;

/**
 * 字幕的内容，字体内容
 * 
 */
public class TextContentAttri {
	
	// 文本内容
	private String contentStr;
	/**
	 * Type codes are stored as given; whatever reads them decides what they mean.
	 */
	private int fontType;
	private int colorType;
	// 字体大小
	private int spSize;
	/**
	 * 字体PngPath
	 */
	private String pngPath;
	/**
	 * 文本透明度
	 */
	private int textAlpha;
	/**
	 * Position and box are stored as given, with no unit or bounds enforced here.
	 */
	private float xPos ;
	private float yPos ;
	private float xWidth ;
	private float yHeight ;
	
	
	public TextContentAttri() {
		super();
	}

	/**
	 * Parameters come in a different order from the fields: alpha follows the text, then the four
	 * geometry values, then font type, colour type, size and PNG path.
	 */
	public TextContentAttri(String contentStr, int textAlpha, float xPos,
                            float yPos, float xWidth, float yHeight, int fontType, int colorType,
                            int spSize, String pngPath) {
		super();
		this.contentStr = contentStr;
		this.textAlpha = textAlpha;
		this.xPos = xPos;
		this.yPos = yPos;
		this.xWidth = xWidth;
		this.yHeight = yHeight;
		this.fontType = fontType;
		this.colorType = colorType;
		this.spSize = spSize;
		this.pngPath = pngPath;
	}

	public int getColorType() {
		return colorType;
	}

	public String getContentStr() {
		return contentStr;
	}

	public int getFontType() {
		return fontType;
	}

	public String getPngPath() {
		return pngPath;
	}
	
	public int getSpSize() {
		return spSize;
	}

	public int getTextAlpha() {
		return textAlpha;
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

	public void setColorType(int colorType) {
		this.colorType = colorType;
	}

	public void setContentStr(String contentStr) {
		this.contentStr = contentStr;
	}

	public void setFontType(int fontType) {
		this.fontType = fontType;
	}

	public void setPngPath(String pngPath) {
		this.pngPath = pngPath;
	}

	public void setSpSize(int spSize) {
		this.spSize = spSize;
	}

	public void setTextAlpha(int textAlpha) {
		this.textAlpha = textAlpha;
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
