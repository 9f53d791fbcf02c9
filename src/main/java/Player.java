/* The player's state that the stage cells read. */
final class Player {

	public static int outcomeCount;
	public static boolean demoMode;
	public static int demoStep;
}
