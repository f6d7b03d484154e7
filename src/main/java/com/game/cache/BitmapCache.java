/*
 * Turns integer image ids into Drawables and keeps each one in a SparseArray so that later
 * requests reuse the same object. On a miss, getDrawable maps the id to a resource and
 * decodeBitmap reads it with the shared decode options. loadScaledDrawable then stretches it by
 * the ScreenScale factors through transform before it is stored. Id -1 skips the stretch, -2
 * yields null, and any unmapped id falls back to the mark image. putBitmap inserts caller-made
 * bitmaps under an id, while remove and clear drop entries so the next lookup loads again.
 */
package com.game.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.game.resource.ScreenScale;
import com.game.wifiwebcam.R;

/**
 * 图片缓存器
 * 
 */
public class BitmapCache {
    /**
     * One options object is shared by every decode; the constructor fills it in once, so changing
     * it affects all later loads.
     */
    private BitmapFactory.Options options = new BitmapFactory.Options();
    private Context context;
    /**
     * Keyed by the caller's image id, not the resource id; a stored value may be null.
     */
    private SparseArray<Drawable> drawables;

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     */
    public BitmapCache(Context context) {
        // RGB_565 asks for 2 bytes per pixel with no alpha channel, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // These flags let the system purge decoded pixels and re-decode them later from a shared
        // reference to the input; newer platforms ignore both.
        options.inPurgeable = true;
        options.inInputShareable = true;
        this.context = context;
        drawables = new SparseArray<Drawable>();
    }

    /**
     * 圖片形變
     * 
     * @param source
     * @param matrix
     */
    private Drawable transform(Bitmap source, Matrix matrix) {
        // The matrix is applied to the whole source and filter=true smooths the scaled pixels; for
        // an identity matrix on an immutable source, createBitmap may hand back the source itself.
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0,
                source.getWidth(), source.getHeight(), matrix, true);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // Recycle only when a new bitmap was made; recycling a returned source would leave the
        // drawable pointing at freed pixels.
        if (source != bitmap) {
            source.recycle();
        }
        return drawable;
    }

    /**
     * 根据指定的屏幕拉伸系数加载图片
     * 
     * @param drawableId
     *            图片编号
     * @return drawable 图片
     */
    private Drawable loadScaledDrawable(int drawableId) {
        Matrix matrix = new Matrix();
        // Example: a 200x100 image with scaleX 1.5 and scaleY 2 comes out 300x200; the factors are
        // read when each image is first loaded.
        matrix.postScale(ScreenScale.scaleX, ScreenScale.scaleY);
        // The decoded bitmap serves only as transform input and is recycled there whenever scaling
        // produced a copy.
        return transform(decodeBitmap(drawableId), matrix);
    }

    /**
     * 获取图片
     * 
     * @param drawableId
     *            图片编号
     * @return 图片
     */
    public Drawable getDrawable(int drawableId) {
        // A null result means either never loaded or stored as null, and both take the loading
        // path below.
        Drawable drawable = drawables.get(drawableId);
        if (drawable == null) {
            // Fallback resource for ids the switch does not list, such as ids first added through
            // putBitmap.
            int resId = R.mipmap.mark;
            switch (drawableId) {
            // The null stored for -2 reads as a miss next time, so every call for -2 comes back
            // through here and returns null.
            case -2:
                // 不加载图片，缓存空值
                break;
            case 1:
                drawable = loadScaledDrawable(R.drawable.ground);
                break;
            // Same ground resource as id 1 but without the ScreenScale stretch, sized by the
            // resource system for the device density.
            case -1:
                drawable = ContextCompat.getDrawable(context, R.drawable.ground);
                break;
            case 2:
                // Raw resources are decoded by BitmapFactory just like drawables, so each must
                // hold image data the decoder can read.
                drawable = loadScaledDrawable(R.raw.title);
                break;
            case 3:
                drawable = loadScaledDrawable(R.raw.screenshot);
                break;
            case 4:
                drawable = loadScaledDrawable(R.raw.screenshot01);
                break;
            case 5:
                drawable = loadScaledDrawable(R.raw.resolution);
                break;
            case 6:
                drawable = loadScaledDrawable(R.raw.start);
                break;
            case 7:
                drawable = loadScaledDrawable(R.raw.create);
                break;
            case 8:
                drawable = loadScaledDrawable(R.raw.join);
                break;
            case 9:
                drawable = loadScaledDrawable(R.raw.icon_back);
                break;
            case 10:
                drawable = loadScaledDrawable(R.raw.setup);
                break;
            case 11:
                drawable = loadScaledDrawable(R.raw.ok);
                break;
            case 12:
                drawable = loadScaledDrawable(R.raw.mode_create);
                break;
            case 13:
                drawable = loadScaledDrawable(R.raw.mode_join);
                break;
            case 14:
                drawable = loadScaledDrawable(R.raw.go);
                break;
            case 15:
                drawable = loadScaledDrawable(R.raw.ipframe);
                break;
            case 16:
                drawable = loadScaledDrawable(R.raw.search);
                break;
            case 17:
                drawable = loadScaledDrawable(R.raw.open);
                break;
            case 18:
                drawable = loadScaledDrawable(R.raw.skip);
                break;
            case 19:
                drawable = loadScaledDrawable(R.raw.next);
                break;
            case 20:
                drawable = loadScaledDrawable(R.raw.ip);
                break;
            case 21:
                drawable = loadScaledDrawable(R.raw.signal01);
                break;
            case 22:
                drawable = loadScaledDrawable(R.raw.signal02);
                break;
            case 23:
                drawable = loadScaledDrawable(R.raw.signal03);
                break;
            case 24:
                drawable = loadScaledDrawable(R.raw.signal04);
                break;
            case 25:
                drawable = loadScaledDrawable(R.raw.signal05);
                break;
            case 26:
                drawable = loadScaledDrawable(R.raw.logo);
                break;
            case 27:
                drawable = loadScaledDrawable(R.raw.add);
                break;
            case 28:
                drawable = loadScaledDrawable(R.raw.edit);
                break;
            case 29:
                drawable = loadScaledDrawable(R.raw.fb);
                break;
            case 30:
                drawable = loadScaledDrawable(R.raw.ip_server);
                break;
            case 31:
                drawable = loadScaledDrawable(R.raw.cm_bg);
                break;
            case 32:
                drawable = loadScaledDrawable(R.raw.cm_talkie);
                break;
            case 33:
                drawable = loadScaledDrawable(R.raw.cm_photo);
                break;
            case 34:
                drawable = loadScaledDrawable(R.raw.cm_keyboard);
                break;
            case 35:
                drawable = loadScaledDrawable(R.raw.cm_ipwebcam);
                break;
            case 36:
                drawable = loadScaledDrawable(R.raw.frame_button);
                break;
            case 37:
                drawable = loadScaledDrawable(R.raw.frame_back);
                break;
            case 38:
                drawable = loadScaledDrawable(R.raw.frame_setup);
                break;
            case 39:
                drawable = loadScaledDrawable(R.raw.cm_mouse);
                break;
            case 40:
                drawable = loadScaledDrawable(R.raw.cm_bingo);
                break;
            case 41:
                drawable = loadScaledDrawable(R.raw.cm_chat);
                break;
            case 42:
                drawable = loadScaledDrawable(R.raw.cm_wifiwebcam);
                break;
            case 43:
                drawable = loadScaledDrawable(R.raw.cm_seven);
                break;
            case 44:
                drawable = loadScaledDrawable(R.raw.cm_red);
                break;
            case 45:
                drawable = loadScaledDrawable(R.raw.cm_ninety);
                break;
            case 46:
                drawable = loadScaledDrawable(R.raw.cm_bigtwo);
                break;
            case 47:
                drawable = loadScaledDrawable(R.raw.cm_deuces);
                break;
            case 48:
                drawable = loadScaledDrawable(R.raw.cm_avalon);
                break;
            case 49:
                drawable = loadScaledDrawable(R.raw.cm_mahjong);
                break;
            case 50:
                drawable = loadScaledDrawable(R.raw.cm_talkie2);
                break;
            case 51:
                drawable = loadScaledDrawable(R.raw.cm_black);
                break;
            case 52:
                drawable = loadScaledDrawable(R.raw.move);
                break;
            case 53:
                drawable = loadScaledDrawable(R.raw.camera);
                break;
            case 54:
                drawable = loadScaledDrawable(R.raw.menu_mode);
                break;
            case 55:
                drawable = loadScaledDrawable(R.raw.menu_restore);
                break;
            case 56:
                drawable = loadScaledDrawable(R.raw.menu_rotate);
                break;
            default:
                // Unknown ids get the mark image, scaled, cached under the requested id, so each
                // such id holds its own copy.
                drawable = loadScaledDrawable(resId);
            }
            // Storing here means each id is decoded once until remove or clear drops it.
            drawables.put(drawableId, drawable);
        }
        return drawable;
    }

    /**
     * 清理
     */
    public void clear() {
        // Only references are dropped; bitmaps are not recycled here, so drawables callers still
        // hold stay usable.
        drawables.clear();
    }

    /**
     * 緩存圖片
     * 
     * @param drawableId
     * @param bitmap
     */
    public void putBitmap(int drawableId, Bitmap bitmap) {
        // The bitmap is wrapped as given, without the ScreenScale stretch, and replaces any entry
        // already under this id.
        drawables.put(drawableId, new BitmapDrawable(context.getResources(), bitmap));
        // The entry just stored is non-null, so this lookup returns it without loading anything,
        // and its result is discarded.
        getDrawable(drawableId);
    }

    /**
     * 返回指定的Bmp
     * 
     * @param resId
     *            资源编号
     * @return Bmp
     */
    public Bitmap decodeBitmap(int resId) {
        // Returns a fresh unscaled bitmap on each call and does not touch the cache; the caller
        // owns it.
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * 移除指定圖片
     * 
     * @param drawableId
     */
    public void remove(int drawableId) {
        // The next getDrawable reloads this id; for an id known only through putBitmap, e.g.
        // putBitmap(100, b), remove(100), getDrawable(100) yields the scaled mark image.
        drawables.remove(drawableId);
    }

}
