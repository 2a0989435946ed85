package net.callanix.WeightLog.data;

import android.graphics.drawable.Drawable;

/**
 * Classe modele de données pour les bannieres de pub.
 * 
 * 
 */
public class BannerData {
private Drawable drawable;
private String link;
private String uuid;
private long timeStamp;
/**
 * The timestamp starts at construction time; only update() changes it, setting it to the current
 * time.
 */
public BannerData(Drawable drawable, String link,String uuid) {
	this.drawable = drawable;
	this.link = link;
	this.uuid = uuid;
	this.timeStamp=System.currentTimeMillis();
}
/**
 * @return the drawable
 */
public Drawable getDrawable() {
	return drawable;
}

/**
 * @return the link
 */
public String getLink() {
	return link;
}
/**
 * @return the uuid
 */
public String getUuid() {
	return uuid;
}
/**
 * @return the timeStamp
 */
public long getTimeStamp() {
	return timeStamp;
}
public void update(){
	this.timeStamp=System.currentTimeMillis();
}


}
