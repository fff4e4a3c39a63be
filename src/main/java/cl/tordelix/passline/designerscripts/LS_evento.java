/*
 * Adjusts a form screen after auto-scaling at 0.3. It stretches the header and one label to full
 * width and aligns a column of fields, a progress bar and its label at 0.15 of the width. Three
 * buttons go along the bottom edge. The middle views get only lefts and widths, so their tops and
 * heights remain those produced by scaling.
 */
package cl.tordelix.passline.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_evento {

    public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		LayoutBuilder.scaleAll(views);
		views.get("pnlshapeevento").vw.setWidth((int)((1)*width));
		views.get("pnlshapeevento").vw.setHeight((int)((15d)*scale));
		views.get("imageview3").vw.setLeft((int)((0.28d)*width));
		views.get("lblevento").vw.setWidth((int)((1)*width));
		views.get("label2").vw.setLeft((int)((0.15d)*width));
		views.get("edittext1").vw.setLeft((int)((0.15d)*width));
		views.get("label6").vw.setLeft((int)((0.15d)*width));
		views.get("edittext2").vw.setLeft((int)((0.15d)*width));
		views.get("pgrbarevt").vw.setLeft((int)((0.15d)*width));
		views.get("pgrbarevt").vw.setWidth((int)((0.72d)*width));
		views.get("lblpgrbar").vw.setLeft((int)((0.15d)*width));
		views.get("lblpgrbar").vw.setWidth((int)((0.72d)*width));
		// Each button's top is the height minus its own scaled height. With lefts of 0.05, 0.38
		// and 0.7, the three buttons form one bottom row.
		views.get("btnfinishevent").vw.setTop((int)((1)*height-views.get("btnfinishevent").vw.getHeight()));
		views.get("btnfinishevent").vw.setLeft((int)((0.05d)*width));
		views.get("btnback").vw.setTop((int)((1)*height-views.get("btnback").vw.getHeight()));
		views.get("btnback").vw.setLeft((int)((0.38d)*width));
		views.get("button5").vw.setTop((int)((1)*height-views.get("button5").vw.getHeight()));
		views.get("button5").vw.setLeft((int)((0.7d)*width));
    }
}
