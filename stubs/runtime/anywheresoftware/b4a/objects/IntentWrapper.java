// Stand-in for the B4A runtime's IntentWrapper (not served by any registry): the intent that
// Service_Start receives.
package anywheresoftware.b4a.objects;

import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;

public class IntentWrapper extends AbsObjectWrapper<Intent> {
}
