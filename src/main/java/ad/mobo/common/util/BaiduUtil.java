/*
 * Reads a JSON configuration from an app asset and hands it to the DuAd network SDK after setting
 * consent to true.
 */
package ad.mobo.common.util;

import android.content.Context;
import android.util.Log;

import com.duapps.ad.base.DuAdNetwork;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BaiduUtil {

    public static void initBaiduAd(Context context,String name){
        DuAdNetwork.setConsentStatus(context, true);
        DuAdNetwork.init(context, BaiduUtil.getConfigJSON(context,name));
    }


    public static String getConfigJSON(Context context,String name) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new BufferedInputStream(context.getAssets().open(name));
            byte[] buf = new byte[1024 * 4];
            int size = -1;
            while ((size = in.read(buf)) > 0) {
                out.write(buf, 0, size);
            }
        } catch (IOException e) {
            Log.e("", "IOException :" + e.getMessage());
        } finally {
            BaseUtil.closeQuietly(in);
        }
        // The bytes are decoded with the platform default charset. After an IOException this holds
        // whatever was read before it, which can be an empty string.
        return out.toString();
    }

}
