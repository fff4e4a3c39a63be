/*
 * Lays out a records screen as one vertical stack: a title label, a list taking 70% of the height,
 * then four labels each 6% tall, so the fractions add up to the full height. Each of these views
 * reads the top and height of the view placed just before it, so statement order matters. The
 * labels cover 65% of the width, and a close button is right-aligned beside them.
 */
package cl.tordelix.passline.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_regview {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
	LayoutBuilder.setScaleRate(0.3);
	LayoutBuilder.scaleAll(views);
		views.get("lblregview").vw.setWidth((int)(1d*width));
		views.get("lblregview").vw.setHeight((int)(0.06d*height));
		views.get("lblregview").vw.setLeft((int)(0d*width));
		views.get("lblregview").vw.setTop((int)(0d*height));
		// With height 800, the title is 48 tall, the list starts at 48 and is 560 tall, and the
		// labels then start at 608, 656, 704 and 752, ending at 800.
		views.get("lvwregs").vw.setTop(views.get("lblregview").vw.getTop()+views.get("lblregview").vw.getHeight());
		views.get("lvwregs").vw.setWidth((int)(1d*width));
		views.get("lvwregs").vw.setHeight((int)(0.7d*height));
		views.get("lvwregs").vw.setLeft((int)(0d*width));
		views.get("lblregasistencia").vw.setLeft((int)(0d*width));
		views.get("lblregasistencia").vw.setWidth((int)(0.65d*width));
		views.get("lblregasistencia").vw.setTop(views.get("lvwregs").vw.getTop()+views.get("lvwregs").vw.getHeight());
		views.get("lblregasistencia").vw.setHeight((int)(0.06d*height));
		views.get("lblandroidid").vw.setLeft((int)(0d*width));
		views.get("lblandroidid").vw.setTop(views.get("lblregasistencia").vw.getTop()+views.get("lblregasistencia").vw.getHeight());
		views.get("lblandroidid").vw.setHeight((int)(0.06d*height));
		views.get("lblandroidid").vw.setWidth((int)(0.65d*width));
		views.get("lblregs101").vw.setLeft((int)(0d*width));
		views.get("lblregs101").vw.setHeight((int)(0.06d*height));
		views.get("lblregs101").vw.setTop(views.get("lblandroidid").vw.getTop()+views.get("lblandroidid").vw.getHeight());
		views.get("lblregs101").vw.setWidth((int)(0.65d*width));
		views.get("lblregvalidados").vw.setLeft((int)(0d*width));
		views.get("lblregvalidados").vw.setWidth((int)(0.65d*width));
		views.get("lblregvalidados").vw.setTop(views.get("lblregs101").vw.getTop()+views.get("lblregs101").vw.getHeight());
		views.get("lblregvalidados").vw.setHeight((int)(0.06d*height));
		// Width is set before left so that the right-alignment subtraction reads the new width.
		// Width 480 gives a 120-wide button at left 360.
		views.get("btnrvcerrar").vw.setWidth((int)(0.25d*width));
		views.get("btnrvcerrar").vw.setLeft((int)(1d*width-views.get("btnrvcerrar").vw.getWidth()));
		views.get("btnrvcerrar").vw.setHeight((int)(0.1d*height));
		// The top is the list's bottom plus 11% of height, e.g. 608 + 88 = 696. With a height of
		// 80 the button ends at 776.
		views.get("btnrvcerrar").vw.setTop((int)(views.get("lvwregs").vw.getTop()+views.get("lvwregs").vw.getHeight()+0.11d*height));
	
}
}
