/*
 * Holds a scrollable column of PlayerSlotSprite rows inside a framed panel. The constructor
 * creates slotCount rows. updateSlots sets status 1 on every row, fills one row per player in list
 * order (creating rows when players outnumber them) and sets status 2 on the next row as a spare.
 * onTouch records drag positions, currentScroll turns them into an offset clamped to 0..maxScroll,
 * and applyScroll pushes that offset to every row.
 */
package com.game.scene;

import static com.game.resource.GameResources.slotLayout;
import static com.game.resource.GameResources.slotSpacing;

import android.graphics.Canvas;
import android.util.SparseArray;

import com.game.core.GameBean;
import com.game.core.GameScreen;
import com.game.core.SparseArrayUtils;
import com.game.player.PeerInfo;
import com.game.player.PlayerInfo;

/** 槽位面板精灵，显示所有玩家槽位 */
public class SlotPanelSprite extends GameScreen {
	/**
	 * Keyed by ids from SparseArrayUtils.nextKey; the id sets each row's vertical place.
	 */
	private SparseArray<PlayerSlotSprite> slots;
	/**
	 * A touchDownY of 0 means no drag is in progress; scrollBase keeps the offset reached by
	 * earlier drags.
	 */
	private int touchDownY, dragY, scrollBase, maxScroll, slotCount, width, height;
	private GameBean gameBean;

	public SlotPanelSprite(GameBean gameBean, int slotCount, int[] bounds) {
		super(gameBean);
		this.gameBean = gameBean;
		// Must run before createSlot, because slot placement reads x and y.
		setPosition(bounds);
		width = bounds[2];
		height = bounds[3];
		this.slotCount = slotCount;
		slots = new SparseArray<PlayerSlotSprite>();
		for (int i = 0; i < this.slotCount; i++) {
			createSlot();
		}
		updateMaxScroll();
	}

	private PlayerSlotSprite createSlot() {
		PlayerSlotSprite slot = new PlayerSlotSprite(gameBean);
		int id = SparseArrayUtils.nextKey(slots);
		slot.setX(x + slotLayout[0]);
		slot.setY(y + slotLayout[1] + slotLayout[2] * id);
		slots.put(id, slot);
		return slot;
	}

	@Override
	public void update() {
		for (int i = 0; i < slots.size(); i++) {
			slots.valueAt(i).update();
		}
	}

	@Override
	public void draw(Canvas c) {
		drawFrame(c, x, y, width, height);
		for (int i = 0; i < slots.size(); i++) {
			slots.valueAt(i).draw(c);
		}
		drawOverlay(c);
	}

	/** 更新槽位 */
	public void updateSlots(SparseArray<PlayerInfo> playerList, SparseArray<PeerInfo> peerList) {
		for (int i = 0; i < slots.size(); i++) {
			slots.valueAt(i).setStatus(1);
		}
		for (int i = 0; i < playerList.size(); i++) {
			PlayerInfo info = playerList.valueAt(i);
			int id = info.getId();
			// Rows are matched to players by list position, not by id; the player's id only
			// becomes the number shown.
			PlayerSlotSprite slot = i < slots.size() ? slots.valueAt(i) : null;
			if (slot == null)
				slot = createSlot();
			slot.setNumber(info.getId());
			slot.setStatus(info.getStatus());
			PeerInfo peer = peerList.get(id);
			if (peer != null)
				slot.setMode(peer.getMode());
			else {
				// With no peer entry, id 1 gets mode 1 and any other id gets mode 2.
				if (id == 1)
					slot.setMode(1);
				else
					slot.setMode(2);
			}
		}
		int spareIndex = playerList.size();
		// The spare row is the one just after the last player: 3 players with 4 rows marks the
		// fourth row, and 3 players with 3 rows creates a new one.
		PlayerSlotSprite spareSlot = spareIndex < slots.size() ? slots.valueAt(spareIndex) : createSlot();
		spareSlot.setStatus(2);
		// Recomputed because rows may have been added above.
		updateMaxScroll();
	}

	/** 处理触摸事件，实现滚动 */
	public boolean onTouch(int x, int y, int event) {
		// Event 0 starts a drag only inside the panel and is the only case that returns true;
		// events 2 and 1 update or end a drag already started.
		if (event == 0) {
			if (containsPoint(x, y)) {
				touchDownY = y;
				dragY = y;
				return true;
			}
		} else if (event == 2) {
			if (touchDownY > 0)
				dragY = y;
		} else if (event == 1) {
			if (touchDownY > 0) {
				dragY = y;
				// The clamped offset is folded into scrollBase before touchDownY and dragY are
				// cleared, so the position survives the lift; clearing first would drop the drag.
				scrollBase = currentScroll();
				touchDownY = 0;
				dragY = 0;
			}
		}
		return false;
	}

	/**
	 * onTouch only records positions; rows move only when this pushes the current offset to them.
	 */
	public void applyScroll() {
		for (int i = 0; i < slots.size(); i++) {
			PlayerSlotSprite slot = slots.valueAt(i);
			slot.setOffsetY(currentScroll());
		}
	}

	/** 获取当前滚动位置 */
	public int currentScroll() {
		// Dragging upward raises the offset: scrollBase 100, down at 400 and now at 350 gives 150,
		// which is then clamped.
		int val = scrollBase + touchDownY - dragY;
		if (val > maxScroll)
			val = maxScroll;
		else if (val < 0)
			val = 0;
		return val;
	}

	public void updateMaxScroll() {
		int total = slots.size();
		if (total > slotCount)
			maxScroll = (slotSpacing[0] + slotSpacing[1]) * (total - slotCount);
		else
			maxScroll = 0;
	}

	/** 获取槽位列表 */
	public SparseArray<PlayerSlotSprite> getSlots() {
		return slots;
	}
}
