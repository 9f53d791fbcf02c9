/*
 * Starts the MIDlet headless in MicroEmulator from a temporary JAD, then checks the stage through
 * the static midlet and canvas shared by all tests. The tests run in name order (a, b, c) because
 * the last one destroys the app that the other two use.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/* The game as MicroEmulator starts it, with Shape-Type 2 and Stage-Type 3. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMIDletTest {

	private static GameMIDlet midlet;
	private static StageCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		Path jad = Files.createTempFile("game", ".jad");
		// These two properties are what getAppProperty returns for Shape-Type and Stage-Type.
		Files.write(jad, "Shape-Type: 2\nStage-Type: 3\n".getBytes());
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
		  "--propertiesjad", jad.toString(), "GameMIDlet"});
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		// startApp sets the canvas on the emulator's own thread, so this loop polls until the
		// display has it.
		while ((canvas = (StageCanvas) Display.getDisplay(midlet).getCurrent()) == null)
			Thread.sleep(10);
	}

	/**
	 * Reads every static field of StageCell whose type is Sprite or Sprite[] and checks that each
	 * one, including all four array entries, is set when handedOn is true and null when it is
	 * false.
	 */
	private static void assertSprites(boolean handedOn) throws Exception {
		for (Field f : StageCell.class.getDeclaredFields()) {
			f.setAccessible(true);
			if (f.getType() == Sprite.class)
				assertEquals(f.getName(), handedOn, f.get(null) != null);
			if (f.getType() == Sprite[].class)
				for (int i = 0; i < 4; i++)
					assertEquals(handedOn, ((Sprite[]) f.get(null))[i] != null);
		}
	}

	@Test
	public void aStartPutsFourCellsOnThePathThatTheLoopPaintsAndMoves() throws Exception {
		assertEquals(2, GameConfig.shapeType);
		assertEquals(3, GameConfig.stageType);
		assertSprites(true);
		RecordingGraphics g = new RecordingGraphics();
		// The game loop changes cells only while holding this same lock, so positions cannot move
		// during the checks.
		synchronized (canvas) {
			for (int i = 0; i < 4; i++) {
				assertEquals(i, canvas.cells[i].state);
				assertEquals(StageCell.getSlotX(i), canvas.cells[i].posX);
				assertEquals(StageCell.getSlotY(i), canvas.cells[i].posY);
			}
			canvas.paint(g);
		}
		// The leading space and the newline make the pattern match the drawn position in a
		// RecordingGraphics line, not the sheet origin.
		for (int i = 0; i < 4; i++)
			assertTrue(g.drawn.indexOf(" 150," + StageCell.getSlotY(i) + "\n") > 0);
		long end = System.currentTimeMillis() + 5000;
		// Waits for one whole move: 20 wait frames of 50 ms, then the steps, until cell 0 stands
		// on slot 1 and the loop is waiting again. The five-second limit catches a stalled loop.
		while (canvas.cells[0].state != 1 || GameConfig.playPhase != 0) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		synchronized (canvas) {
			// Each cell has moved on one slot, and the cell on slot 3 wraps around to slot 0.
			for (int i = 0; i < 4; i++)
				assertEquals(StageCell.getSlotY((i + 1) % 4), canvas.cells[i].posY);
			/* The cell from slot 3 is refilled from row 1: stage type 3, shape 2 locked. */
			assertEquals(3, canvas.cells[3].level);
		}
	}

	@Test
	public void bDirectionKeysHitTheActiveCellOnlyWhileTheCellsWait() {
		int[] actions = {Canvas.UP, Canvas.RIGHT, Canvas.DOWN, Canvas.LEFT, Canvas.FIRE};
		synchronized (canvas) {
			GameConfig.playPhase = 0;
			StageCell.highlightSlot = -1;
			StageCell cell = null;
			for (int i = 0; i < 4; i++)
				if (canvas.cells[i].state == StageCell.activeSlot)
					cell = canvas.cells[i];
			// With baseCount 1, extraCount stops at 1 even though five keys land.
			cell.baseCount = 1;
			for (int d = 0; d < 5; d++) {
				// Each game action sets lane to its index in the canvas's ACTIONS table, so FIRE
				// leaves lane at 4.
				canvas.keyPressed(canvas.getKeyCode(actions[d]));
				assertEquals(d, cell.lane);
			}
			assertTrue(cell.isHit);
			assertEquals(1, cell.extraCount);
			assertEquals(StageCell.activeSlot, StageCell.highlightSlot);
			cell.isHit = false;
			// Neither the pound key nor a direction pressed while the cells move may change the
			// cell, so isHit stays false and lane stays 4.
			canvas.keyPressed(Canvas.KEY_POUND);
			GameConfig.playPhase = 1;
			canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
			GameConfig.playPhase = 0;
			assertFalse(cell.isHit);
			assertEquals(4, cell.lane);
		}
	}

	@Test
	public void cDestroyAppStopsTheLoopAndClearsTheSprites() throws Exception {
		midlet.destroyApp(true);
		// The first pause lets the loop's last pass finish. The second spans four 50 ms loop
		// periods, during which the counter must not grow.
		Thread.sleep(200);
		int frame = MathUtil.frameCounter;
		Thread.sleep(200);
		assertEquals(frame, MathUtil.frameCounter);
		assertSprites(false);
	}
}
