/*
 * Lays out a scanner screen: zb1 fills the full width and the top 84% of the height, and two
 * buttons are pinned to the bottom edge at 25% and 55% of the width.
 */
package cl.tordelix.passline.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_zbarscanner {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
	LayoutBuilder.setScaleRate(0.3);
	LayoutBuilder.scaleAll(views);
		views.get("zb1").vw.setTop((int)(height*0d));
		views.get("zb1").vw.setLeft((int)(width*0d));
		views.get("zb1").vw.setWidth((int)(width*1d));
		// With height 800, zb1 is (int)672.0 = 672 tall, leaving 128 below it.
		views.get("zb1").vw.setHeight((int)(0.84d*height));
		// The top is the height minus the button's scaled height, so the button touches the bottom
		// edge.
		views.get("btnbackscn").vw.setTop((int)(height*1d-views.get("btnbackscn").vw.getHeight()));
		views.get("btnbackscn").vw.setLeft((int)(0.25d*width));
		views.get("btnflashlight").vw.setTop((int)(height*1d-views.get("btnflashlight").vw.getHeight()));
		views.get("btnflashlight").vw.setLeft((int)(0.55d*width));
	
}
}
