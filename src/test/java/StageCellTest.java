/*
 * Checks StageCell's rules against stub sprites whose images report a chosen sheet width and print
 * their name, so drawn lines read like "cell 40,20 100,185". The stage state is static and shared,
 * so before each test every field the tests read is reset. The sheet width decides how many frames
 * a playing sprite shows before it finishes.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/* The rules of StageCell, with the sprites over named blank sheets of the game's sizes. */
public class StageCellTest {

	/**
	 * Sprite.paint finishes on the frame where (frame + 2) * size exceeds sheetWidth. For focus,
	 * 480 / 20 gives frames up to 23.
	 */
	private static Sprite sprite(final String name, final int sheetWidth, int size) {
		return new Sprite(new Image() {
			public int getWidth() {
				return sheetWidth;
			}

			public String toString() {
				return name;
			}
		}, size, size);
	}

	@Before
	public void reset() {
		// The cell sheet is 860 wide, which is 43 frames of 20 pixels, enough for frame 40, the
		// bonus frame.
		StageCell.setCellSprites(sprite("cell", 860, 20), sprite("alt", 20, 20));
		StageCell.setMarkerSprite(sprite("marker", 24, 24));
		StageCell.setOverlaySprite(sprite("overlay", 8, 8));
		Sprite orbit = sprite("orbit", 6, 6);
		StageCell.setOrbitSprites(new Sprite[] {orbit, orbit, orbit, orbit});
		StageCell.setFocusSprite(sprite("focus", 480, 20));
		GameConfig.activeCellSprite = sprite("active", 20, 20);
		StageCell.setSpriteBank(new SpriteBank());
		GameConfig.shapeType = GameConfig.stageType = GameConfig.playPhase = GameConfig.patternIndex = 0;
		StageCell.cycleCount = StageCell.phaseOffset = StageCell.nextOwnerKind = StageCell.nextLevel = 0;
		// -1 means no stop slot and no highlight, the value the highlight returns to when it ends.
		StageCell.stopState = StageCell.highlightSlot = -1;
		StageCell.bonusFlag = Player.demoMode = false;
		Player.outcomeCount = MathUtil.frameCounter = 0;
	}

	/* A cell on a slot, as the start puts it. */
	private static StageCell cell(int slot) {
		StageCell cell = new StageCell();
		cell.setState(slot);
		cell.posX = StageCell.getSlotX(slot);
		cell.posY = StageCell.getSlotY(slot);
		return cell;
	}

	/* Steps the cell through one whole move. */
	private static StageCell arrive(StageCell cell) {
		GameConfig.playPhase = 1;
		// One move takes exactly eleven advance calls in the move phase, and each call must return
		// 101.
		for (int i = 0; i < 11; i++)
			assertEquals(101, cell.advance());
		GameConfig.playPhase = 0;
		return cell;
	}

	/* A cell back on slot 0 with the pending values: its arrival is not reported. */
	private static StageCell refilled() {
		StageCell cell = cell(3);
		// A level of -1 makes the arrival take the pending nextLevel, durationFrames and nextValue
		// instead of being reported.
		cell.level = -1;
		return arrive(cell);
	}

	private static String draw(StageCell cell) {
		RecordingGraphics g = new RecordingGraphics();
		cell.draw(g);
		return g.drawn.toString();
	}

	@Test
	public void advanceStepsToTheNextSlotAndMovesOutFromSlotThree() {
		StageCell low = cell(0);
		StageCell top = cell(3);
		GameConfig.playPhase = 1;
		for (int i = 0; i < 5; i++) {
			low.advance();
			top.advance();
		}
		assertEquals(168, low.posY);
		assertEquals(150, top.posX);
		assertEquals(73, top.posY);
		assertEquals(174, top.barX);
		assertEquals(64, top.barY);
		for (int i = 0; i < 6; i++)
			low.advance();
		// Slot 0 sits at y 185 and slot 1 at y 151, so after eleven steps the cell stands exactly
		// on slot 1.
		assertEquals(1, low.state);
		assertEquals(151, low.posY);
		GameConfig.playPhase = 0;
		low.advance();
		// Back in the wait phase, a single advance zeroes stepCounter, and StageCanvas's loop
		// reads that to end the move phase.
		assertEquals(0, low.stepCounter);
	}

	@Test
	public void anArrivalIsReportedOnlyForALiveLevelWithNoStopSlotAndTakesThePendingValues() {
		StageCell.nextLevel = 4;
		StageCell.durationFrames = 2;
		StageCell.nextValue = 7;
		StageCell cell = refilled();
		assertEquals(0, GameConfig.patternIndex);
		assertEquals(0, cell.state);
		assertEquals(185, cell.posY);
		assertEquals(4, cell.level);
		assertEquals(120, cell.speed);
		// The pending duration 2 becomes baseCount.
		assertEquals(2, cell.baseCount);
		assertEquals(7, cell.savedValue);
		// With slot 1 as the stop slot, the cell from slot 2 does not start a move.
		StageCell.stopState = 1;
		StageCell past = cell(2);
		cell = arrive(cell(1));
		past.advance();
		assertEquals(0, past.stepCounter);
		assertEquals(0, cell.state);
		// The arrival at the stop slot is not reported, so the pattern index stays at 0. Both
		// arrivals still count in cycleCount, which reaches 2.
		assertEquals(0, GameConfig.patternIndex);
		assertEquals(2, StageCell.cycleCount);
	}

	@Test
	public void afterTwelveRefillsACellFinishesAndIsNotDrawn() {
		// One arrival raises cycleCount from 11 to 12. At that count, the next refill ends the
		// cell with level -1, and it then draws nothing.
		StageCell.cycleCount = 11;
		StageCell cell = arrive(cell(3));
		assertEquals(12, StageCell.cycleCount);
		cell.setState(3);
		arrive(cell);
		assertEquals(-1, cell.level);
		assertEquals(0, cell.state);
		assertEquals("", draw(cell));
	}

	@Test
	public void aHitCellThatArrivesGivesThePlayerTheNextCellOfItsDirection() {
		GameConfig.shapeType = 1;
		StageCell cell = cell(3);
		cell.isHit = true;
		// Direction 1 gives duration 3 and level 2, as the applyOutcome test shows. The duration
		// becomes baseCount, and the arrival clears isHit and extraCount.
		cell.lane = 1;
		cell.extraCount = 1;
		arrive(cell);
		assertEquals(1, StageCell.nextOwnerKind);
		assertEquals(1, Player.outcomeCount);
		assertEquals(2, cell.level);
		assertEquals(220, cell.speed);
		assertEquals(3, cell.baseCount);
		assertTrue(cell.showOverlay);
		assertFalse(cell.isHit);
		assertEquals(0, cell.extraCount);
	}

	@Test
	public void anUnhitCellThatArrivesTakesTheNextPatternAsAPlainCell() {
		GameConfig.stageType = 2;
		// An unhit arrival resets the owner kind from 1 to 0 and advances patternIndex by one.
		StageCell.nextOwnerKind = 1;
		StageCell.cycleCount = 1;
		StageCell cell = arrive(cell(3));
		assertEquals(0, StageCell.nextOwnerKind);
		assertEquals(1, GameConfig.patternIndex);
		assertEquals(3, cell.level);
		assertEquals(3, cell.baseCount);
		assertTrue(cell.showOverlay);
	}

	@Test
	public void nextPatternWrapsTheDurationsAndReadsTheRowOfTheStageType() {
		// For shape 0 and stage 0 the duration row is {1, 2, 3}, so a fourth call wraps back to 1.
		int[] durations = {1, 2, 3, 1};
		for (int i = 0; i < 4; i++) {
			StageCell.nextPattern();
			assertEquals(durations[i], StageCell.durationFrames);
		}
		/* Entry 1 of rows 0, 1, 2: 1, 2, 3. Stage type 2, then 3 with shape 0 unlocked and 1 locked. */
		StageCell.phaseOffset = 5;
		StageCell.cycleCount = 16;
		// Each case gives the shape type, the stage type and the expected level. unlockTable
		// unlocks only shape 0.
		int[][] cases = {{0, 2, 3}, {0, 3, 3}, {1, 3, 2}};
		for (int i = 0; i < cases.length; i++) {
			GameConfig.shapeType = cases[i][0];
			GameConfig.stageType = cases[i][1];
			GameConfig.patternIndex = 0;
			StageCell.nextPattern();
			assertEquals(cases[i][2], StageCell.nextLevel);
		}
	}

	@Test
	public void selectPatternFixesTheLevelsOfStageTypeOneWithDurationFiveAndLeavesShapeZeroToThePattern() {
		GameConfig.stageType = 1;
		int[] levels = {3, 2, 3, 3};
		// Only shape 0 reads its row {2, 3, 4} at patternIndex 0, which gives 2 and moves the
		// index to 1. The other shapes get 5 and leave the index alone.
		int[] durations = {2, 5, 5, 5};
		for (int shape = 0; shape < 4; shape++) {
			GameConfig.shapeType = shape;
			StageCell.selectPattern();
			assertEquals(levels[shape], StageCell.nextLevel);
			assertEquals(durations[shape], StageCell.durationFrames);
		}
		assertEquals(1, GameConfig.patternIndex);
	}

	@Test
	public void applyOutcomeFollowsTheDirectionAndCountsUpToFive() {
		StageCell.nextLevel = 9;
		// A direction outside 0 to 4 leaves nextLevel unchanged but still counts as an outcome.
		StageCell.applyOutcome(7);
		assertEquals(9, StageCell.nextLevel);
		assertEquals(1, Player.outcomeCount);
		int[] durations = {1, 3, 1, 3, 1};
		int[] levels = {1, 2, 3, 4, 0};
		for (int d = 0; d < 5; d++) {
			StageCell.applyOutcome(d);
			assertEquals(durations[d], StageCell.durationFrames);
			assertEquals(levels[d], StageCell.nextLevel);
		}
		// Six calls are made, but the count stops at 5.
		assertEquals(5, Player.outcomeCount);
	}

	@Test
	public void applyLevelSetsTheSpeedOfTheShapeTypeAndKeepsItOutsideTheLevels() {
		StageCell cell = new StageCell();
		GameConfig.shapeType = 2;
		cell.applyLevel(3);
		assertEquals(200, cell.speed);
		// Level 5 is outside the levels and is ignored. Level -1 is stored, but the speed stays at
		// 200.
		cell.applyLevel(5);
		cell.applyLevel(-1);
		assertEquals(-1, cell.level);
		assertEquals(200, cell.speed);
	}

	@Test
	public void drawPaintsAnOwnedCellWithItsLevelPipsAndTheBankFrame() {
		StageCell.nextOwnerKind = 1;
		StageCell.durationFrames = 4;
		StageCell.nextLevel = 2;
		StageCell cell = refilled();
		cell.posX = 100;
		cell.extraCount = 2;
		String drawn = draw(cell);
		// The level frame comes from frame group (0, 20): level 2 plus base 0 gives frame 2, at x
		// 40.
		assertTrue(drawn.startsWith("alt 0,0 100,185\ncell 40,20 100,185\n"));
		// Four pips from frame 11 (baseCount 4) and then two from frame 10 (extraCount 2) sit 15
		// pixels below the cell and 6 pixels apart, starting at x 91.
		assertTrue(drawn.contains("cell 380,0 100,185\ncell 220,0 91,200\ncell 220,0 97,200\n"
		  + "cell 220,0 103,200\ncell 220,0 109,200\ncell 200,0 91,200\ncell 200,0 97,200\n"));
		// The bank frame sits at the cell plus the bank offset: 100 - 120 = -20 and 185 - 160 =
		// 25. It is an outline five rings wide.
		assertTrue(drawn.endsWith("frame -20,25\nframe -19,26\nframe -18,27\nframe -17,28\nframe -16,29\n"));
	}

	@Test
	public void theOverlayShowsUpToTheLimitAndForOwnerKindTwoOnlyInDemoMode() {
		StageCell.nextOwnerKind = 1;
		StageCell.durationFrames = 3;
		StageCell cell = refilled();
		cell.showOverlay = true;
		// baseCount 3 is within the overlay limit of 3, and 4 is past it.
		assertTrue(draw(cell).contains("overlay 0,0 150,191\n"));
		cell.baseCount = 4;
		assertFalse(draw(cell).contains("overlay"));
		StageCell.nextOwnerKind = 2;
		cell = refilled();
		cell.showOverlay = true;
		assertFalse(draw(cell).contains("overlay"));
		Player.demoMode = true;
		assertTrue(draw(cell).contains("overlay"));
	}

	@Test
	public void aBonusCellShowsTheBonusFrameUntilHitThenTheLevelFrameOfItsShape() {
		StageCell.bonusFlag = true;
		StageCell.nextLevel = 1;
		GameConfig.shapeType = 3;
		StageCell cell = refilled();
		// Frame 40 is the bonus frame. Once hit, shape 3 shows base 15 plus level 1, which is
		// frame 16 at x 320 in group row 20.
		assertTrue(draw(cell).contains("cell 800,0 150,185\n"));
		cell.isHit = true;
		assertTrue(draw(cell).contains("cell 320,20 150,185\n"));
	}

	@Test
	public void theFocusHighlightPlaysOnTheHitCellAndClearsWhenItEnds() {
		StageCell.nextOwnerKind = 1;
		StageCell cell = refilled();
		cell.isHit = true;
		StageCell.startHighlight(0);
		// The 480-wide focus sheet has 24 frames, so frames 18 to 23 play. The paint of the last
		// one ends the highlight, and the cell's own frame 18 shows again.
		for (int frame = 18; frame < 24; frame++)
			assertTrue(draw(cell).contains("focus " + frame * 20 + ",0 150,185\n"));
		assertEquals(-1, StageCell.highlightSlot);
		assertTrue(draw(cell).contains("cell 360,0 150,185\n"));
	}

	@Test
	public void theMarkerAndItsOrbitCircleTheActiveCellOnlyWhileTheCellsWait() {
		StageCell cell = cell(0);
		// The marker sits 10 pixels up and to the left of the cell at (150, 185). The orbit points
		// lie 10 pixels from the cell at 0, 30, 60 and 90 degrees; for example, 10 · cos 30° ≈
		// 8.66 gives x 158.
		assertTrue(draw(cell).contains("marker 0,0 140,175\norbit 0,0 160,185\norbit 0,0 158,180\n"
		  + "orbit 0,0 155,176\norbit 0,0 150,175\n"));
		GameConfig.playPhase = 1;
		assertFalse(draw(cell).contains("marker"));
	}
}
