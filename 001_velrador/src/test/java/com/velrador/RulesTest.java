/*
 * Checks the scoring, record-table and multi-tap rules that the jobs rest on, playing through
 * GameDriver and writing stores with JobsTest.exitAndSave. Time fields are moved back instead of
 * waiting, and Language's table arrays are read directly to see where an insert landed.
 */
package com.velrador;

import static com.velrador.GameDriver.*;
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.RecordStoreManager;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest {

	@Test
	public void aHitScoresTheLevelPlusAStreakBonusFromTheFifthAndTheGirlCountsAsAMiss() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		game.startMode(0);
		String scores = "";
		// At level 1 each of the first four hits scores 1; from the fifth hit in a row a streak
		// bonus of 1, then 2, is added, so the fifth scores 2 and the sixth 3, giving 6 and 9.
		for (int i = 0; i < 6; i++) {
			game.pressDigit(game.spawnMole() + 1);
			scores += game.canvas.score + " ";
		}
		assertEquals("1 2 3 4 6 9 ", scores);
		// The miss ends the streak, so the next hit scores just 1, taking 9 to 10.
		game.pressDigit(game.emptyHole() + 1);
		game.pressDigit(game.spawnMole() + 1);
		assertEquals(10, game.canvas.score);
		// The game itself raises a girl on the spawn that reaches randomTarget.
		game.canvas.randomTarget = game.canvas.spawnCount;
		int girl = game.spawn();
		assertEquals(6, game.canvas.traps[girl].moleType);
		// Striking the girl adds a miss rather than a hit.
		int misses = game.canvas.missTotal;
		game.pressDigit(girl + 1);
		assertEquals(misses + 1, game.canvas.missTotal);
		// A mole that got away was tallied as a miss: striking it as it sinks is no hit.
		int hole = game.spawnMole();
		game.letGo(hole);
		int hits = game.canvas.hitTotal;
		game.pressDigit(hole + 1);
		assertEquals(hits, game.canvas.hitTotal);
	}

	@Test
	public void arcadeGoesOnAtNineteenMissesAheadAndEndsAtTwenty() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		game.startMode(0);
		int hole = game.emptyHole();
		// Nineteen misses ahead still leaves the game in play; the twentieth shows "Game Over",
		// and confirm leads to state 9.
		for (int i = 0; i < 19; i++) {
			game.pressDigit(hole + 1);
		}
		assertFalse(game.canvas.messageVisible);
		game.pressDigit(hole + 1);
		assertEquals("Game Over", game.canvas.messageText);
		game.confirm();
		assertEquals(9, game.canvas.state);
	}

	@Test
	public void recordsQualifyOnlyByBeatingARowAndGoInAtThatRank() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		GameCanvas canvas = game.canvas;
		// A score qualifies only by beating a row, so 100 fails, while 5001 beats 5000 at
		// selectedRank 1. The insert pushes the lower rows down and drops the last default; labels
		// start at index 2, so rank 1's name is rowLabels[3].
		assertFalse(canvas.qualifiesForScoreRecord(100));
		assertTrue(canvas.qualifiesForScoreRecord(5001));
		assertEquals(1, canvas.selectedRank);
		canvas.insertScoreRecord("Arcade      ", 5001, 3);
		assertArrayEquals(new int[] {10000, 5001, 5000, 2000, 800}, Language.prizeScores);
		assertEquals(3, Language.levelsReached[1]);
		assertEquals("Arcade      ", Language.rowLabels[3]);
		assertEquals("Knothead    ", Language.rowLabels[4]);

		// Endurance ranks longer times higher: 4 min 1 s goes in above the 4-minute row at rank 1,
		// and 1 min beats nothing.
		assertFalse(canvas.qualifiesForEnduroRecord(1, 0));
		assertTrue(canvas.qualifiesForEnduroRecord(4, 1));
		assertEquals(1, canvas.selectedRank);
		canvas.insertEnduroRecord("Enduro      ", 4, 1);
		assertArrayEquals(new int[] {5, 4, 4, 3, 2}, Language.enduroMinutes);
		assertArrayEquals(new int[] {0, 1, 0, 0, 0}, Language.enduroSeconds);
		assertEquals("Enduro      ", Language.rowNames[3]);

		// Speed ranks shorter times higher: 4 s 999 ms goes in above 5 s at rank 1, and 30 s beats
		// nothing.
		assertFalse(canvas.qualifiesForSpeedRecord(30, 0));
		assertTrue(canvas.qualifiesForSpeedRecord(4, 999));
		assertEquals(1, canvas.selectedRank);
		canvas.insertSpeedRecord("Speed       ", 4, 999);
		assertArrayEquals(new int[] {2, 4, 5, 10, 15}, Language.speedSeconds);
		assertArrayEquals(new int[] {0, 999, 0, 0, 0}, Language.speedMillis);
		assertEquals("Speed       ", Language.rowAltNames[3]);
		assertEquals("Winnie      ", Language.rowAltNames[2]);
	}

	@Test
	public void aRecordThatDoesNotReadBackLeavesTheDefaultsFromThereOn() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		// Record 2, the second level row, becomes text with no '#' or '@'; after the restart the
		// first row is read, ranks 1 onward keep their defaults, and sound is on though
		// exitAndSave saved it off.
		RecordStoreManager stores = JobsTest.exitAndSave(game);
		RecordStore level = RecordStore.openRecordStore("thLevel", false);
		level.setRecord(2, "Broken".getBytes(), 0, 6);
		level.closeRecordStore();
		game = new GameDriver(stores);
		game.toMenu();
		assertEquals("Tester      ", Language.rowLabels[2]);
		assertEquals(12345, Language.prizeScores[0]);
		assertEquals("Knothead    ", Language.rowLabels[3]);
		assertEquals(5000, Language.prizeScores[1]);
		assertTrue(game.canvas.soundOn);
	}

	@Test
	public void multiTapCyclesAKeysCharactersAndMovesOnAfterAPause() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toNameEntry();
		String typed = "";
		// Key 1 cycles through eight characters ending in a space, so the ninth press wraps to
		// '.'; key 7 cycles through ten: lower case, the digit, upper case, then a space.
		for (int i = 0; i < 9; i++) {
			game.pressDigit(1);
			typed += game.canvas.nameChars[0];
		}
		assertEquals(".,-?!@: .", typed);
		typed = "";
		for (int i = 0; i < 10; i++) {
			game.pressDigit(7);
			typed += game.canvas.nameChars[1];
		}
		assertEquals("pqrs7PQRS ", typed);
		assertEquals(1, game.canvas.cursorPos);
		// Once keyTime is 1501 ms old, the next press of the same key writes at position 2 instead
		// of changing position 1.
		game.canvas.keyTime -= 1501;
		game.frame();
		game.pressDigit(7);
		assertEquals(2, game.canvas.cursorPos);
		assertEquals('p', game.canvas.nameChars[2]);
	}

	@Test
	public void theContinueOfferEndsAfterNineSeconds() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		game.startMode(0);
		// bonusAvailable is set directly, so twenty misses end the level with the continue offer.
		game.canvas.bonusAvailable = true;
		int hole = game.emptyHole();
		for (int i = 0; i < 20; i++) {
			game.pressDigit(hole + 1);
		}
		game.confirm();
		game.frame();
		// 8990 ms into the nine-second offer, 1 second is still shown; 20 ms more, 9010 in all,
		// ends it in the main menu.
		game.canvas.countdownStart -= 8990;
		game.frame();
		assertEquals(14, game.canvas.state);
		assertEquals(1, game.canvas.countdownSeconds);
		game.canvas.countdownStart -= 20;
		game.frame();
		assertEquals(1, game.canvas.state);
	}

	@Test
	public void enduranceResumesWithoutThePauseAndSpeedRestartsOrFailsAtThirtySeconds() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		game.startMode(1);
		// After 20 s of play, BACK pauses with 20 seconds noted. Both pauseStart and roundStart
		// are then moved back 60 s for a minute-long pause; after SELECT the elapsed time is again
		// 20 s, so the pause is not counted.
		game.canvas.roundStart -= 20000;
		game.press(BACK);
		assertEquals(20, game.canvas.pausedSeconds);
		game.canvas.pauseStart -= 60000;
		game.canvas.roundStart -= 60000;
		game.press(SELECT);
		assertEquals(20, (System.currentTimeMillis() - game.canvas.roundStart) / 1000);

		// BACK pauses, a second BACK asks to leave and SELECT returns to the menu; the presses
		// after it open Play, pick the third mode and start it.
		game.press(BACK);
		game.press(BACK, SELECT, SELECT, DOWN, DOWN, SELECT, SELECT);
		game.canvas.timedRoundStart -= 4001;
		game.frames(2);
		assertEquals(2, game.canvas.mode);
		// In Speed, BACK then SELECT returns to the instructions in state 6, so the run starts
		// over.
		game.press(BACK, SELECT);
		assertEquals(6, game.canvas.state);
		game.press(SELECT);
		game.canvas.timedRoundStart -= 4001;
		game.frames(2);
		game.canvas.randomPhaseStart -= 10001;
		game.frame();
		// 30001 ms past phaseStart ends the run as a loss in state 9, with 30 seconds recorded.
		game.canvas.phaseStart -= 30001;
		game.frame();
		assertEquals(9, game.canvas.state);
		assertEquals(30, game.canvas.resultSeconds);
	}
}
