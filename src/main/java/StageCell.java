/*
 * StageCell moves one cell along a chain of screen slots and draws it with sprites that all cells
 * share through static fields. Each frame of play phase 1, advance steps the cell between slots;
 * at the end of the path it reports arrival to GameConfig.onCellArrived and copies in the pending
 * static values. selectPattern, nextPattern and applyOutcome set those pending values: nextLevel,
 * durationFrames and hasStatus. draw paints the body, the level frame, the marker with its
 * orbiting sprites, the count pips, the overlay and a bank frame. The sprite setters and
 * setSpriteBank must run before draw, because draw uses those references without checking all of
 * them for null.
 */
import javax.microedition.lcdui.Graphics;

final class StageCell {

	public final void setState(int state) {
		this.state = state;
	}

	private static Sprite markerSprite;
	private static int bankFrameId;
	private static SpriteBank spriteBank;
	private static Sprite focusSprite;

	public boolean isHit = false;
	private boolean wasBonus = false;
	public boolean showOverlay;

	/* Zero selects the first sprite set when drawing this cell. */
	private int ownerKind;

	public int extraCount;
	public int lane;

	public static int activeSlot;

	private static Sprite cellSprite = null;
	private static Sprite cellSpriteAlt = null;

	/**
	 * Drops the shared sprite references but keeps the orbit array, emptying its entries; the
	 * setters must run again before draw paints the marker, since its loop uses orbitSprites
	 * entries without null checks.
	 */
	public static void clearSprites() {
		cellSprite = null;
		cellSpriteAlt = null;
		markerSprite = null;
		overlaySprite = null;
		if (orbitSprites != null)
			for (int i = 0; i < orbitSprites.length; i++)
				orbitSprites[i] = null;
		focusSprite = null;
	}

	public static void setMarkerSprite(Sprite s) {
		markerSprite = s;
	}

	private static Sprite overlaySprite;

	private static Sprite[] orbitSprites;

	public static void setOverlaySprite(Sprite s) {
		overlaySprite = s;
	}

	public static void setOrbitSprites(Sprite[] s) {
		orbitSprites = s;
	}

	//--------------------------------------------------------------------------
	// Slot positions
	//--------------------------------------------------------------------------

	/* X position of each slot along the path. */
	public static final int[] slotX =
	  {150, 150, 150, 150, 150};

	/**
	 * No bounds check, so slot must be 0 to 4 to match the five entries of slotX.
	 */
	public static int getSlotX(int slot) {
		return slotX[slot];
	}

	/* Y position of each slot along the path. */
	public static final int[] slotY =
	  {185, 151, 117, 83, 49};

	public static int getSlotY(int slot) {
		return slotY[slot];
	}

	public static void setFocusSprite(Sprite s) {
		focusSprite = s;
	}

	/**
	 * draw plays focusSprite over a hit cell at this slot until the sprite reports it is finished,
	 * then sets highlightSlot back to -1.
	 */
	public static void startHighlight(int slot) {
		highlightSlot = slot;
		if (focusSprite != null) {
			focusSprite.setFrame(18, 0, false);
		}
	}

	public static void setCellSprites(Sprite normal, Sprite alt) {
		cellSprite = normal;
		cellSpriteAlt = alt;
	}

	/* Level sequences, one row per pattern group. */
	private static int[][] patternTable =
	  {{0, 1, 2, 1, 0,
	  0, 2, 1, 2, 0,
	  1, 1, 2, 0, 2,
	  0, 1, 1, 0, 2},
	 {3, 2, 0, 1, 2,
	 3, 1, 0, 2, 1,
	 3, 0, 2, 0, 3,
	 1, 2, 0, 3, 1},
	 {0, 3, 4, 2, 1,
	 3, 0, 2, 4, 1,
	 0, 4, 3, 1, 2,
	 0, 1, 4, 3, 2}};

	/**
	 * Three shape and stage combinations get a fixed level with 5 frames and no overlay; for
	 * example, shapeType 1 with stageType 1 gives nextLevel 2.
	 */
	public static void selectPattern() {
		// Duration 5 and no status hold for the fixed levels; nextPattern sets its own.
		durationFrames = 5;
		hasStatus = false;
		if (GameConfig.shapeType == 3 && GameConfig.stageType == 1) {
			nextLevel = 3;
		} else if (GameConfig.shapeType == 2 && GameConfig.stageType == 1) {
			nextLevel = 3;
		} else if (GameConfig.shapeType == 1 && GameConfig.stageType == 1) {
			nextLevel = 2;
		} else {
			nextPattern();
		}
	}

	StageCell() {
		speed = 100;
		stepCounter = 0;
	}

	/* Sets the level and its speed for the current shape type. */
	public final void applyLevel(int level) {
		// The speed changes only for levels 0 to 4 under shape types 0 to 3. Any other value, such
		// as the -1 from advance, is stored as the level while the old speed stays. For example,
		// shapeType 2 with level 3 gives speed 200.
		this.level = level;
		switch (GameConfig.shapeType) {

		  case 0:
			switch (level) {
			  case 0: speed = 150; break;
			  case 1: speed = 120; break;
			  case 2: speed = 100; break;
			  case 3: speed = 180; break;
			  case 4: speed = 120;
			    break;
			}
			break;

		  case 1:
			switch (level) {
			  case 0: speed = 120; break;
			  case 1: speed = 180; break;
			  case 2: speed = 220; break;
			  case 3: speed = 160; break;
			  case 4: speed = 130;
			    break;
			}
			break;

		  case 2:
			switch (level) {
			  case 0: speed = 110; break;
			  case 1: speed = 180; break;
			  case 2: speed = 160; break;
			  case 3: speed = 200; break;
			  case 4: speed = 100;
			    break;
			}
			break;

		  case 3:
			switch (level) {
			  case 0: speed = 100; break;
			  case 1: speed = 150; break;
			  case 2: speed = 150; break;
			  case 3: speed = 180; break;
			  case 4: speed = 120; break;
			}
			break;
		}
	}

	/* Current slot: 0..3 along the path, -1 = done. */
	public int state;

	public int level;
	public int speed;

	/**
	 * -1 lets cells run the full path; any other value makes a cell end its path at that slot.
	 */
	public static int stopState = -1;

	public static int nextValue;

	public static int nextLevel;

	public static boolean bonusFlag;

	public static int nextOwnerKind;

	public int stepCounter;
	/**
	 * Number of frames a cell takes to move from one slot to the next.
	 */
	private static int maxStep = 10;
	public static int totalSteps = 0;

	public int posX;
	public int posY;
	public int barX;
	public int barY;

	private static boolean hasStatus;

	public static boolean paused;

	/**
	 * Counts the cells loaded so far; it also picks the column read from patternTable.
	 */
	public static int cycleCount = 0;

	public static int tick = 0;

	public static int maxCycles = 12;

	public static int durationFrames;

	public int savedValue;

	public static int phaseOffset = 0;

	/**
	 * The argument is not used; the count always goes to zero.
	 */
	public final void resetBaseCount(int ignored) {
		baseCount = 0;
	}

	public int baseCount;

	/* Picks the duration and the level for the next cell. */
	public static void nextPattern() {
		// Takes the duration at the current patternIndex, then advances the index, wrapping it to
		// 0 past the end of its row.
		durationFrames = GameConfig.durationPatterns[GameConfig.shapeType][GameConfig.stageType][GameConfig.patternIndex];

		if (++GameConfig.patternIndex >= GameConfig.durationPatterns[GameConfig.shapeType][GameConfig.stageType].length)
			GameConfig.patternIndex = 0;

		int targetRow = 0;

		// Stage type 3 reads row 1 while this profile has the shape locked (unlock entry 0) and
		// row 2 once it is unlocked. Other stage types use their own number as the row.
		if (GameConfig.stageType == 3
		  && MathUtil.unlockTable[MathUtil.profileIndex][GameConfig.shapeType] == 0)
			targetRow = 1;
		else if (GameConfig.stageType == 3)
			targetRow = 2;
		else
			targetRow = GameConfig.stageType;

		hasStatus = true;
		// The modulo keeps the column within the 20 entries of a row; for example, phaseOffset 3
		// with cycleCount 18 gives column 1.
		nextLevel = patternTable[targetRow][(phaseOffset + cycleCount) % 20];

		nextLevel = MathUtil.mapPatternValue(GameConfig.shapeType, nextLevel);
	}

	/**
	 * Directions 0 to 4 each set a duration and a level. Any other value leaves both unchanged,
	 * but it still counts an outcome and turns on the overlay. Player.outcomeCount stops at 5.
	 */
	public static void applyOutcome(int direction) {
		switch (direction) {
		  case 0:
			durationFrames = 1;
			nextLevel = 1;
		
			break;
		
		  case 1:
			durationFrames = 3;
			nextLevel = 2;
		
			break;
		
		  case 2:
			durationFrames = 1;
			nextLevel = 3;
		
			break;
		
		  case 3:
			durationFrames = 3;
			nextLevel = 4;
		
			break;
		
		  case 4:
			durationFrames = 1;
			nextLevel = 0;
		}

		if (Player.outcomeCount < 5)
			Player.outcomeCount++;

		hasStatus = true;
	}

	public static void setSpriteBank(SpriteBank bank) {
		spriteBank = bank;
		// Registers a full-screen frame in the bank and keeps its id; draw moves that frame to the
		// cell each time it paints.
		bankFrameId = bank.addFrame(
		  0, 0,
		  GameConfig.screenWidth, GameConfig.screenHeight,
		  5,
		  0, 0,
		  false);
	}

	public static int highlightSlot;

	/** Moves the cell one frame along its path; always returns 101. */
	public final int advance() {
		switch (GameConfig.playPhase) {
		  case 1:
			// Only phase 1 moves cells, and only while the cell has not passed stopState.
			if (state < 4 && (stopState == -1 || state <= stopState)) {
				stepCounter++;
				// Linear interpolation with integer division. For example, from slot 0 to slot 1
				// at stepCounter 5, posY is 185 + (151 - 185) * 5 / 10 = 168.
				if (stepCounter <= maxStep) {
					// Slot 3 would wrap to slot 0, so it heads for the fixed point (151, 62)
					// instead, and the bar heads for (198, 45).
					if (state == 3) {
						posX = slotX[state] + (151 - slotX[state]) * stepCounter / maxStep;
						posY = slotY[state] + (62 - slotY[state]) * stepCounter / maxStep;
						barX = slotX[state] + (198 - slotX[state]) * stepCounter / maxStep;
						barY = slotY[state] + (45 - slotY[state]) * stepCounter / maxStep;
						break;
					}
					posX = slotX[state] + (slotX[(state + 1) % 4] - slotX[state]) * stepCounter / maxStep;
					posY = slotY[state] + (slotY[(state + 1) % 4] - slotY[state]) * stepCounter / maxStep;
					break;
				}
				/* End of the path: hand over and take the next cell's values. */
				if (state == 3 || stopState != -1 && state == stopState) {
					// Only a running cell with a real level reports its arrival; a stopped run
					// reloads without reporting.
					if (level >= 0 && stopState == -1) {
						GameConfig.onCellArrived(this);
					}
					// Loads the pending values into this cell until maxCycles cells have been
					// used, then gives it level -1 so that draw skips it.
					if (cycleCount < maxCycles) {
						baseCount = durationFrames;
						extraCount = 0;
						lane = 0;
						applyLevel(nextLevel);
						savedValue = nextValue;
						isHit = false;
						wasBonus = bonusFlag;
						showOverlay = hasStatus;
						ownerKind = nextOwnerKind;
						cycleCount++;
						// Setting state to 3 makes the increment below wrap it to 0, so a stopped
						// cell restarts at the first slot.
						if (stopState != -1) {
							state = 3;
						}
					} else {
						applyLevel(-1);
						state = -1;
					}
				}
				// Each finished leg moves to the next slot in a cycle of 4 and snaps the position
				// onto that slot.
				totalSteps++;
				state = (state + 1) % 4;
				posX = slotX[state];
				posY = slotY[state];
				stepCounter = 0;
			}
			break;
		  default:
			break;
		}
		return 101;
	}

	public final void draw(Graphics g) {
		// Frame 0 gives the cell size used to place the marker and the orbit; the bounds are
		// inclusive, hence the + 1.
		cellSprite.setFrame(0, 0, true);
		cellSprite.updateBounds();
		int cellW = Sprite.bounds[2] - Sprite.bounds[0] + 1;
		int cellH = Sprite.bounds[3] - Sprite.bounds[1] + 1;

		if (level == -1)
			return;

		// During phase 1, a cell leaving slot 3 draws no body once it has started moving; the bar
		// pips drawn below show it instead.
		if (state == 3) {
			if (state == activeSlot &&
			  GameConfig.playPhase != 1 && GameConfig.playPhase != 4) {
				if (ownerKind == 0) {
					GameConfig.activeCellSprite.setPosition(posX, posY);
					GameConfig.activeCellSprite.paint(g);
				} else {
					cellSpriteAlt.setPosition(posX, posY);
					cellSpriteAlt.paint(g);
				}
			} else if (GameConfig.playPhase != 1 || stepCounter == 0) {
				// ownerKind 0 uses body frame 40; any other kind uses frame 0.
				int bodyFrame = (ownerKind == 0) ? 40 : 0;
				cellSprite.setFrameGroup(40, 0);
				cellSprite.setPosition(posX, posY);
				cellSprite.setFrame(bodyFrame, 0, true);
				cellSprite.paint(g);
			}
		} else if (state == activeSlot &&
		  GameConfig.playPhase != 1 && GameConfig.playPhase != 4
		  && (!Player.demoMode
		  || Player.demoStep < 8 || Player.demoStep > 11)) {
			if (ownerKind == 0) {
				GameConfig.activeCellSprite.setPosition(posX, posY);
				GameConfig.activeCellSprite.paint(g);
			} else {
				cellSpriteAlt.setPosition(posX, posY);
				cellSpriteAlt.paint(g);
			}
		} else {
			int bodyFrame = (ownerKind == 0) ? 40 : 0;
			cellSprite.setFrameGroup(40, 0);
			cellSprite.setPosition(posX, posY);
			cellSprite.setFrame(bodyFrame, 0, true);
			cellSprite.paint(g);
		}

		if (cellSprite != null) {
			// A bonus cell that has not been hit shows frame 38 in place of its level frame.
			if (wasBonus && !isHit) {
				cellSprite.setFrameGroup(40, 0);
				cellSprite.setPosition(posX, posY);
				cellSprite.setFrame(38, 0, true);
				cellSprite.paint(g);
			} else {
				int groupX = GameConfig.frameGroupX[GameConfig.shapeType];
				int groupY = GameConfig.frameGroupY[GameConfig.shapeType];
				cellSprite.setFrameGroup(groupX, groupY);
				cellSprite.setPosition(posX, posY);
				// The level frame is the shape's base frame plus the level.
				cellSprite.setFrame(GameConfig.levelFrameBase[GameConfig.shapeType] + level, 0, true);
				cellSprite.paint(g);
			}
		}

		/* position marker with orbiting sprites */
		if (markerSprite != null &&
		  state == activeSlot && GameConfig.playPhase != 1 &&
		  GameConfig.playPhase != 3 && GameConfig.playPhase != 4 &&
		  (!Player.demoMode || Player.demoStep < 8)) {
			markerSprite.updateBounds();
			markerSprite.setPosition(posX - cellW / 2, posY - cellH / 2);
			markerSprite.paint(g);
			if (orbitSprites != null) {
				// The angle goes up 12 per frame over a 30-frame cycle, and each of the four
				// sprites trails the one before it by 30. The >> 10 scales the cos and sin
				// products down by 1024.
				int angle = 12 * (MathUtil.frameCounter % 30);
				for (int s = 0; s < 4; s++) {
					int local = angle - s * 30;
					int ox = cellW * MathUtil.cos(local) / 2;
					int oy = cellH * MathUtil.sin(local) / 2;
					orbitSprites[s].setPosition(posX + (ox >> 10), posY + (oy >> 10));
					orbitSprites[s].paint(g);
				}
			}
		}

		// The extra pips follow the moving bar, centred with the same spacing as the pips under
		// the cell.
		if (state == 3 && GameConfig.playPhase == 1 && stepCounter > 0) {
			cellSprite.setFrameGroup(40, 0);
			cellSprite.setFrame(8, 0, true);
			int i;
			for (i = 0; i < extraCount; i++) {
				cellSprite.setPosition(barX -
				  (baseCount * 6) / 2 + 3 + i * 6, barY);
				cellSprite.paint(g);
			}
		} else if (ownerKind != 0) {
			cellSprite.setFrameGroup(40, 0);
			if (isHit) {
				if (state == highlightSlot) {
					focusSprite.setPosition(posX, posY);
					focusSprite.paint(g);
					if (focusSprite.isFinished())
						highlightSlot = -1;
				} else {
					cellSprite.setFrame(16, 0, true);
					cellSprite.setPosition(posX, posY);
					cellSprite.paint(g);
				}
			} else {
				cellSprite.setFrame(17, 0, true);
				cellSprite.setPosition(posX, posY);
				cellSprite.paint(g);
			}
			cellSprite.setFrame(9, 0, true);
			int i;
			for (i = 0; i < baseCount; i++) {
				// The pips are centred on posX, 6 pixels apart. For example, baseCount 4 at posX 100
				// gives 91, 97, 103, 109.
				cellSprite.setPosition(posX -
				  (baseCount * 6) / 2 + 3 + i * 6, posY + 15);
				cellSprite.paint(g);
			}
			cellSprite.setFrame(8, 0, true);
			// Frame 8 pips draw over the first extraCount frame 9 pips, starting from the left.
			for (i = 0; i < extraCount; i++) {
				cellSprite.setPosition(posX -
				  (baseCount * 6) / 2 + 3 + i * 6, posY + 15);
				cellSprite.paint(g);
			}
			/* draw overlay sprite if the count <= overlay limit */
			if (showOverlay && baseCount <= GameConfig.overlayLimit) {
				// Kind 2 shows the overlay only in demo mode.
				if (ownerKind != 2 || Player.demoMode) {
					overlaySprite.setPosition(posX, posY + 6);
					overlaySprite.paint(g);
				}
			}
		}

		if (ownerKind != -1) {
			// Moves the bank frame registered in setSpriteBank to the cell, offset by the
			// configured amount, before painting it.
			spriteBank.moveFrame(bankFrameId, posX + GameConfig.bankOffsetX, posY + GameConfig.bankOffsetY);
			Frame frame = bankFrameId >= 0 ? spriteBank.frames[bankFrameId] : null;
			if (frame != null)
				frame.paint(g);
		}
	}
}
