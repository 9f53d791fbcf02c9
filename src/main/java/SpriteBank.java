/* Holds the frames that are drawn over the sprites. */
final class SpriteBank {

	public Frame[] frames = new Frame[8];
	private int count;

	/* Stores a new frame and returns its id. */
	public int addFrame(int x, int y, int width, int height, int border, int arcWidth, int arcHeight, boolean filled) {
		frames[count] = new Frame(x, y, width, height, border, arcWidth, arcHeight, filled);
		return count++;
	}

	public void moveFrame(int id, int x, int y) {
		frames[id].x = x;
		frames[id].y = y;
	}
}
