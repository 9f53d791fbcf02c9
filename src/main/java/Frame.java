/*
 * Draws one rounded rectangle: a filled rectangle in a single call, or an outline made of nested
 * rings, each inset one pixel, with one ring per unit of border.
 */
import javax.microedition.lcdui.Graphics;

/* A rectangle of the sprite bank: an outline border wide, or filled. */
final class Frame {

	int x;
	int y;
	private int width;
	private int height;
	private int border;
	private int arcWidth;
	private int arcHeight;
	private boolean filled;

	Frame(int x, int y, int width, int height, int border, int arcWidth, int arcHeight, boolean filled) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.border = border;
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
		this.filled = filled;
	}

	public void paint(Graphics g) {
		if (filled) {
			g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
			return;
		}
		// An outline covers width + 1 pixels, so the ring size is reduced by one. With border 2
		// and width 10, the rings are 9 wide at x and 7 wide at x + 1. A border of 0 draws
		// nothing.
		for (int i = 0; i < border; i++)
			g.drawRoundRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i, arcWidth, arcHeight);
	}
}
