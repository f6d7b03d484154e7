/*
 * Screen listing connected viewers in a slot panel and showing the host IP, driven by the share
 * server and a step state machine. The server's sessions and peers arrays are read by the panel
 * whenever onPeersChanged or step state 0 refreshes the slots. Peer requests arrive through
 * onRequest, which can refresh the panel. A back press posts message 6; onMessage(6) stops capture
 * and enters state 4. Step then waits for the bean to stop and the server to go idle, and state 3
 * stops the server.
 */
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
import com.game.scene.SlotPanelSprite;
import com.game.scene.TextInputSprite;

public class GalleryScene extends Screen implements StatusListener {


	private IconSprite bgView;
	private InfoOverlay cameraStatusView;
	private SlotPanelSprite viewerPanel;
	private BlinkSprite ipButton;
	private SparseArray<PlayerInfo> sessions;
	private SparseArray<PeerInfo> peers;
	private ShareServer server;
	private TextInputSprite ipView;
	private OrbitSprite quitView;
	

	public GalleryScene(GameBean bean) {
		super(bean);

	}
	
	/**
	 * Slot 0 shows the camera phone itself.
	 */
	private void setHostSlotMode(int mode){
		viewerPanel.getSlots().get(0).setMode(mode);
	}
	
	/**
	 * Shared by step states 5 and 2; moving to state 6 makes onTouch hide the text again on the
	 * next press.
	 */
	private void showHostIp(){
		ipView.setText(server.getHostIp());
		ipView.setLayer(1);
		state = 6;
	}
	
	/**
	 * Called from onMessage(6), which then sets state 4 so that onUpdate animates quitView and
	 * step waits for capture to wind down.
	 */
	private void stopCapture(){
		
		quitView.setLayer(2);
		server.sendCommand(5);
		bean.getHandler().sendEmptyMessage(4);
		
	}
	
    // handles a request from a peer
	@Override
	public PeerRequest onRequest(PeerRequest request) {
		
		
		// Any other request type is returned unchanged. For type 2, a type 3 reply packet carrying
		// the same id is attached to the request before it is returned.
		int type = request.getType();
		if(type == 2){
			server.refreshIp();
			//announce the peer
			server.announcePeer(request.getId());
			//reply the peer
			Packet reply = PacketFactory.create(3);
			reply.setId(request.getId());
			request.setReply(reply);
			onPeersChanged();
			
		}else if(type==5){
			// Type 5 drops the id from the sessions array and from the server's peers but does not
			// redraw the slot panel.
			int sessionId = request.getId();
			sessions.remove(sessionId);
			server.removePeer(sessionId);
			
		}
	
		return request;
		
	}

	@Override
	public void init() {

		server = bean.getShareServer();
		sessions = server.getSessions();
		peers = server.getPeers();

		server.setListener(this);
		bgView = new IconSprite(bean);
		bgView.setLayer(0);
		cameraStatusView = new InfoOverlay(bean);
		cameraStatusView.setText(GameResources.originPoint);
		cameraStatusView.setLayer(12);
		viewerPanel = new SlotPanelSprite(bean, 5, GameResources.pauseBounds);
		viewerPanel.setBounds(GameResources.menuBounds);
		// sessions is fetched again here, after being fetched above.
		sessions = server.getSessions();
		quitView = new OrbitSprite(bean);
		quitView.setSize(GameResources.progressSize);
		ipButton = new BlinkSprite(bean);
		ipButton.setSize(GameResources.mapSize);
		ipButton.setBounds(GameResources.minimapBounds);
		ipButton.setLayer(13);
		ipView = new TextInputSprite(bean);

	}

	@Override
	public void onTouch(float x, float y, MotionEvent event,int pointerId) {
		int fx = (int) x;
		int fy = (int) y;
		// Touch is handled only in state 2 and state 6. In state 2 a press on ipButton only flags
		// it active, and step shows the IP on its next run; the panel still receives the event.
		if (state == 2) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				if (ipButton.contains(fx, fy)) {
					ipButton.setActive(true);

				}
				
			}
			viewerPanel.onTouch(fx, fy, event.getAction());
		}else if (state == 6) {
			// Any press while the IP is shown hides it and returns to state 2; the early return
			// keeps that press away from the panel.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ipView.setLayer(0);
				state = 2;
				return;
			}

		}

	}

	@Override
	public void onUpdate(long elapsedTime) {
		if (state == 2) {
			viewerPanel.applyScroll();
		}else if(state==4){
			
			quitView.update();
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		
		bgView.draw(canvas);
		cameraStatusView.draw(canvas);
		viewerPanel.draw(canvas);
		ipButton.draw(canvas);
		
		ipView.draw(canvas);
		quitView.draw(canvas);


	}
     
	@Override
	public void onPeersChanged(){
		
		viewerPanel.updateSlots(sessions, peers);
		
	}
	
	@Override
	public void step() {

		// Flow: state 0 sets up once and goes to 1, and 1 goes to 5. State 5 waits for camera state
		// 1 (show the IP, state 6) or 2 (state 2).
		if (state == 0) {
			bean.getHandler().sendEmptyMessage(2);
			setHostSlotMode(1);
			server.setListener(this);
			viewerPanel.updateSlots(sessions, peers);
			state = 1;
		} else if (state == 1) {
			
				// Message 3 is sent only when the bean is already running, but state 5 follows
				// either way.
				if(bean.isRunning()){
					bean.getHandler().sendEmptyMessage(3);
				}
			
				state = 5;

		}else if(state==5){
			// Camera states other than 1 and 2 keep the scene waiting in state 5.
			if(bean.getCameraState()==1){
				showHostIp();
			}else if(bean.getCameraState()==2){
				cameraStatusView.setLayer(13);
				state = 2;
			}
		
		}else if(state == 2){
			// Consumes the press flagged in onTouch: the IP is shown, which sets state 6, and the
			// flag is cleared so the press is acted on once.
			if(ipButton.isActive()){
				showHostIp();
				ipButton.setActive(false);
			}
			viewerPanel.update();
		}else if(state==4){
			// Capture ends only when the bean has stopped and the server is idle. State 3 then
			// stops the server and returns to 2.
			if(!bean.isRunning() && server.isIdle()){
				
				state = 3;
			}
			
		}else if(state==3){
			server.stop();
			setState(2);
		}

	}
    
	@Override
	public void onBack() {
		// Back during state 4 skips the wait, so the next step stops the server; in every other
		// state it posts message 6 to the handler.
		if(state==4){
			state = 3;
		}else
		bean.getHandler().sendEmptyMessage(6);

	}
	@Override
	public void onMessage(int message) {
		if (message == 6) {
			//stop capturing
			
			stopCapture();
			// In state 4, onUpdate animates quitView on each frame.
			state = 4;

		}

	}

	@Override
	public void onError(int status) {
		// Only status 0 is passed on, as handler message 12; other statuses are dropped.
		if(status == 0){
			bean.getHandler().sendEmptyMessage(12);
		}
		
	}

}
