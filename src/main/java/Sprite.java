import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* A sprite over one sheet of equal frames laid out left to right from the
 * pixel origin of its frame group, drawn centred on its position. */
final class Sprite {

	/* Left, top, right and bottom (inclusive) of the last updateBounds. */
	public static int[] bounds = new int[4];

	private Image sheet;
	private int width;
	private int height;

	private int groupX;
	private int groupY;
	private int frame;
	private int transform;
	private boolean hold;
	private boolean finished;

	private int x;
	private int y;

	Sprite(Image sheet, int width, int height) {
		this.sheet = sheet;
		this.width = width;
		this.height = height;
	}

	public void setFrameGroup(int x, int y) {
		groupX = x;
		groupY = y;
	}

	/* With hold false the frames that follow are played, one per paint. */
	public void setFrame(int frame, int transform, boolean hold) {
		this.frame = frame;
		this.transform = transform;
		this.hold = hold;
		finished = false;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void updateBounds() {
		bounds[0] = x - width / 2;
		bounds[1] = y - height / 2;
		bounds[2] = bounds[0] + width - 1;
		bounds[3] = bounds[1] + height - 1;
	}

	public void paint(Graphics g) {
		g.drawRegion(sheet, groupX + frame * width, groupY, width, height,
		  transform, x, y, Graphics.HCENTER | Graphics.VCENTER);
		if (hold)
			return;
		/* The last frame of the sheet ends the animation. */
		if (groupX + (frame + 2) * width > sheet.getWidth())
			finished = true;
		else
			frame++;
	}

	public boolean isFinished() {
		return finished;
	}
}
