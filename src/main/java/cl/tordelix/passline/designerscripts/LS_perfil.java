/*
 * Lays out a profile form for a screen of the given pixel width and height. After a general
 * scaling pass, it places a header panel, an image, three label-and-field groups and two buttons
 * pinned to the bottom edge. Most fields take their top from the view just above, so the
 * statements form a chain that must keep its order. Horizontal positions are fractions of width,
 * and the gaps between groups are fixed values times scale.
 */
package cl.tordelix.passline.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_perfil {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
	// Scaling runs first, so the explicit setters below decide the final value of each property
	// they touch.
	LayoutBuilder.setScaleRate(0.3);
	LayoutBuilder.scaleAll(views);
		// get returns null for a key not in the map and the call then throws, so every name used
		// here must be present in the layout.
		views.get("panelprofile").vw.setWidth((int)(1d*width));
		views.get("panelprofile").vw.setHeight((int)(15d*scale));
		views.get("imgpassline").vw.setLeft((int)(0.28d*width));
		views.get("imgpassline").vw.setTop((int)(0.09d*height));
		views.get("lblnombreuid").vw.setTop((int)(0.23d*height));
		views.get("lblnombreuid").vw.setLeft((int)(0.06d*width));
		// With width 480, left is (int)28.8 = 28 and width is (int)422.4 = 422, which leaves
		// margins of about 6% on each side.
		views.get("lblnombreuid").vw.setWidth((int)(0.88d*width));
		// The top is lblnombreuid's top plus its height as read right now, so this must run after
		// lblnombreuid is placed.
		views.get("txtuid").vw.setTop(views.get("lblnombreuid").vw.getTop()+views.get("lblnombreuid").vw.getHeight());
		views.get("txtuid").vw.setLeft((int)(0.06d*width));
		views.get("txtuid").vw.setWidth((int)(0.88d*width));
		views.get("txtuidname").vw.setTop(views.get("txtuid").vw.getTop()+views.get("txtuid").vw.getHeight());
		views.get("txtuidname").vw.setLeft((int)(0.06d*width));
		views.get("txtuidname").vw.setWidth((int)(0.88d*width));
		// A 15*scale gap separates the field groups. With scale 2 and txtuidname ending at 300,
		// lblpassword's top is 330, and the cast truncates the whole sum.
		views.get("lblpassword").vw.setTop((int)(views.get("txtuidname").vw.getTop()+views.get("txtuidname").vw.getHeight()+15d*scale));
		views.get("lblpassword").vw.setLeft((int)(0.06d*width));
		views.get("lblpassword").vw.setWidth((int)(0.88d*width));
		views.get("txtpassword").vw.setTop(views.get("lblpassword").vw.getTop()+views.get("lblpassword").vw.getHeight());
		views.get("txtpassword").vw.setLeft((int)(0.06d*width));
		views.get("txtpassword").vw.setWidth((int)(0.88d*width));
		views.get("lblrepassword").vw.setTop((int)(views.get("txtpassword").vw.getTop()+views.get("txtpassword").vw.getHeight()+15d*scale));
		views.get("lblrepassword").vw.setLeft((int)(0.06d*width));
		views.get("lblrepassword").vw.setWidth((int)(0.88d*width));
		views.get("txtrepassword").vw.setTop(views.get("lblrepassword").vw.getTop()+views.get("lblrepassword").vw.getHeight());
		views.get("txtrepassword").vw.setLeft((int)(0.06d*width));
		views.get("txtrepassword").vw.setWidth((int)(0.88d*width));
		// The top is the height minus the button's current height, so the button touches the
		// bottom edge, e.g. 800 - 96 = 704.
		views.get("btnprofileback").vw.setTop((int)(1d*height-views.get("btnprofileback").vw.getHeight()));
		views.get("btnprofileback").vw.setLeft((int)(0.17d*width));
		views.get("btnprofilechange").vw.setTop((int)(1d*height-views.get("btnprofilechange").vw.getHeight()));
		views.get("btnprofilechange").vw.setLeft((int)(0.58d*width));
	
}
}
