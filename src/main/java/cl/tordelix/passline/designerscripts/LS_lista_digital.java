/*
 * Lays out a list screen after auto-scaling at 0.3. A header bar sits at the top, followed by a
 * title and a search row whose panel, icon and text field share one top. The list, a statistics
 * label and a note label stack below it, and two buttons rest on the bottom edge. Most sizes are
 * fractions of the height rather than scaled units, so the stack keeps its proportions across
 * screen heights.
 */
package cl.tordelix.passline.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_lista_digital {

    public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		LayoutBuilder.scaleAll(views);
		views.get("panel1").vw.setTop((int)((0)*height));
		views.get("panel1").vw.setLeft((int)((0)*width));
		views.get("panel1").vw.setWidth((int)((1)*width));
		views.get("panel1").vw.setHeight((int)((15d)*scale));
		views.get("lbllista").vw.setLeft((int)((0.02d)*width));
		views.get("lbllista").vw.setTop((int)((0.04d)*height));
		views.get("lbllista").vw.setWidth((int)((0.96d)*width));
		views.get("lbllista").vw.setHeight((int)((0.063d)*height));
		views.get("panel2").vw.setTop((int)((views.get("lbllista").vw.getTop())+views.get("lbllista").vw.getHeight()));
		views.get("panel2").vw.setLeft((int)((0.02d)*width));
		views.get("panel2").vw.setWidth((int)((0.96d)*width));
		views.get("panel2").vw.setHeight((int)((0.063d)*height));
		views.get("imageview1").vw.setTop((int)((views.get("lbllista").vw.getTop())+views.get("lbllista").vw.getHeight()));
		views.get("imageview1").vw.setLeft((int)((0.04d)*width));
		views.get("imageview1").vw.setHeight((int)((0.063d)*height));
		views.get("imageview1").vw.setWidth((int)((0.095d)*width));
		views.get("txtbuscar").vw.setLeft((int)((0.15d)*width));
		views.get("txtbuscar").vw.setTop((int)((views.get("lbllista").vw.getTop())+views.get("lbllista").vw.getHeight()));
		views.get("txtbuscar").vw.setWidth((int)((0.81d)*width));
		views.get("txtbuscar").vw.setHeight((int)((0.063d)*height));
		// listview1's top is never set here, so it keeps its scaled top. The labels below chain
		// from the list, not from the search row.
		views.get("listview1").vw.setLeft((int)((0.02d)*width));
		views.get("listview1").vw.setWidth((int)((0.96d)*width));
		views.get("listview1").vw.setHeight((int)((0.6d)*height));
		// At 1280 high with a list top of 200, the list height is 768. This label therefore starts
		// at 968, and the note at 968 + 76 = 1044.
		views.get("lblestadistica").vw.setTop((int)((views.get("listview1").vw.getTop())+views.get("listview1").vw.getHeight()));
		views.get("lblestadistica").vw.setLeft((int)((0.02d)*width));
		views.get("lblestadistica").vw.setWidth((int)((0.96d)*width));
		views.get("lblestadistica").vw.setHeight((int)((0.06d)*height));
		views.get("lblnota").vw.setTop((int)((views.get("lblestadistica").vw.getTop())+views.get("lblestadistica").vw.getHeight()));
		views.get("lblnota").vw.setLeft((int)((0.02d)*width));
		views.get("lblnota").vw.setWidth((int)((0.96d)*width));
		views.get("lblnota").vw.setHeight((int)((0.043d)*height));
		// Height is set before top because the top subtracts this height; swapping the two lines
		// would use the scaled height instead. At 1280 high the height is 160 and the top 1120.
		views.get("btn_estadisticas").vw.setHeight((int)((0.125d)*height));
		views.get("btn_estadisticas").vw.setTop((int)((1)*height-views.get("btn_estadisticas").vw.getHeight()));
		views.get("btn_estadisticas").vw.setLeft((int)((0.16d)*width));
		views.get("btncerrar").vw.setHeight((int)((0.125d)*height));
		views.get("btncerrar").vw.setTop((int)((1)*height-views.get("btncerrar").vw.getHeight()));
		views.get("btncerrar").vw.setLeft((int)((0.62d)*width));
    }
}
