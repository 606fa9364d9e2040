package com.norlebex.activity;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text pages shipped as assets (RelativeUsActivity shows relation.txt through it).
 */
public class ProtocolActivity {

    /**
     * The UTF-8 text of the asset, or an empty string when it cannot be read.
     */
    public static String readAssetText(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
