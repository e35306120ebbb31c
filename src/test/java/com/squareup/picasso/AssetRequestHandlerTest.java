package com.squareup.picasso;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import okio.Okio;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetRequestHandlerTest {

    @Test
    public void assetRequestReturnsTheAssetBytes() throws Exception {
        b_2 handler = new b_2(RuntimeEnvironment.getApplication());
        Request request = new Request.Builder(Uri.parse("file:///android_asset/privacy_policy.html")).build();
        assertTrue(handler.canHandleRequest(request));
        String html = Okio.buffer(handler.load(request, 0).getSource()).readUtf8();
        assertTrue(html.contains("Privacy Policy"));
        assertFalse(handler.canHandleRequest(new Request.Builder(Uri.parse("file:///sdcard/a.html")).build()));
        assertFalse(handler.canHandleRequest(new Request.Builder(Uri.parse("https://x.example/android_asset/a")).build()));
    }
}
