/* The settings and the shared state of the stage. */
final class GameConfig {

	public static int screenWidth;
	public static int screenHeight;

	/* Chosen by Shape-Type and Stage-Type in the JAD, 0..3 each. */
	public static int shapeType;
	public static int stageType;

	/* 0 = the cells wait, 1 = the cells move. */
	public static int playPhase;

	public static Sprite activeCellSprite;

	/* A status overlay is drawn on owned cells with at most this many pips. */
	public static int overlayLimit = 3;

	/* Centres the screen-sized frame of the sprite bank on its cell on the README's 240 x 320 device. */
	public static int bankOffsetX = -120;
	public static int bankOffsetY = -160;

	/* Per shape type: the frame group of the level frames and the frame of level 0. */
	public static int[] frameGroupX = {0, 0, 0, 0};
	public static int[] frameGroupY = {20, 20, 20, 20};
	public static int[] levelFrameBase = {0, 5, 10, 15};

	/* Durations of the next cells per shape type and stage type; patternIndex walks the list. */
	private static int[][] durations = {{1, 2, 3}, {2, 3, 4}, {3, 4, 5}, {4, 5, 1}};
	public static int[][][] durationPatterns = {durations, durations, durations, durations};
	public static int patternIndex;

	/* A hit cell decides the next cell by its lane and gives it to the player; an unhit cell
	 * leaves it to the pattern. */
	public static void onCellArrived(StageCell cell) {
		if (cell.isHit) {
			StageCell.applyOutcome(cell.lane);
			StageCell.nextOwnerKind = 1;
		} else {
			StageCell.selectPattern();
			StageCell.nextOwnerKind = 0;
		}
	}
}
