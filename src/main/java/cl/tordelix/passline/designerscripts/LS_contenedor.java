/*
 * Builds a vertical menu in the left part of the screen after auto-scaling at 0.3. A logo sits at
 * the top, followed by a column of labels and two thin separators. Each item's top is the previous
 * item's top plus its height plus a gap. Because each top reads the view just positioned, moving
 * or removing one entry shifts every entry below it.
 */
package cl.tordelix.passline.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_contenedor {

    public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		LayoutBuilder.scaleAll(views);
		views.get("imageview1").vw.setLeft((int)((0.07d)*width));
		views.get("imageview1").vw.setTop((int)((0.02d)*height));
		// Heights use scaled units (30 for labels, 6 for separators) while gaps use a share of the
		// screen height. Spacing therefore grows on taller screens but row heights do not.
		views.get("imageview1").vw.setHeight((int)((32d)*scale));
		views.get("imageview1").vw.setWidth((int)((0.44d)*width));
		views.get("lblloginpassline").vw.setLeft((int)((0.06d)*width));
		views.get("lblloginpassline").vw.setHeight((int)((30d)*scale));
		views.get("lblloginpassline").vw.setWidth((int)((0.47d)*width));
		// At 720x1280 with scale 2, the logo's top is 25 and its height 64. This label then starts
		// at 25 + 64 + 25.6 = 114.6, truncated to 114.
		views.get("lblloginpassline").vw.setTop((int)((views.get("imageview1").vw.getTop())+views.get("imageview1").vw.getHeight()+0.02d*height));
		views.get("lblperfil").vw.setLeft((int)((0.06d)*width));
		views.get("lblperfil").vw.setHeight((int)((30d)*scale));
		views.get("lblperfil").vw.setWidth((int)((0.47d)*width));
		views.get("lblperfil").vw.setTop((int)((views.get("lblloginpassline").vw.getTop())+views.get("lblloginpassline").vw.getHeight()+0.02d*height));
		views.get("lblcerrarsesion").vw.setLeft((int)((0.06d)*width));
		// The gap before this label is 0.1 of the height, five times the usual 0.02, which sets it
		// apart from the items above.
		views.get("lblcerrarsesion").vw.setTop((int)((views.get("lblperfil").vw.getTop())+views.get("lblperfil").vw.getHeight()+0.1d*height));
		views.get("lblcerrarsesion").vw.setWidth((int)((0.47d)*width));
		views.get("lblcerrarsesion").vw.setHeight((int)((30d)*scale));
		// A left of 0.03 and a width of 0.59 run the separator from 3% to 62% of the width, past
		// both ends of the labels' 6% to 53%.
		views.get("lblseparador2").vw.setLeft((int)((0.03d)*width));
		views.get("lblseparador2").vw.setTop((int)((views.get("lblcerrarsesion").vw.getTop())+views.get("lblcerrarsesion").vw.getHeight()+0.02d*height));
		views.get("lblseparador2").vw.setWidth((int)((0.59d)*width));
		views.get("lblseparador2").vw.setHeight((int)((6d)*scale));
		views.get("lblblacklist").vw.setLeft((int)((0.06d)*width));
		views.get("lblblacklist").vw.setTop((int)((views.get("lblseparador2").vw.getTop())+views.get("lblseparador2").vw.getHeight()+0.02d*height));
		views.get("lblblacklist").vw.setWidth((int)((0.47d)*width));
		views.get("lblblacklist").vw.setHeight((int)((30d)*scale));
		views.get("lbltypeblacklist").vw.setLeft((int)((0.06d)*width));
		views.get("lbltypeblacklist").vw.setTop((int)((views.get("lblblacklist").vw.getTop())+views.get("lblblacklist").vw.getHeight()+0.02d*height));
		views.get("lbltypeblacklist").vw.setWidth((int)((0.47d)*width));
		views.get("lbltypeblacklist").vw.setHeight((int)((30d)*scale));
		views.get("lblasistencia101").vw.setLeft((int)((0.06d)*width));
		views.get("lblasistencia101").vw.setTop((int)((views.get("lbltypeblacklist").vw.getTop())+views.get("lbltypeblacklist").vw.getHeight()+0.02d*height));
		views.get("lblasistencia101").vw.setWidth((int)((0.47d)*width));
		views.get("lblasistencia101").vw.setHeight((int)((30d)*scale));
		views.get("lblseparador").vw.setLeft((int)((0.03d)*width));
		views.get("lblseparador").vw.setTop((int)((views.get("lblasistencia101").vw.getTop())+views.get("lblasistencia101").vw.getHeight()+0.02d*height));
		views.get("lblseparador").vw.setWidth((int)((0.59d)*width));
		views.get("lblseparador").vw.setHeight((int)((6d)*scale));
		views.get("lblcerrarmenu").vw.setLeft((int)((0.06d)*width));
		views.get("lblcerrarmenu").vw.setTop((int)((views.get("lblseparador").vw.getTop())+views.get("lblseparador").vw.getHeight()+0.02d*height));
		views.get("lblcerrarmenu").vw.setWidth((int)((0.47d)*width));
		views.get("lblcerrarmenu").vw.setHeight((int)((30d)*scale));
    }
}
