/* Shared counters and fixed-point helpers. */
final class MathUtil {

	/* Frames shown so far; the game loop counts it. */
	public static int frameCounter;

	/* Unlock entry per profile and shape type; 0 means locked. One new profile:
	 * only shape type 0 is unlocked. */
	public static int[][] unlockTable = {{1, 0, 0, 0}};
	public static int profileIndex;

	/* Cosine and sine of an angle in degrees, scaled by 1024 and rounded. */
	public static int cos(int degrees) {
		return (int) Math.floor(Math.cos(Math.toRadians(degrees)) * 1024 + 0.5);
	}

	public static int sin(int degrees) {
		return (int) Math.floor(Math.sin(Math.toRadians(degrees)) * 1024 + 0.5);
	}

	/* Every shape type knows the levels 0..4 of the pattern table, so a
	 * pattern value is the level itself. */
	public static int mapPatternValue(int shapeType, int value) {
		return value;
	}
}
