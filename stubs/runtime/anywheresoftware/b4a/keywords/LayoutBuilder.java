// Stand-in for the B4A runtime's LayoutBuilder (not served by any registry): loads a screen's
// layout, runs its designer script and keeps the positions that the script sets on the views.
package anywheresoftware.b4a.keywords;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;

@SuppressWarnings("deprecation")
public class LayoutBuilder {
    // the layouts are designed on a 320 x 480 dip variant
    private static final int VARIANT_WIDTH = 320, VARIANT_HEIGHT = 480;
    private static double scaleRate;
    private static int screenWidth, screenHeight;
    private static float screenScale;

    /**
     * Inflates res/layout/NAME into the parent and hands its named views to
     * designerscripts.LS_NAME with the screen's width and height in pixels and its scale.
     */
    public static LinkedHashMap<String, ViewWrapperAndAnchor> loadLayout(String name, ViewGroup parent, int width, int height) throws Exception {
        android.content.Context context = parent.getContext();
        // The layout is inflated from Android's res/layout resources in this stub, unlike B4A,
        // which loads the layout's .bal file from the app's assets.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(
                context.getResources().getIdentifier(name, "layout", context.getPackageName()), parent, false);
        parent.addView(root, new ViewGroup.LayoutParams(width, height));
        LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<String, ViewWrapperAndAnchor>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v.getId() != View.NO_ID)
                views.put(context.getResources().getResourceEntryName(v.getId()).toLowerCase(), new ViewWrapperAndAnchor(v));
        }
        screenWidth = width;
        screenHeight = height;
        screenScale = context.getResources().getDisplayMetrics().density;
        Class.forName(context.getPackageName() + ".designerscripts.LS_" + name)
                .getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                .invoke(null, views, width, height, screenScale);
        return views;
    }

    /** 0 keeps the designer's sizes; 1 follows the screen's size in full. */
    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /**
     * Scales every view's position, size and text size by 1 + rate * (screen / variant - 1), the
     * screen and the variant each measured as width plus height in dips.
     */
    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        double factor = 1 + scaleRate * ((screenWidth + screenHeight) / screenScale / (VARIANT_WIDTH + VARIANT_HEIGHT) - 1);
        for (ViewWrapperAndAnchor v : views.values()) {
            v.vw.setLeft((int) (v.vw.getLeft() * factor));
            v.vw.setTop((int) (v.vw.getTop() * factor));
            v.vw.setWidth((int) (v.vw.getWidth() * factor));
            v.vw.setHeight((int) (v.vw.getHeight() * factor));
            if (v.vw.view instanceof TextView) {
                TextView text = (TextView) v.vw.view;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (text.getTextSize() * factor));
            }
        }
    }

    public static class ViewWrapperAndAnchor {
        public final ViewWrapper vw;

        public ViewWrapperAndAnchor(View view) {
            vw = new ViewWrapper(view);
        }
    }

    /** A view's place on its absolute layout, in pixels. */
    public static class ViewWrapper {
        public final View view;

        ViewWrapper(View view) {
            this.view = view;
        }

        private AbsoluteLayout.LayoutParams params() {
            return (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        }

        public int getLeft() {
            return params().x;
        }

        public void setLeft(int left) {
            params().x = left;
            view.requestLayout();
        }

        public int getTop() {
            return params().y;
        }

        public void setTop(int top) {
            params().y = top;
            view.requestLayout();
        }

        public int getWidth() {
            return params().width;
        }

        public void setWidth(int width) {
            params().width = width;
            view.requestLayout();
        }

        public int getHeight() {
            return params().height;
        }

        public void setHeight(int height) {
            params().height = height;
            view.requestLayout();
        }
    }
}
