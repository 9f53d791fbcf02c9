/*
 * On its first start, reads the two JAD settings into GameConfig and builds the stage canvas. It
 * shows that canvas on every start, and destroying the app stops the loop and drops the cell
 * sprites.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/* Starts the stage with the settings of the JAD. */
public class GameMIDlet extends MIDlet {

	private StageCanvas canvas;

	protected void startApp() {
		if (canvas == null) {
			GameConfig.shapeType = setting("Shape-Type");
			GameConfig.stageType = setting("Stage-Type");
			canvas = new StageCanvas();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	private int setting(String name) {
		String value = getAppProperty(name);
		// A missing property gives 0. A value that is not a number throws NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		canvas.running = false;
		StageCell.clearSprites();
	}
}
