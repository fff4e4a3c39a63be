/*
 * Loads layouts through Host.layOut at chosen pixel sizes and checks where the layouts' scripts
 * and scaling put named views. view looks one view up by name in the returned map. The tests check
 * edges that rest on the screen's border, a scaled position and text size, and dip sizes at the
 * xhdpi density.
 */
package cl.tordelix.passline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapper;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;
import example.Host;

@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class LayoutTest {
    /**
     * A name that the layout lacks gives null from the map and a NullPointerException here.
     */
    static ViewWrapper view(String screen, String name, int width, int height) throws Exception {
        return Host.layOut(screen, width, height).get(name).vw;
    }

    @Test
    public void everyScreenLaysOutAtTwoSizes() throws Exception {
        // a view that a script looks up and its layout lacks would stop it
        for (String screen : Host.SCREENS) {
            Host.layOut(screen, 480, 800);
            Host.layOut(screen, 1080, 1920);
        }
        // consulta101 loads with no views, so its map is empty.
        assertTrue(Host.layOut("consulta101", 720, 1280).isEmpty());
    }

    @Test
    public void scriptsPlaceViewsForTheScreen() throws Exception {
        assertEquals(320, view("login", "label8", 720, 1280).getTop());
        assertEquals(1075, view("zbarscanner", "zb1", 720, 1280).getHeight());
        ViewWrapper close = view("asistencia", "btncerrarasistencia", 480, 800);
        // At 480x800 the button's bottom edge rests on the screen's bottom: top plus height is
        // exactly 800.
        assertEquals(800, close.getTop() + close.getHeight());
        assertEquals(201, view("abbarcodetest", "imageview1", 720, 1280).getLeft());
        // a size set after the edge that rests on it would push these buttons past the screen's edge
        for (String button : new String[] {"btn_estadisticas", "btncerrar"}) {
            ViewWrapper bottom = view("lista_digital", button, 720, 1280);
            assertEquals(1280, bottom.getTop() + bottom.getHeight());
        }
        ViewWrapper right = view("regview", "btnrvcerrar", 720, 1280);
        // Likewise the right edge of btnrvcerrar meets the 720 px width.
        assertEquals(720, right.getLeft() + right.getWidth());
    }

    @Test
    public void scaleAllScalesWhatTheScriptLeaves() throws Exception {
        // (720 + 1280) px at scale 1 against the 320 x 480 dip variant, at rate 0.3: 1 + 0.3 * (2.5 - 1)
        LinkedHashMap<String, ViewWrapperAndAnchor> evento = Host.layOut("evento", 720, 1280);
        // (int) (120 * 1.45) gives 174 px for the label's top, and (int) (280 * 1.45) gives 406 px
        // for the field's width.
        assertEquals((int) (120 * 1.45), evento.get("label2").vw.getTop());
        assertEquals((int) (280 * 1.45), evento.get("edittext1").vw.getWidth());
        assertEquals(14 * 1.45, ((TextView) evento.get("edittext1").vw.view).getTextSize(), 0.01);
        // At 320x480 the scale is 1, so the same top stays at 120.
        assertEquals(Host.layOut("evento", 320, 480).get("label2").vw.getTop(), 120);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dipsFollowTheScreensScale() throws Exception {
        ViewWrapper back = view("login", "btnloginback", 720, 1280);
        // At xhdpi one dip is 2 px, and 1160 + 120 = 1280, so the button sits on the bottom edge.
        assertEquals(1160, back.getTop());
        assertEquals(120, back.getHeight());
    }
}
