/*
 * Sends text, image and web-page shares through the WeChat OpenSDK from one instance that is
 * created on first use. init must run first, because it creates and registers the IWXAPI that
 * every share method sends through. The image and link shares take a single '#'-joined string of
 * fields and decode image files from disk. They then shrink a thumbnail with bmpToByteArray to aim
 * for a 32768-byte cap before building a SendMessageToWX request. A bitmap flip helper and a
 * static PNG file writer sit alongside.
 */
package com.game.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class WxShare {
    /**
     * Created on the first getInstance call and kept in this static field afterwards.
     */
    private static WxShare instance;
    /**
     * Null until init runs; shareText, sharePhoto and shareUrl all call sendReq on it.
     */
    private IWXAPI api;
    private Activity main_activity;

    public static WxShare getInstance() {
        if (instance == null) {
            instance = new WxShare();
        }
        return instance;
    }

    public void init(Activity activity) {
        main_activity = activity;
        // The false argument is the SDK's checkSignature flag; registerApp then registers the same
        // GameHelper app id.
        api = WXAPIFactory.createWXAPI(activity, GameHelper.WX_APPID, false);
        api.registerApp(GameHelper.WX_APPID);
    }

    /**
     * The same string fills both the text object and the message description.
     */
    public void shareText(int sceneId, String string) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = string;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = string;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as a string, tags the request; two shares in the same
        // millisecond get the same tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = sceneId;

        api.sendReq(req);
    }

    public void sharePhoto(int sceneId, int w, String path) {
        // path为几个参数用“#”分割拼接：标题#描述#图片路径#缩略图路径
        String[] all = path.split("#");

        // Field 2 is the full image, read as it is. decodeFile returns null for a file it can't
        // decode, and getByteCount below needs a bitmap, so the path must name a readable image.
        Bitmap bmp = reverseBitmap(all[2], 1);
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = all[0];
        msg.description = all[1];
        Log.d("WxShare", "sharePhoto png length:" + bmp.getByteCount());
        Bitmap thumbBmp;
        // With w above zero the thumbnail is scaled from the full image to width w, with the
        // aspect ratio kept by integer division: a 1080x1920 image and w 150 give 1920*150/1080 =
        // 266 pixels high. Otherwise field 3 supplies a ready thumbnail. Because split drops
        // trailing empty fields, that field is needed only on this branch.
        if (w > 0) {
            int h = bmp.getHeight() * w / bmp.getWidth();
            thumbBmp = Bitmap.createScaledBitmap(bmp, w, h, true);
        } else {
            thumbBmp = BitmapFactory.decodeFile(all[3]);
        }
        // 缩略图数据压缩到32768字节以内
        msg.thumbData = bmpToByteArray(thumbBmp, 32768);
        Log.d("WxShare", "sharePhoto thumbData length:" + msg.thumbData.length);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = sceneId;

        api.sendReq(req);
    }

    public void shareUrl(int sceneId, int w, String path) {
        // path为几个参数用“#”分割拼接：标题#描述#url#缩略图路径
        String[] all = path.split("#");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = all[2];

        // The constructor takes the web page object as the message's media object.
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = all[0];
        msg.description = all[1];

        // Field 3 is only the thumbnail source here; its compressed bytes are all that is sent.
        Bitmap bmp = reverseBitmap(all[3], 1);
        Log.d("WxShare", "shareUrl png length" + bmp.getByteCount());
        if (w > 0) {
            int h = bmp.getHeight() * w / bmp.getWidth();
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, w, h, true);
            // The full-size bitmap is no longer used once the scaled copy replaces it, so its
            // pixel memory is freed right away, unless w is its width and the same bitmap came back.
            if (scaled != bmp) {
                bmp.recycle();
            }
            bmp = scaled;
        }
        // 缩略图数据压缩到32768字节以内
        msg.thumbData = bmpToByteArray(bmp, 32768);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = sceneId;
        api.sendReq(req);
    }

    /**
     * 生成指定最大长度的图像数据
     * 先按PNG输出，超过最大长度则逐步降低JPEG质量重新压缩
     *
     * @param bmp  原图
     * @param maxBytes 最大字节数
     * @return 压缩后的图像数据
     */
    public byte[] bmpToByteArray(Bitmap bmp, int maxBytes) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Quality drops by 10 after each JPEG pass and the loop ends when it reaches 10, so the
        // last attempt is at 20. Example: a 40000-byte PNG with maxBytes 32768 tries JPEG at 100,
        // then 90, and so on until one fits. If the quality-20 output is still too large, it is
        // returned as it is.
        int quality = 100;
        /**
         * 如果长度大于最大长度就进一步压缩
         */

        while (baos.toByteArray().length > maxBytes && quality != 10) {
            //重置baos即让下一次写的数据覆盖之前的
            baos.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }

        return baos.toByteArray();
    }

    /**
     * 从路径读取bitmap，不做翻转
     *
     * @param path 路径
     * @param type 未使用
     * @return 读取的bitmap
     */
    public Bitmap reverseBitmap(String path, int type) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * bitmap翻转
     *
     * @param bitmap 原bitmap
     * @param type   0：水平翻转，1：垂直翻转
     * @return 翻转后的bitmap
     */
    public Bitmap reverseBitmap(Bitmap bitmap, int type) {
        // Only type 0 or 1 sets a matrix; each one negates a single axis of the identity.
        float[] values = null;
        if (type == 0) {
            //水平翻转
            values = new float[]{
                    -1, 0, 0,
                    0, 1, 0,
                    0, 0, 1
            };
        } else if (type == 1) {
            //垂直翻转
            values = new float[]{
                    1, 0, 0,
                    0, -1, 0,
                    0, 0, 1
            };
        }
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        // createBitmap maps the whole source through the matrix and moves the result back to the
        // origin, so the flipped copy keeps the same size; true turns on filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 根据路径保存bitmap到本地
     *
     * @param mBitmap Bitmap
     * @param strPath String
     * @return boolean
     */
    public static boolean saveBmpToPath(Bitmap mBitmap, String strPath) {
        // Stays false for a null argument and for any exception, such as a file that can't be
        // opened; otherwise it holds the result of compress.
        boolean isWriteSuc = false;
        if (mBitmap == null || strPath == null) {
            return isWriteSuc;
        }
        File fileImage = new File(strPath);
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(fileImage);
            //保存质量100%
            isWriteSuc = mBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream stays null when FileOutputStream failed to open the file, so only an
                // opened stream is closed.
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isWriteSuc;
    }
}
