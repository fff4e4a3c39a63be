// Stand-in for the B4A runtime's StringUtils (not served by any registry): Base64 on Android's
// own codec, without line breaks, and URL encoding for form fields.
package anywheresoftware.b4a.objects;

import android.util.Base64;

public class StringUtils {
    public String EncodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public byte[] DecodeBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public String EncodeUrl(String text, String charset) throws java.io.UnsupportedEncodingException {
        return java.net.URLEncoder.encode(text, charset);
    }
}
