/*
 * Runs the start menu through the state field. State 1 is the choice between camera phone and
 * viewer, 3 the host list, 4 a scan in progress, 5 a result shown until the next tap, 6 a
 * connection attempt, and 7 joined and waiting for the camera phone's id. onTouch moves between
 * states on taps, step polls the ShareServer's scan and retry tasks each frame, and onRequest
 * stores the id that lets state 7 switch to screen 4. The show methods set the sprites' layers for
 * each view, and the camera side leaves for screen 3.
 */
package com.game.wifiwebcam;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.EditText;

import com.game.core.GameBean;
import com.game.core.GameScreen;
import com.game.core.Screen;
import com.game.player.PeerRequest;
import com.game.player.RetryTask;
import com.game.player.ShareServer;
import com.game.player.StatusListener;
import com.game.player.WifiApHelper;
import com.game.resource.GameResources;
import com.game.scene.BlinkSprite;
import com.game.scene.ButtonSprite;
import com.game.scene.IconSprite;
import com.game.scene.InfoOverlay;
import com.game.scene.OrbitSprite;

/**
 * Choose to be the camera phone or a viewer; a viewer picks a camera phone's address from the
 * host list (next, add, edit, search) and connects to it.
 */
public class WifiWebcamScreen extends Screen implements StatusListener {

	private static final int[] HOST_POSITION = { 240, 320 }, SEARCH_POSITION = { 120, 520 },
			ADD_POSITION = { 380, 520 }, EDIT_POSITION = { 560, 520 }, NEXT_POSITION = { 740, 520 },
			GO_POSITION = { 1000, 520 }, PROGRESS_POSITION = { 640, 690 }, ORBIT_POSITION = { 1130, 130 };

	private IconSprite bgView;
	private InfoOverlay infoView, hostView, progressView;
	private ButtonSprite createButton, joinButton, editButton;
	private BlinkSprite searchButton, addButton, nextButton, goButton;
	private OrbitSprite waitView;
	private ShareServer server;

	public WifiWebcamScreen(GameBean bean) {
		super(bean);
	}

	@Override
	public void init() {
		server = bean.getShareServer();
		server.setListener(this);
		// The id is cleared on every entry, so state 7 waits for an id from this join rather than
		// a previous one.
		bean.getConnectionState().setId(0);
		bgView = new IconSprite(bean);
		bgView.setLayer(0);
		infoView = new InfoOverlay(bean);
		hostView = new InfoOverlay(bean);
		hostView.setPosition(HOST_POSITION);
		progressView = new InfoOverlay(bean);
		progressView.setPosition(PROGRESS_POSITION);
		createButton = button(new ButtonSprite(bean), GameResources.lockPosition, GameResources.footerBounds);
		joinButton = button(new ButtonSprite(bean), GameResources.wideButtonPosition, GameResources.footerBounds);
		searchButton = button(new BlinkSprite(bean), SEARCH_POSITION, GameResources.iconBounds);
		addButton = button(new BlinkSprite(bean), ADD_POSITION, GameResources.minimapBounds);
		editButton = button(new ButtonSprite(bean), EDIT_POSITION, GameResources.minimapBounds);
		nextButton = button(new BlinkSprite(bean), NEXT_POSITION, GameResources.iconBounds);
		goButton = button(new BlinkSprite(bean), GO_POSITION, GameResources.iconBounds);
		waitView = new OrbitSprite(bean);
		waitView.setPosition(ORBIT_POSITION);
		showChoice(1);
	}

	private static <T extends GameScreen> T button(T sprite, int[] position, int[] bounds) {
		sprite.setPosition(position);
		sprite.setBounds(bounds);
		return sprite;
	}

	/** The choice, with its texts (1) or the WiFi notice (3). */
	private void showChoice(int text) {
		state = 1;
		infoView.setLayer(text);
		createButton.setLayer(4);
		joinButton.setLayer(5);
	}

	private void showHosts(int text) {
		// showHosts always sets state 3, so callers that want another state must set it after the
		// call.
		state = 3;
		createButton.setLayer(0);
		joinButton.setLayer(0);
		infoView.setLayer(text);
		hostView.setLayer(5);
		hostView.setText(bean.getCurrentHost().getAddress());
		progressView.setLayer(0);
		waitView.setLayer(0);
		searchButton.setLayer(8);
		addButton.setLayer(12);
		editButton.setLayer(7);
		nextButton.setLayer(11);
		goButton.setLayer(7);
	}

	private void showWaiting(int text) {
		infoView.setLayer(text);
		progressView.setText("0%");
		progressView.setLayer(7);
		waitView.setLayer(1);
	}

	/** Takes an address the user types; an empty one changes nothing. */
	private void askHost(final boolean replace) {
		final EditText input = new EditText(bean.getContext());
		if (replace) {
			input.setText(bean.getCurrentHost().getAddress());
		}
		new AlertDialog.Builder(bean.getContext()).setView(input)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					String host = input.getText().toString().trim();
					if (host.length() == 0) {
						return;
					}
					if (replace) {
						// Removing the old address before adding makes an edit replace it rather
						// than add a second entry.
						bean.removeHost(bean.getCurrentHost().getAddress());
					}
					bean.addHost(host);
					bean.saveState();
					showHosts(2);
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	@Override
	public void onTouch(float x, float y, MotionEvent event, int pointerId) {
		// Only the first finger's down counts; moves, ups and further fingers are ignored.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return;
		}
		int fx = (int) x;
		int fy = (int) y;
		if (state == 1) {
			boolean create = createButton.contains(fx, fy);
			if (!create && !joinButton.contains(fx, fy)) {
				return;
			}
			WifiApHelper wifi = bean.getWifiApHelper();
			// With neither WiFi nor a hotspot on, the choice stays up and shows the WiFi notice
			// (text 3) instead of going on.
			if (!wifi.isWifiEnabled() && !wifi.isApEnabled()) {
				showChoice(3);
			} else if (create) {
				setState(3);
			} else {
				showHosts(2);
			}
		} else if (state == 3) {
			if (nextButton.contains(fx, fy)) {
				bean.nextHost();
				showHosts(2);
			} else if (addButton.contains(fx, fy) || editButton.contains(fx, fy)) {
				// Both buttons open the dialog; it replaces the current address only when the tap
				// is inside the edit button.
				askHost(editButton.contains(fx, fy));
			} else if (searchButton.contains(fx, fy)) {
				server.startScan();
				showWaiting(6);
				// The state is set after showWaiting because showWaiting leaves it unchanged.
				state = 4;
			} else if (goButton.contains(fx, fy)) {
				server.connectTo(bean.getCurrentHost().getAddress());
				showWaiting(9);
				state = 6;
			}
		} else if (state == 5) {
			showHosts(2);
		}
	}

	@Override
	public void step() {
		if (state == 4) {
			int progress = server.getScanTask().getProgress();
			progressView.setText(progress + "%");
			// The scan's progress uses integer division over 254 addresses, so 100 needs all of
			// them: at 253 done it shows 99.
			if (progress == 100) {
				for (String host : server.getScanTask().getFound()) {
					// Only addresses not already listed are pinned, so a scan never duplicates a
					// saved or earlier pinned entry.
					if (!bean.containsHost(host)) {
						bean.addPinnedHost(host);
					}
				}
				// Text 17 is shown when nothing answered and text 8 when at least one camera phone
				// did.
				showHosts(server.getScanTask().getFound().isEmpty() ? 17 : 8);
				// Set after showHosts, which would otherwise leave the state at 3, so the result
				// stays until a tap.
				state = 5;
			}
		} else if (state == 6) {
			RetryTask retry = server.getRetryTask();
			progressView.setText(retry.getProgress() + "%");
			if (retry.getState() == 2) {
				// Once the retry task reports state 2, the client starts and sends join notice 2;
				// the answer comes back as request type 3.
				server.startClient(this, bean.getCurrentHost().getAddress());
				server.sendNotice(2);
				state = 7;
			} else if (retry.getState() == 3 || retry.getState() == 4) {
				showHosts(2);
				progressView.setText(GameResources.errorText);
				progressView.setLayer(7);
				state = 5;
			}
		} else if (state == 7 && bean.getConnectionState().getId() != 0) {
			// Leaves for screen 4 once onRequest has stored a non-zero id.
			setState(4);
		}
	}

	@Override
	public void onUpdate(long elapsedTime) {
		waitView.update();
	}

	@Override
	public void onDraw(Canvas canvas) {
		bgView.draw(canvas);
		infoView.draw(canvas);
		hostView.draw(canvas);
		createButton.draw(canvas);
		joinButton.draw(canvas);
		searchButton.draw(canvas);
		addButton.draw(canvas);
		editButton.draw(canvas);
		nextButton.draw(canvas);
		goButton.draw(canvas);
		progressView.draw(canvas);
		waitView.draw(canvas);
	}

	@Override
	public void onBack() {
		// A connection attempt may still be retrying, so it is cancelled before the server stops.
		if (server.getRetryTask() != null) {
			server.getRetryTask().cancel();
		}
		server.stop();
		setState(2);
	}

	/** The camera phone's answer to join (3) carries the id it gave this phone. */
	@Override
	public PeerRequest onRequest(PeerRequest request) {
		if (request.getType() == 3) {
			bean.getConnectionState().setId(request.getPacket().getId());
		}
		return request;
	}

	@Override
	public void onPeersChanged() {
	}

	@Override
	public void onError(int error) {
		if (error == 0) {
			// Error 0 reaches MainActivity as message 12, which shows a notice, stops the camera
			// and server and shows screen 2; error 1 is ignored here.
			bean.getHandler().sendEmptyMessage(12);
		}
	}
}
