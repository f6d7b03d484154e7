/*
 * Builds a Screen for an id on first request, handing it the shared GameBean, and returns that
 * same instance on later requests until clear empties the cache.
 */
package com.game.cache;

import android.util.SparseArray;

import com.game.core.GameBean;
import com.game.core.Screen;
import com.game.wifiwebcam.CountdownScene;
import com.game.wifiwebcam.GalleryScene;
import com.game.wifiwebcam.PreviewScene;
import com.game.wifiwebcam.WebcamGameScene;
import com.game.wifiwebcam.WifiWebcamScreen;

/**
 * 画面缓存器
 * 
 */
public class ScreenCache {
    private SparseArray<Screen> screens;
    private GameBean bean;

    /**
     * 构造函数
     * 
     * @param bean
     */
    public ScreenCache(GameBean bean) {
        this.bean = bean;
        screens = new SparseArray<Screen>();
    }

    /**
     * 返回指定的画面
     * 
     * @param screenId
     *            画面编号
     * @return 画面
     */
    public Screen getScreen(int screenId) {
        Screen screen = screens.get(screenId);
        if (screen == null) {
            switch (screenId) {
            case 2:
                screen = new PreviewScene(bean);
                break;
            case 3:
                screen = new GalleryScene(bean);
                break;
            case 4:
                screen = new WebcamGameScene(bean);
                break;
            case 5:
                screen = new WifiWebcamScreen(bean);
                break;
            case 6:
                screen = new CountdownScene(bean);
                break;
            default:
                // Any other id builds a PreviewScene stored under that id, so ids 2 and 9 yield
                // two separate preview instances.
                screen = new PreviewScene(bean);
            }
            screens.put(screenId, screen);
        }
        return screen;
    }

    /**
     * 清理
     */
    public void clear() {
        // The next getScreen call after this constructs new screen objects, so state held by the
        // old ones is not carried over.
        screens.clear();
    }
}
