/*
 * Positions the views of this layout for the given width, height and scale. It auto-scales every
 * view at rate 0.3 first, then pins a header panel and a logo. Below them it stacks a version
 * label, an image, three labels and a uid label, each top taken from the bottom of the view placed
 * just before it. Four buttons share one row under that stack. A name missing from views makes get
 * return null, and the .vw access then throws.
 */
package cl.tordelix.passline.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_abbarcodetest {

    public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
		// Scaling runs first so that the explicit values below overwrite it; any property not set
		// here keeps the value scaling gave it.
		LayoutBuilder.setScaleRate(0.3);
		LayoutBuilder.scaleAll(views);
		views.get("panel1").vw.setTop((int)((0)*height));
		views.get("panel1").vw.setLeft((int)((0)*width));
		views.get("panel1").vw.setHeight((int)((15d)*scale));
		views.get("panel1").vw.setWidth((int)((1)*width));
		views.get("btnmenu").vw.setLeft((int)((0.8d)*width));
		// This top is a share of the width, not the height, so on a 720-wide screen the button
		// sits 21 pixels down at any height.
		views.get("btnmenu").vw.setTop((int)((0.03d)*width));
		views.get("imageview1").vw.setTop((int)((0.04d)*height));
		views.get("imageview1").vw.setHeight((int)((0.065d)*height));
		views.get("imageview1").vw.setLeft((int)((0.28d)*width));
		views.get("imageview1").vw.setWidth((int)((0.4d)*width));
		// At 720x1280 the image's top is 51 and its height 83, so this label starts at 134. The
		// int cast truncates each product.
		views.get("lblversion").vw.setTop((int)((views.get("imageview1").vw.getTop())+views.get("imageview1").vw.getHeight()));
		views.get("lblversion").vw.setLeft((int)((0.33d)*width));
		views.get("lblversion").vw.setWidth((int)((0.3d)*width));
		views.get("lblversion").vw.setHeight((int)((0.05d)*height));
		// Subtracting one scaled unit starts the image slightly above the label's bottom edge, so
		// the two overlap.
		views.get("evt_img").vw.setTop((int)((views.get("lblversion").vw.getTop())+views.get("lblversion").vw.getHeight()-1d*scale));
		views.get("evt_img").vw.setLeft((int)((0.12d)*width));
		views.get("evt_img").vw.setWidth((int)((0.76d)*width));
		views.get("evt_img").vw.setHeight((int)((0.44d)*height));
		views.get("label3").vw.setLeft((int)((0.03d)*width));
		views.get("label3").vw.setTop((int)((0.6d)*height));
		views.get("label3").vw.setWidth((int)((0.94d)*width));
		views.get("label4").vw.setLeft((int)((0.03d)*width));
		views.get("label4").vw.setTop((int)((views.get("label3").vw.getTop())+views.get("label3").vw.getHeight()));
		views.get("label4").vw.setWidth((int)((0.94d)*width));
		views.get("label5").vw.setLeft((int)((0.03d)*width));
		views.get("label5").vw.setTop((int)((views.get("label4").vw.getTop())+views.get("label4").vw.getHeight()));
		views.get("label5").vw.setWidth((int)((0.94d)*width));
		views.get("lbluid").vw.setLeft((int)((0.03d)*width));
		views.get("lbluid").vw.setTop((int)((views.get("label5").vw.getTop())+views.get("label5").vw.getHeight()+2d*scale));
		views.get("lbluid").vw.setWidth((int)((0.94d)*width));
		// All four buttons repeat this top, 8 scaled units under the uid label. Lefts of 0, 0.25,
		// 0.5 and 0.75 split the row into quarters, and the widths come from scaling.
		views.get("button1").vw.setTop((int)((views.get("lbluid").vw.getTop())+views.get("lbluid").vw.getHeight()+8d*scale));
		views.get("button1").vw.setLeft((int)((0)*width));
		views.get("button1").vw.setHeight((int)((90d)*scale));
		views.get("button2").vw.setTop((int)((views.get("lbluid").vw.getTop())+views.get("lbluid").vw.getHeight()+8d*scale));
		views.get("button2").vw.setLeft((int)((0.25d)*width));
		views.get("button2").vw.setHeight((int)((90d)*scale));
		views.get("button3").vw.setTop((int)((views.get("lbluid").vw.getTop())+views.get("lbluid").vw.getHeight()+8d*scale));
		views.get("button3").vw.setLeft((int)((0.5d)*width));
		views.get("button3").vw.setHeight((int)((90d)*scale));
		views.get("button4").vw.setTop((int)((views.get("lbluid").vw.getTop())+views.get("lbluid").vw.getHeight()+8d*scale));
		views.get("button4").vw.setLeft((int)((0.75d)*width));
		views.get("button4").vw.setHeight((int)((90d)*scale));
    }
}
