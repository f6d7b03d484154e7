package com.game.wifiwebcam;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.game.core.GameBean;
import com.game.core.Screen;
import com.game.player.Packet;
import com.game.player.PacketFactory;
import com.game.player.PeerInfo;
import com.game.player.PeerRequest;
import com.game.player.PlayerInfo;
import com.game.player.ShareServer;
import com.game.player.StatusListener;
import com.game.resource.GameResources;
import com.game.scene.BlinkSprite;
import com.game.scene.IconSprite;
import com.game.scene.InfoOverlay;
import com.game.scene.OrbitSprite;
import com.game.scene.PlayerSlotSprite;
import com.game.scene.SlotPanelSprite;
import com.game.scene.TextInputSprite;

public class GalleryScene extends Screen implements StatusListener {


	private IconSprite bgView;
	private InfoOverlay titleBar;
	private SlotPanelSprite timerView;
	private BlinkSprite retryButton;
	private SparseArray<PlayerInfo> sprites;
	private SparseArray<PeerInfo> effects;
	private ShareServer cameraHolder;
	private TextInputSprite homeButton;
	private OrbitSprite resultView;
	

	public GalleryScene(GameBean bean) {
		super(bean);

	}
	
	/**
	 * Assumes slot 0 of the panel is a PlayerSlotSprite.
	 */
	private void setPreviewIndex(int index){
		((PlayerSlotSprite)timerView.getSlots().get(0)).setMode(index);
	}
	
	/**
	 * Shows the host IP and moves to state 6, where the next press hides it again.
	 */
	private void showResult(){
		homeButton.setText(cameraHolder.getHostIp());
		homeButton.setLayer(1);
		state = 6;
	}
	
	private void startCapture(){
		
		resultView.setLayer(2);
		cameraHolder.sendCommand(5);
		bean.getHandler().sendEmptyMessage(4);
		
	}
	
    // handles a request from a peer
	@Override
	public PeerRequest onRequest(PeerRequest request) {
		
		
		// Type 2 refreshes the IP before announcing the peer, then attaches a type 3 reply
		// carrying the same id. Type 5 drops the session. Any other type is returned with no reply
		// set.
		int type = request.getType();
		if(type == 2){
			cameraHolder.refreshIp();
			//announce the peer
			cameraHolder.announcePeer(request.getId());
			//reply the peer
			Packet reply = PacketFactory.create(3);
			reply.setId(request.getId());
			request.setReply(reply);
			onPeersChanged();
			
		}else if(type==5){
			int sessionId = request.getId();
			sprites.remove(sessionId);
			cameraHolder.removePeer(sessionId);
			
		}
	
		return request;
		
	}

	@Override
	public void init() {

		cameraHolder = bean.getShareServer();
		sprites = cameraHolder.getSessions();
		effects = cameraHolder.getPeers();

		cameraHolder.setListener(this);
		bgView = new IconSprite(bean);
		bgView.setLayer(0);
		titleBar = new InfoOverlay(bean);
		titleBar.setText(GameResources.originPoint);
		titleBar.setLayer(12);
		timerView = new SlotPanelSprite(bean, 5, GameResources.pauseBounds);
		timerView.setBounds(GameResources.menuBounds);
		sprites = cameraHolder.getSessions();
		resultView = new OrbitSprite(bean);
		resultView.setSize(GameResources.progressSize);
		retryButton = new BlinkSprite(bean);
		retryButton.setSize(GameResources.mapSize);
		retryButton.setBounds(GameResources.minimapBounds);
		retryButton.setLayer(13);
		homeButton = new TextInputSprite(bean);

	}

	@Override
	public void onTouch(float x, float y, MotionEvent event,int pointerId) {
		int fx = (int) x;
		int fy = (int) y;
		// In state 2 a retry press is only flagged here, and step acts on it. Every action goes to
		// the slot panel so it can scroll.
		if (state == 2) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				if (retryButton.contains(fx, fy)) {
					retryButton.setActive(true);

				}
				
			}
			timerView.onTouch(fx, fy, event.getAction());
		}else if (state == 6) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				homeButton.setLayer(0);
				state = 2;
				return;
			}

		}

	}

	@Override
	public void onUpdate(long elapsedTime) {
		if (state == 2) {
			timerView.applyScroll();
		}else if(state==4){
			
			resultView.update();
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		
		bgView.draw(canvas);
		titleBar.draw(canvas);
		timerView.draw(canvas);
		retryButton.draw(canvas);
		
		homeButton.draw(canvas);
		resultView.draw(canvas);


	}
     
	@Override
	public void onPeersChanged(){
		
		timerView.updateSlots(sprites, effects);
		
	}
	
	@Override
	public void step() {

		// Flow: state 0 sets up once and goes to 1, and 1 goes to 5. State 5 waits for camera state
		// 1 (show result, state 6) or 2 (state 2).
		if (state == 0) {
			bean.getHandler().sendEmptyMessage(2);
			setPreviewIndex(1);
			cameraHolder.setListener(this);
			timerView.updateSlots(sprites, effects);
			state = 1;
		} else if (state == 1) {
			
				if(bean.isRunning()){
					bean.getHandler().sendEmptyMessage(3);
				}
			
				state = 5;

		}else if(state==5){
			if(bean.getCameraState()==1){
				showResult();
			}else if(bean.getCameraState()==2){
				titleBar.setLayer(13);
				state = 2;
			}
		
		}else if(state == 2){
			if(retryButton.isActive()){
				showResult();
				retryButton.setActive(false);
			}
			timerView.update();
		}else if(state==4){
			// Capture ends only when the bean has stopped and the holder is idle. State 3 then
			// stops the holder and returns to 2.
			if(!bean.isRunning() && cameraHolder.isIdle()){
				
				state = 3;
			}
			
		}else if(state==3){
			cameraHolder.stop();
			setState(2);
		}

	}
    
	@Override
	public void onBack() {
		// During capture, back takes the stop path instead of sending message 6.
		if(state==4){
			state = 3;
		}else
		bean.getHandler().sendEmptyMessage(6);

	}
	@Override
	public void onMessage(int message) {
		if (message == 6) {
			//start capturing
			
			startCapture();
			// In state 4, onUpdate animates resultView on each frame.
			state = 4;

		}

	}

	@Override
	public void onError(int status) {
		// Only status 0 is forwarded, as message 12.
		if(status == 0){
			bean.getHandler().sendEmptyMessage(12);
		}
		
	}

}
