/*
 * Lays out a list screen after auto-scaling at 0.3. It places a full-width 15-unit header and a
 * title 5 scaled units below it. The list sits directly under the title at 0.74 of the height, and
 * a close button rests on the bottom edge.
 */
package cl.tordelix.passline.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_estadisticas {

    public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		LayoutBuilder.scaleAll(views);
		views.get("panel1").vw.setWidth((int)((1)*width));
		views.get("panel1").vw.setHeight((int)((15d)*scale));
		views.get("lblestadisticas").vw.setTop((int)((views.get("panel1").vw.getTop())+views.get("panel1").vw.getHeight()+5d*scale));
		views.get("lblestadisticas").vw.setLeft((int)((0.02d)*width));
		views.get("lblestadisticas").vw.setWidth((int)((0.96d)*width));
		// This reads the title's final top, so the title must be placed first; the title's height
		// comes from scaling alone.
		views.get("lvest").vw.setTop((int)((views.get("lblestadisticas").vw.getTop())+views.get("lblestadisticas").vw.getHeight()));
		views.get("lvest").vw.setLeft((int)((0.02d)*width));
		views.get("lvest").vw.setWidth((int)((0.96d)*width));
		views.get("lvest").vw.setHeight((int)((0.74d)*height));
		views.get("btncerrarestadisticas").vw.setTop((int)((1)*height-views.get("btncerrarestadisticas").vw.getHeight()));
		views.get("btncerrarestadisticas").vw.setLeft((int)((0.41d)*width));
    }
}
