/*
 * Lays out the same arrangement as the other scanner layout under its own view names. zb2 covers
 * the full width and the top 84% of the height, and two buttons are pinned to the bottom edge at
 * 25% and 55% of the width.
 */
package cl.tordelix.passline.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_zbarscannerrut {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
	LayoutBuilder.setScaleRate(0.3);
	LayoutBuilder.scaleAll(views);
		views.get("zb2").vw.setTop((int)(height*0d));
		views.get("zb2").vw.setLeft((int)(width*0d));
		views.get("zb2").vw.setWidth((int)(width*1d));
		views.get("zb2").vw.setHeight((int)(0.84d*height));
		// The top is the height minus the button's scaled height. With height 800 and a 100-tall
		// button, the top is 700.
		views.get("btnbackscnrut").vw.setTop((int)(height*1d-views.get("btnbackscnrut").vw.getHeight()));
		views.get("btnbackscnrut").vw.setLeft((int)(0.25d*width));
		views.get("btnflashlightrut").vw.setTop((int)(height*1d-views.get("btnflashlightrut").vw.getHeight()));
		views.get("btnflashlightrut").vw.setLeft((int)(0.55d*width));
	
}
}
