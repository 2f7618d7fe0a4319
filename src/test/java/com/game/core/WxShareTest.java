/*
 * Robolectric tests for WxShare. Each share is read back as the SendMessageToWX.Req rebuilt from
 * the intent started toward WeChat's package, and the test checks its scene, title, description,
 * media type and thumbnail size. Photo and page shares take a single '#'-separated string holding
 * the title, the text, the image path or link, and the thumbnail path. Test images are random
 * opaque pixels written to a temporary folder with saveBmpToPath. A second test checks that
 * reverseBitmap mirrors horizontally and that saving into a missing directory reports false.
 */
package com.game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Random;

/** Real pixels and PNG/JPEG coding need Robolectric's native graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class WxShareTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The request as WeChat would read it from the intent the SDK sent. */
    private static SendMessageToWX.Req sent() {
        // Each call takes the next started activity off the queue, so sent must be called exactly
        // once after each share, in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return new SendMessageToWX.Req(intent.getExtras());
    }

    private String savedNoise(String name, int w, int h) {
        int[] pixels = new int[w * h];
        // Seed 1 gives the same pixels on every run. Noise compresses poorly, which makes the byte
        // limits checked below a real test.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // Setting the top byte gives full alpha, so every pixel is opaque.
            pixels[i] = random.nextInt() | 0xff000000;
        }
        // Both images are saved to disk because the share calls take file paths, not bitmaps.
        String path = new File(tmp.getRoot(), name).getPath();
        assertTrue(WxShare.saveBmpToPath(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888), path));
        return path;
    }

    @Test
    public void sharesTextPhotoAndPage() {
        WxShare wx = WxShare.getInstance();
        wx.init(Robolectric.buildActivity(Activity.class).setup().get());
        String image = savedNoise("image.png", 640, 480);
        String thumb = savedNoise("thumb.png", 120, 90);

        wx.shareText(SendMessageToWX.Req.WXSceneSession, "hello");
        SendMessageToWX.Req req = sent();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("hello", req.message.description);

        // Here w is 200 and the thumbnail is 120 pixels wide.
        wx.sharePhoto(SendMessageToWX.Req.WXSceneTimeline, 200, "Title#Text#" + image + "#" + thumb);
        req = sent();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("Title", req.message.title);
        assertEquals("Text", req.message.description);
        assertEquals(WXMediaMessage.IMediaObject.TYPE_IMAGE, req.message.mediaObject.type());
        // The thumbnail bytes must be present and no more than 32768 bytes (32 KB).
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32768);

        wx.shareUrl(SendMessageToWX.Req.WXSceneFavorite, 0, "Page#About#https://example.org/p#" + thumb);
        req = sent();
        assertEquals(SendMessageToWX.Req.WXSceneFavorite, req.scene);
        assertEquals("Page", req.message.title);
        assertEquals("About", req.message.description);
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32768);

        // w equal to the thumbnail's width: scaling hands back the same bitmap
        wx.shareUrl(SendMessageToWX.Req.WXSceneSession, 120, "Page#About#https://example.org/p#" + thumb);
        // Even without scaling, the thumbnail still yields bytes.
        assertTrue(sent().message.thumbData.length > 0);
    }

    @Test
    public void reverseBitmapMirrorsAndSaveSaysWhetherItWrote() {
        Bitmap bmp = Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE}, 2, 1, Bitmap.Config.ARGB_8888);
        // The 2x1 bitmap is red then blue; after reversal with 0 as the second argument, the first
        // pixel is blue.
        assertEquals(Color.BLUE, WxShare.getInstance().reverseBitmap(bmp, 0).getPixel(0, 0));
        // The "missing" directory is never created, so the file cannot be written and
        // saveBmpToPath answers false instead of throwing.
        assertFalse(WxShare.saveBmpToPath(bmp, new File(tmp.getRoot(), "missing/x.png").getPath()));
    }
}
