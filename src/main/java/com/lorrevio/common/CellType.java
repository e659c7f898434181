package com.lorrevio.common;

import android.graphics.Bitmap;

// One cell of the more apps list: the application and its downloaded image
public class CellType {

	AppXML appXml;
	int bgColor;
	int gameNum;
	Bitmap gameImage;

	public void Init()
	{
		appXml = null;
		gameImage = null;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setGameNum(int gameNum) {
		this.gameNum = gameNum;
	}

	public void setAppXml(AppXML appXml) {
		this.appXml = appXml;
	}

	public Bitmap getgameImage() {
		return gameImage;
	}

	public void setgameImage(Bitmap gameImage) {
		this.gameImage = gameImage;
	}
}
