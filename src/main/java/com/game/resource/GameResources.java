/*
 * Holds the game's fixed layout tables as public static int arrays (sizes, bounds, positions and
 * frame-index sequences), and exposes localized strings as static fields that the sprite classes
 * read directly. The constructor must run before any sprite reads a text field such as quitText or
 * waitText, because those statics stay null until it assigns them from the Android Resources
 * passed in. Each later construction overwrites every static text with values from the new
 * Resources. The two load methods are thin wrappers over Resources lookups by id.
 */
package com.game.resource;

import android.content.res.Resources;

import com.game.wifiwebcam.R;

public class GameResources {

	/**
	 * Set first in the constructor, because every load that follows goes through it.
	 */
	Resources resources;

	public static final int splashSize[] = { 1270, 710 };

	public static final int iconSize[] = { 380, 280 };

	public static final int listBounds[] = { 380, 420, 490, 100 };

	public static final int titleBounds[] = { 930, 390 };

	public static final int backdropBounds[] = { 0, 0, 300, 300 };

	public static final int buttonSize[] = { 380, 570 };

	public static final int panelBounds[] = { 0, 0, 490, 100 };

	public static final int originPoint[] = { 0, 0 };

	public static final int logoSize[] = { 500, 376 };

	public static final int pulseSize[] = { 125, 60 };

	public static final int labelOffsetBounds[] = { -75, 0, 50, 50 };

	/**
	 * Holds the slot x offset, the first slot's y offset and the vertical step per slot id;
	 * SlotPanelSprite places slot id 2 at y + 60 + 130 * 2 = y + 320.
	 */
	public static final int slotLayout[] = { 125, 60, 130 };

	/**
	 * The sum of both entries (114) is the extra scroll that SlotPanelSprite.updateMaxScroll
	 * allows for each row beyond the visible count.
	 */
	public static final int slotSpacing[] = { 100, 14 };

	public static final int pauseBounds[] = { 1020, 0, 250, 680 };

	public static final int menuBounds[] = { 0, -10, 250, 688 };

	public static final int progressSize[] = { 680, 376 };

	public static final int textOffset[] = { 0, -60 };

	/**
	 * Laid out like orbitLayout as centre x, centre y and radius; OrbitSprite places eight points
	 * on a circle of that radius around the centre.
	 */
	public static final int orbitCenter[] = { 0, 80, 40 };

	public static final int dialogSize[] = { 0, 700 };

	public static final int overlaySize[] = { 562, 562 };

	public static final int cropBounds[] = { 0, 0, 150, 150 };

	public static final int counterLayout[] = { 1250, 10, 70 };

	public static final int digitSize[] = { 36, 26 };

	public static final int orbitLayout[] = { 0, 0, 70 };

	/**
	 * One style index per orbit point, so its length must be at least the eight points that
	 * OrbitSprite draws.
	 */
	public static final int orbitIndexes[] = { 36, 35, 34, 33, 32, 31, 30, 29 };

	public static final int searchSize[] = { 640, 250 };

	public static final int joinSize[] = { 640, 250 };

	public static final int loadingSize[] = { 640, 250 };

	public static final int mediumSize[] = { 100, 190 };

	public static final int statusOffset[] = { 1070, 175 };

	public static final int avatarBounds[] = { 0, 0, 150, 150 };

	public static final int gameSize[] = { 875, 575 };

	public static final int avatarCropBounds[] = { 0, 0, 150, 150 };

	public static final int teamPanelSize[] = { 860, 460 };

	public static final int scoreSize[] = { 640, 460 };

	public static final int dialogLargeSize[] = { 640, 250 };

	public static final int tipSize[] = { 640, 100 };

	public static final int hintSize[] = { 280, 590 };

	public static final int badgeSize[] = { 240, 175 };

	public static final int smallBadgeSize[] = { 400, 75 };

	public static final int warningSize[] = { 640, 250 };

	public static final int errorSize[] = { 640, 100 };

	public static final int dualChoiceSizes[][] = { { 640, 140 }, { 640, 310 } };

	public static final int pairChoiceSizes[][] = { { 640, 100 }, { 640, 250 } };

	public static final int lockPosition[] = { 170, 380 };

	public static final int wideButtonPosition[] = { 750, 380 };

	public static final int rightButtonPosition[] = { 440, 380 };

	public static final int footerBounds[] = { 0, 0, 400, 150 };

	public static final int chatSize[] = { 525, 600 };

	public static final int notePanelBounds[] = { 0, 0, 230, 100 };

	/**
	 * frameIndexes and reverseFrameIndexes hold the same ten style indexes in opposite order, and
	 * AnimationSprite indexes both with the same frame counter.
	 */
	public static final int frameIndexes[] = { 18, 19, 20, 21, 22, 23, 24, 25, 26, 27 };

	public static final int reverseFrameIndexes[] = { 27, 26, 25, 24, 23, 22, 21, 20, 19, 18 };

	/**
	 * PlayerSlotSprite cycles these image indexes in mode 1; they rise to 25 and fall back to 23,
	 * so wrapping to the first entry continues the sweep.
	 */
	public static final int tickFrames[] = { 22, 23, 24, 25, 24, 23 };

	public static final int arrowOffset[] = { 0, -45 };

	/**
	 * ListScrollSprite lays these image indexes out left to right, scrollLayout[2] pixels apart,
	 * and their count sets the scroll range.
	 */
	public static final int scrollIcons[] = { 40, 41, 42, 32, 43, 44, 45, 46, 47, 48, 49, 34, 50, 35, 33, 39, 51 };

	/**
	 * scrollLayout holds the first icon's x offset, the icon row's y offset, the spacing between
	 * icons and the number of updates to pause at each end; scrollIndicatorBounds holds an x
	 * offset, a y offset, a width and a height for the frame.
	 */
	public static final int scrollLayout[] = { 50, 75, 210, 10 }, scrollIndicatorBounds[] = { 5, 60, 290, 230 };

	public static final String rotationNames[] = { "0", "90", "180", "270" };

	public static final int footerSize[] = { 10, 640 };

	public static final int hudBounds[] = { 0, 0, 350, 100 };

	public static final int mapSize[] = { 1110, 635 };

	public static final int minimapBounds[] = { 0, 0, 150, 100 };

	public static final int infoPosition[] = { 1000, 510 };

	public static final int infoOffset[] = { 140, 50 };

	public static final int panelSize[] = { 640, 250 };

	public static final int cardSizes[][] = { { 640, 100 }, { 640, 250 } };

	public static final int leftPosition[] = { 160, 370 };

	public static final int centerPosition[] = { 430, 370 };

	public static final int rightPosition[] = { 740, 370 };

	public static final int finalPosition[] = { 515, 590 };

	public static final int winPosition[] = { 865, 565 };

	public static final int losePosition[] = { 1060, 165 };

	public static final int bannerSize[] = { 1150, 625 };

	public static final int thumbBounds[] = { 0, 0, 100, 100 }, resultPosition[] = { 450, 430 };

	public static final int rankSize[] = { 945, 600 };

	public static final int iconBounds[] = { 0, 0, 230, 100 }, tipPosition[] = { 910, 430 };

	public static final int barBounds[] = { 0, 0, 300, 100 };

	public static final int barSize[] = { 300, 70 };

	public static final int bannerBounds[] = { 0, 0, 400, 100 }, promptPosition[] = { 910, 250 };

	public static final int gaugeBounds[] = { 0, 0, 300, 100 };

	public static final int gaugeSize[] = { 500, 300 };

	/**
	 * Filled by the constructor and null until a GameResources has been built.
	 */
	public static String cameraText, waitText, quitText, errorText, cameraErrorText, waterText, goText, searchText, searchOkText, joinStartText, wifiDisableTexts[], multiTexts[],
			exitText, socketDialogText, connectEndText, searchEndTexts[];

	public GameResources(Resources res) {
		resources = res;
		cameraText = loadString(R.string.camera_text);
		waitText = loadString(R.string.wait);
		quitText = loadString(R.string.quit);
		errorText = loadString(R.string.error);
		cameraErrorText = loadString(R.string.camera_error);
		waterText = loadString(R.string.water_text);
		goText = loadString(R.string.go_text);
		searchText = loadString(R.string.search_text);
		searchOkText = loadString(R.string.search_ok_text);
		joinStartText = loadString(R.string.join_start_text);
		wifiDisableTexts = loadStringArray(R.array.wifi_disable_text);
		multiTexts = loadStringArray(R.array.multi_text);
		// Read from the same string id as quitText.
		exitText = loadString(R.string.quit);
		socketDialogText = loadString(R.string.dialog_socket);
		connectEndText = loadString(R.string.connect_end_text);
		searchEndTexts = loadStringArray(R.array.search_end);
	}

	/**
	 * Resolves an id through the Resources given to the constructor; an unknown id makes Resources
	 * throw NotFoundException.
	 */
	public String loadString(int id) {
		return resources.getString(id);
	}

	public String[] loadStringArray(int id) {
		return resources.getStringArray(id);
	}

}
