// Stand-in for the B4A runtime's Phone (not served by any registry): reads the device's secure
// settings.
package anywheresoftware.b4a.phone;

import android.provider.Settings;

import anywheresoftware.b4a.BA;

public class Phone {
    public String GetSettings(String setting) {
        return Settings.Secure.getString(BA.applicationContext.getContentResolver(), setting);
    }
}
