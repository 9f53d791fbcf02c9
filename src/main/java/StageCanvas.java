import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* The full-screen stage: four cells on the path and the game loop that moves them. */
final class StageCanvas extends Canvas implements Runnable {

	/* The game actions of the directions 0..4. */
	private static final int[] ACTIONS = {UP, RIGHT, DOWN, LEFT, FIRE};

	/* Frames that the cells wait between moves, 50 ms each. */
	private static final int WAIT_FRAMES = 20;

	StageCell[] cells = new StageCell[4];
	volatile boolean running = true;
	private int waited;

	StageCanvas() {
		setFullScreenMode(true);
		GameConfig.screenWidth = getWidth();
		GameConfig.screenHeight = getHeight();
		StageCell.setCellSprites(sprite("/cell.png", 20), sprite("/alt.png", 20));
		StageCell.setMarkerSprite(sprite("/marker.png", 24));
		StageCell.setOverlaySprite(sprite("/overlay.png", 8));
		/* One orbit sprite serves all four: draw places and paints each in turn. */
		Sprite orbit = sprite("/orbit.png", 6);
		StageCell.setOrbitSprites(new Sprite[] {orbit, orbit, orbit, orbit});
		StageCell.setFocusSprite(sprite("/focus.png", 20));
		GameConfig.activeCellSprite = sprite("/active.png", 20);
		StageCell.setSpriteBank(new SpriteBank());
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new StageCell();
			cells[i].setState(i);
			cells[i].posX = StageCell.getSlotX(i);
			cells[i].posY = StageCell.getSlotY(i);
		}
		new Thread(this).start();
	}

	private static Sprite sprite(String name, int size) {
		try {
			return new Sprite(Image.createImage(name), size, size);
		} catch (IOException e) {
			throw new RuntimeException(name);
		}
	}

	public void run() {
		while (running) {
			synchronized (this) {
				MathUtil.frameCounter++;
				for (int i = 0; i < cells.length; i++)
					cells[i].advance();
				/* The cells wait, then move until they stand on their next slots. */
				if (GameConfig.playPhase == 0 && ++waited >= WAIT_FRAMES) {
					waited = 0;
					GameConfig.playPhase = 1;
				} else if (GameConfig.playPhase == 1 && cells[0].stepCounter == 0) {
					GameConfig.playPhase = 0;
				}
			}
			repaint();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	protected synchronized void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x808080);
		for (int i = 0; i < cells.length; i++)
			cells[i].draw(g);
	}

	/* While the cells wait, a direction key hits the cell on the active slot. */
	protected synchronized void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		int d = 0;
		while (d < ACTIONS.length && ACTIONS[d] != action)
			d++;
		if (d == ACTIONS.length || GameConfig.playPhase != 0)
			return;
		for (int i = 0; i < cells.length; i++) {
			StageCell cell = cells[i];
			if (cell.state != StageCell.activeSlot)
				continue;
			cell.lane = d;
			cell.isHit = true;
			if (cell.extraCount < cell.baseCount)
				cell.extraCount++;
			StageCell.startHighlight(StageCell.activeSlot);
		}
	}
}
