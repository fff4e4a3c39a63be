/*
 * Lays out an invalid-ticket screen: an image, a main label and three warning labels stacked below
 * it, and a close button pinned to the bottom edge. The first two gaps are 15*scale, and the last
 * two labels sit directly under the one before. Only the image's left is set here, so its top and
 * size come from the scaling pass.
 */
package cl.tordelix.passline.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_ticket_no_valido {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
	LayoutBuilder.setScaleRate(0.3);
	LayoutBuilder.scaleAll(views);
		views.get("imageview1").vw.setLeft((int)(0.25d*width));
		// This reads the image's top and height after scaleAll, so the label follows the image
		// wherever scaling left it. With scale 1.5 the gap is 22.5, truncated with the sum.
		views.get("lblnovalido").vw.setTop((int)(views.get("imageview1").vw.getTop()+views.get("imageview1").vw.getHeight()+15d*scale));
		views.get("lblnovalido").vw.setLeft((int)(0.02d*width));
		views.get("lblnovalido").vw.setWidth((int)(0.96d*width));
		views.get("lbl_msg_advertencia").vw.setTop((int)(views.get("lblnovalido").vw.getTop()+views.get("lblnovalido").vw.getHeight()+15d*scale));
		views.get("lbl_msg_advertencia").vw.setLeft((int)(0.02d*width));
		views.get("lbl_msg_advertencia").vw.setWidth((int)(0.96d*width));
		views.get("lbl_msg_advertencia_2").vw.setTop(views.get("lbl_msg_advertencia").vw.getTop()+views.get("lbl_msg_advertencia").vw.getHeight());
		views.get("lbl_msg_advertencia_2").vw.setLeft((int)(0.02d*width));
		views.get("lbl_msg_advertencia_2").vw.setWidth((int)(0.96d*width));
		views.get("lbl_msg_advertencia_3").vw.setTop(views.get("lbl_msg_advertencia_2").vw.getTop()+views.get("lbl_msg_advertencia_2").vw.getHeight());
		views.get("lbl_msg_advertencia_3").vw.setLeft((int)(0.02d*width));
		views.get("lbl_msg_advertencia_3").vw.setWidth((int)(0.96d*width));
		// Height must be set before the next line reads it. With scale 2 and height 800, the
		// button is 120 tall and its top is 680.
		views.get("btncerrarnv").vw.setHeight((int)(60d*scale));
		views.get("btncerrarnv").vw.setTop((int)(1d*height-views.get("btncerrarnv").vw.getHeight()));
		views.get("btncerrarnv").vw.setWidth((int)(83d*scale));
		views.get("btncerrarnv").vw.setLeft((int)(0.37d*width));
	
}
}
