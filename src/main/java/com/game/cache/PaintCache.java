/*
 * Creates paints on demand from an integer style type and keeps each in a SparseArray, so every
 * caller asking for a type gets the same TextStyle object. On the first request for a type,
 * getPaint builds a paint from fixed constructor arguments, sometimes adding alignment, stroke
 * style or width, and stores it. Types outside 0 to 43 produce null.
 */
package com.game.cache;

import android.graphics.Paint;
import android.util.SparseArray;

import com.game.core.GameBean;
import com.game.core.TextStyle;

/**
 * 画笔缓存器
 * 
 */
public class PaintCache {
    /**
     * Keyed by paint type; a returned paint is shared, so any setter a caller uses on it changes
     * that type for every later caller.
     */
    private SparseArray<TextStyle> paints;
    private GameBean bean;

    /**
     * 构造函数
     * 
     * @param bean
     */
    public PaintCache(GameBean bean) {
        this.bean = bean;
        paints = new SparseArray<TextStyle>();
    }

    /**
     * 获取画笔
     * 
     * @param type
     *            画笔类型
     * @return 画笔，未知类型时为空
     */
    public TextStyle getPaint(int type) {
        // An unknown type stored as null reads as a miss again, so such types pass through the
        // switch and yield null on each call.
        TextStyle paint = paints.get(type);
        if (paint == null) {
            switch (type) {
            case 0:
                paint = new TextStyle(0xff, 0xbb, 0xad, 0xa0);
                break;
            case 1:
                paint = new TextStyle(0xff, 0x13, 0xab, 0xb5);
                break;
            case 2: {
                // Every type built with a fifth constructor argument sets a text alignment
                // afterwards; four-argument types either leave alignment unset or call
                // setAlignMode(1).
                paint = new TextStyle(255, 0, 0, 0, 72);
                paint.setTextAlign(Paint.Align.CENTER);
            }
                break;
            case 3: {
                paint = new TextStyle(100, 255, 255, 255);
                paint.setAlignMode(1);
            }
                break;
            case 4: {
                paint = new TextStyle(255, 0, 0, 0, 36);
                paint.setTextAlign(Paint.Align.CENTER);
            }
                break;
            case 5: {
                paint = new TextStyle(255, 68, 68, 68);
                paint.setAlignMode(1);
            }
                break;
            case 6: {
                paint = new TextStyle(255, 255, 255, 255);
                paint.setAlignMode(1);
            }
                break;
            case 7: {
                paint = new TextStyle(255, 68, 68, 68);
                paint.setAlignMode(1);
            }
                break;
            case 8: {
                paint = new TextStyle(255, 255, 255, 255, 72);
                paint.setTextAlign(Paint.Align.CENTER);
            }
                break;
            case 9: {
                paint = new TextStyle(255, 107, 165, 15);
                paint.setAlignMode(1);
            }
                break;
            case 10: {
                paint = new TextStyle(255, 255, 255, 255, 60);
                paint.setTextAlign(Paint.Align.CENTER);
            }
                break;
            case 11: {
                paint = new TextStyle(255, 190, 27, 65);
                paint.setAlignMode(1);
            }
                break;
            case 12: {
                paint = new TextStyle(255, 255, 255, 255, 60);
                paint.setTextAlign(Paint.Align.CENTER);
            }
                break;
            case 13:
                paint = new TextStyle(155, 0, 0, 0);
                break;
            case 14:
                // Types 14, 27 and 29 are built from identical arguments yet cached as three
                // separate objects.
                paint = new TextStyle(255, 0, 0, 0);
                break;
            case 15: {
                paint = new TextStyle(255, 0, 0, 0, 40);
                paint.setTextAlign(Paint.Align.RIGHT);
            }
                break;
            case 16: {
                paint = new TextStyle(255, 0, 0, 0, 110);
                paint.setTextAlign(Paint.Align.CENTER);
            }
                break;
            case 17: {
                // 白色描边画笔
                paint = new TextStyle(255, 0, 0, 0, 110);
                paint.setTextAlign(Paint.Align.CENTER);
                // setARGB after construction makes this paint opaque white, and STROKE at width 15
                // draws only outlines; its other arguments and alignment match type 16.
                paint.setARGB(255, 255, 255, 255);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(15.0F);
            }
                break;
            case 18:
                // Types 18 to 26 step the first argument by 25, from 25 up to 225, and type 27
                // ends at 255 rather than 250.
                paint = new TextStyle(25, 0, 0, 0);
                break;
            case 19:
                paint = new TextStyle(50, 0, 0, 0);
                break;
            case 20:
                paint = new TextStyle(75, 0, 0, 0);
                break;
            case 21:
                paint = new TextStyle(100, 0, 0, 0);
                break;
            case 22:
                paint = new TextStyle(125, 0, 0, 0);
                break;
            case 23:
                paint = new TextStyle(150, 0, 0, 0);
                break;
            case 24:
                paint = new TextStyle(175, 0, 0, 0);
                break;
            case 25:
                paint = new TextStyle(200, 0, 0, 0);
                break;
            case 26:
                paint = new TextStyle(225, 0, 0, 0);
                break;
            case 27:
                paint = new TextStyle(255, 0, 0, 0);
                break;
            case 28: {
                paint = new TextStyle(255, 0, 0, 0, 90);
                paint.setTextAlign(Paint.Align.CENTER);
            }
                break;
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                // Steps the first argument down by 30 per type: 29 gives 255, 32 gives 165 and 36
                // gives 45.
                paint = new TextStyle(255 - (type - 29) * 30, 0, 0, 0);
                break;
            case 37: {
                paint = new TextStyle(255, 0, 0, 0, 90);
                paint.setTextAlign(Paint.Align.CENTER);
            }
                break;
            case 38: {
                paint = new TextStyle(255, 255, 255, 255, 50);
                paint.setTextAlign(Paint.Align.LEFT);
            }
                break;
            case 39:
                // Repeats type 25's arguments but is a separate object, so changes to one do not
                // reach the other.
                paint = new TextStyle(200, 0, 0, 0);
                break;
            case 40: {
                paint = new TextStyle(255, 0, 0, 0, 30);
                paint.setTextAlign(Paint.Align.CENTER);
            }
                break;
            case 41: {
                paint = new TextStyle(255, 255, 255, 255, 70);
                paint.setTextAlign(Paint.Align.RIGHT);
            }
                break;
            case 42: {
                paint = new TextStyle(255, 0, 0, 0, 100);
                paint.setTextAlign(Paint.Align.CENTER);
            }
                break;
            case 43: {
                // 白色描边画笔
                paint = new TextStyle(255, 0, 0, 0, 100);
                paint.setTextAlign(Paint.Align.CENTER);
                // Same outline treatment as type 17, with constructor arguments and alignment
                // matching type 42.
                paint.setARGB(255, 255, 255, 255);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(15.0F);
            }
                break;
            default:
                // No paint is built, so null is stored and returned.
                break;
            }
            // Each type is constructed once; later calls return this same object.
            paints.put(type, paint);
        }
        return paint;
    }
}
