/*
 * Lays out a list screen after auto-scaling at 0.3. A full-width header comes first, then a title.
 * Next is a search row whose panel, icon and text field share one top, then the list, and a close
 * button pinned to the bottom edge. Each top below the header reads the view placed just before
 * it, so this order must hold.
 */
package cl.tordelix.passline.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_asistencia {

    public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		LayoutBuilder.scaleAll(views);
		views.get("panel1").vw.setWidth((int)((1)*width));
		views.get("panel1").vw.setHeight((int)((15d)*scale));
		// panel1's top is never set here, so this chain starts from whatever top scaling left it.
		views.get("lbllista").vw.setTop((int)((views.get("panel1").vw.getTop())+views.get("panel1").vw.getHeight()+5d*scale));
		views.get("lbllista").vw.setLeft((int)((0.02d)*width));
		views.get("lbllista").vw.setWidth((int)((0.96d)*width));
		views.get("panel2").vw.setTop((int)((views.get("lbllista").vw.getTop())+views.get("lbllista").vw.getHeight()));
		views.get("panel2").vw.setLeft((int)((0.02d)*width));
		views.get("panel2").vw.setWidth((int)((0.96d)*width));
		views.get("imageview1").vw.setTop((int)((views.get("lbllista").vw.getTop())+views.get("lbllista").vw.getHeight()));
		views.get("imageview1").vw.setLeft((int)((0.04d)*width));
		views.get("txtbuscarasistencia").vw.setTop((int)((views.get("lbllista").vw.getTop())+views.get("lbllista").vw.getHeight()));
		views.get("txtbuscarasistencia").vw.setLeft((int)((0.15d)*width));
		views.get("txtbuscarasistencia").vw.setWidth((int)((0.82d)*width));
		views.get("lvwasistencia").vw.setLeft((int)((0.02d)*width));
		// panel2's height is not set in this method, so the list starts where the scaled panel
		// ends.
		views.get("lvwasistencia").vw.setTop((int)((views.get("panel2").vw.getTop())+views.get("panel2").vw.getHeight()));
		views.get("lvwasistencia").vw.setWidth((int)((0.96d)*width));
		views.get("lvwasistencia").vw.setHeight((int)((0.66d)*height));
		// Subtracting the button's scaled height puts its bottom edge exactly on the screen's
		// bottom.
		views.get("btncerrarasistencia").vw.setTop((int)((1)*height-views.get("btncerrarasistencia").vw.getHeight()));
		views.get("btncerrarasistencia").vw.setLeft((int)((0.4d)*width));
    }
}
