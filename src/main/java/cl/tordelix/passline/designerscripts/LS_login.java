/*
 * Places a login form after auto-scaling at 0.3. It sets a full-width header strip and a logo at
 * 0.1 of the height. Two label and text-field pairs follow in a 0.71-wide column that starts at
 * 0.25 of the height, and two buttons sit on the bottom edge. Each field's top reads the label
 * just above it, and the second pair starts 25 scaled units below the first field.
 */
package cl.tordelix.passline.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_login {

    public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		LayoutBuilder.scaleAll(views);
		views.get("panellogin").vw.setWidth((int)((1)*width));
		views.get("panellogin").vw.setHeight((int)((15d)*scale));
		views.get("imageview2").vw.setLeft((int)((0.28d)*width));
		views.get("imageview2").vw.setTop((int)((0.1d)*height));
		views.get("label8").vw.setLeft((int)((0.15d)*width));
		views.get("label8").vw.setWidth((int)((0.71d)*width));
		views.get("label8").vw.setTop((int)((0.25d)*height));
		views.get("edittext3").vw.setLeft((int)((0.15d)*width));
		views.get("edittext3").vw.setWidth((int)((0.71d)*width));
		views.get("edittext3").vw.setTop((int)((views.get("label8").vw.getTop())+views.get("label8").vw.getHeight()));
		views.get("label9").vw.setLeft((int)((0.15d)*width));
		views.get("label9").vw.setWidth((int)((0.71d)*width));
		views.get("label9").vw.setTop((int)((views.get("edittext3").vw.getTop())+views.get("edittext3").vw.getHeight()+25d*scale));
		views.get("edittext4").vw.setLeft((int)((0.15d)*width));
		views.get("edittext4").vw.setWidth((int)((0.71d)*width));
		views.get("edittext4").vw.setTop((int)((views.get("label9").vw.getTop())+views.get("label9").vw.getHeight()));
		views.get("btnloginback").vw.setLeft((int)((0.18d)*width));
		// Height is set before top so that the bottom alignment uses 60 scaled units. With scale 2
		// and height 1280, the button spans 1160 to 1280.
		views.get("btnloginback").vw.setHeight((int)((60d)*scale));
		views.get("btnloginback").vw.setTop((int)((1)*height-views.get("btnloginback").vw.getHeight()));
		views.get("btnloginnext").vw.setLeft((int)((0.57d)*width));
		views.get("btnloginnext").vw.setHeight((int)((60d)*scale));
		views.get("btnloginnext").vw.setTop((int)((1)*height-views.get("btnloginnext").vw.getHeight()));
    }
}
