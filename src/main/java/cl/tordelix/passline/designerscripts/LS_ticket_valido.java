/*
 * Lays out a valid-ticket screen. Two images share the same left, four labels stack under
 * imgvalid, and two buttons sit on the bottom edge near opposite sides. imgwarning gets no top
 * here, so it stays where scaling left it and does not move the labels.
 */
package cl.tordelix.passline.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_ticket_valido {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
	LayoutBuilder.setScaleRate(0.3);
	LayoutBuilder.scaleAll(views);
		views.get("imgvalid").vw.setLeft((int)(width*0.25d));
		views.get("imgwarning").vw.setLeft((int)(width*0.25d));
		// The chain starts from imgvalid only. Each later label's top is the previous label's top
		// plus its height, so the order must hold.
		views.get("lblnombre").vw.setTop(views.get("imgvalid").vw.getTop()+views.get("imgvalid").vw.getHeight());
		views.get("lblnombre").vw.setLeft((int)(width*0.02d));
		views.get("lblnombre").vw.setWidth((int)(width*0.96d));
		views.get("lbltipoentrada").vw.setTop(views.get("lblnombre").vw.getTop()+views.get("lblnombre").vw.getHeight());
		views.get("lbltipoentrada").vw.setLeft((int)(width*0.02d));
		views.get("lbltipoentrada").vw.setWidth((int)(width*0.96d));
		views.get("lblprecio").vw.setTop(views.get("lbltipoentrada").vw.getTop()+views.get("lbltipoentrada").vw.getHeight());
		views.get("lblprecio").vw.setLeft((int)(width*0.02d));
		views.get("lblprecio").vw.setWidth((int)(width*0.96d));
		views.get("lblwarning").vw.setTop(views.get("lblprecio").vw.getTop()+views.get("lblprecio").vw.getHeight());
		views.get("lblwarning").vw.setLeft((int)(width*0.02d));
		views.get("lblwarning").vw.setWidth((int)(width*0.96d));
		views.get("btnvalidatodos").vw.setTop((int)(height*1d-views.get("btnvalidatodos").vw.getHeight()));
		views.get("btnvalidatodos").vw.setLeft((int)(0.05d*width));
		// Right-aligned with a 5% margin: with width 480 and a 100-wide button, left is (int)(456
		// - 100) = 356, mirroring the 5% left margin of btnvalidatodos.
		views.get("btncerrarvalido").vw.setLeft((int)(0.95d*width-views.get("btncerrarvalido").vw.getWidth()));
		views.get("btncerrarvalido").vw.setTop((int)(height*1d-views.get("btncerrarvalido").vw.getHeight()));
	
}
}
