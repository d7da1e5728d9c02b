/*
 * Drives the game's scoring, miss limits, energy colour, record tables, saved-record loading,
 * multi-tap name entry, continue countdown, and pause and round timing through a GameDriver that
 * presses keys and runs frames. Each test builds its own driver and reaches into the canvas fields
 * and the static GameData tables to set clocks and check results. Timers are advanced by
 * subtracting milliseconds from the canvas's start stamps before a frame, so no test waits in real
 * time.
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
		for (int i = 0; i < 6; i++) {
			// spawnMole gives a zero-based hole, so the digit key for it is one higher.
			game.pressDigit(game.spawnMole() + 1);
			scores += game.canvas.score + " ";
		}
		// At one point per hit, the first four hits give 1 to 4; the fifth adds 2 (6) and the
		// sixth adds 3 (9), so from the fifth hit in a streak the bonus grows by one per hit.
		assertEquals("1 2 3 4 6 9 ", scores);
		// Pressing an empty hole breaks the streak, so the next hit adds only 1: 9 + 1 = 10.
		game.pressDigit(game.emptyHole() + 1);
		game.pressDigit(game.spawnMole() + 1);
		assertEquals(10, game.canvas.score);
		// The game itself raises a girl on the spawn that reaches nextBreakAt.
		game.canvas.nextBreakAt = game.canvas.trapsOpened;
		int girl = game.spawn();
		assertEquals(6, game.canvas.traps[girl].kind);
		int misses = game.canvas.missTotal;
		// Striking the girl raises missTotal by one and does not score.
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
		// Each press on an empty hole is one miss, and nineteen leave the game running with no
		// message shown.
		for (int i = 0; i < 19; i++) {
			game.pressDigit(hole + 1);
		}
		assertFalse(game.canvas.showMessage);
		// The twentieth miss ends the game.
		game.pressDigit(hole + 1);
		assertEquals("Game Over", game.canvas.messageText);
		game.confirm();
		assertEquals(9, game.canvas.state);
	}

	@Test
	public void theEnergyBarTurnsFromYellowGreenToOrangeAsMissesGetAhead() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		game.startMode(0);
		assertEquals(0xCDFF00, game.canvas.energyColor);
		int hole = game.emptyHole();
		// Ten misses are enough to move the bar to its second colour.
		for (int i = 0; i < 10; i++) {
			game.pressDigit(hole + 1);
		}
		assertEquals(0xFFCD00, game.canvas.energyColor);
	}

	@Test
	public void enduranceHasFiveLivesAndThePaceRisesOncePerTenSeconds() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		game.startMode(1);
		int pace = game.canvas.gameSpeed;
		// 9900 ms since the last bonus is not yet ten seconds, so the pace holds; 101 ms more
		// makes 10001 ms and the pace rises by one.
		game.canvas.lastBonusTime -= 9900;
		game.frame();
		assertEquals(pace, game.canvas.gameSpeed);
		game.canvas.lastBonusTime -= 101;
		game.frame();
		assertEquals(pace + 1, game.canvas.gameSpeed);
		int hole = game.emptyHole();
		for (int i = 0; i < 4; i++) {
			game.pressDigit(hole + 1);
		}
		// Four misses leave one of the five lives.
		assertEquals(1, game.canvas.maxMisses - game.canvas.missTotal);
		assertFalse(game.canvas.showMessage);
		game.pressDigit(hole + 1);
		assertEquals("Game Over", game.canvas.messageText);
	}

	@Test
	public void recordsQualifyOnlyByBeatingARowAndGoInAtThatRank() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		GameScreen canvas = game.canvas;
		// 100 beats no row, but 5001 beats 5000 and takes rank 1, moving 5000 and the rows below
		// it down one and dropping the last row.
		assertFalse(canvas.qualifiesScore(100));
		assertTrue(canvas.qualifiesScore(5001));
		assertEquals(1, canvas.selectedRank);
		canvas.insertLevelScore("Arcade      ", 5001, 3);
		assertArrayEquals(new int[] {10000, 5001, 5000, 2000, 800}, GameData.highScores);
		assertEquals(3, GameData.levelsReached[1]);
		assertEquals("Arcade      ", GameData.characterNames[3]);
		assertEquals("Knothead    ", GameData.characterNames[4]);

		// Endurance rows compare minutes, then seconds, so 4:01 beats the 4:00 at rank 1.
		assertFalse(canvas.qualifiesEndurance(1, 0));
		assertTrue(canvas.qualifiesEndurance(4, 1));
		assertEquals(1, canvas.selectedRank);
		canvas.insertEnduranceScore("Enduro      ", 4, 1);
		assertArrayEquals(new int[] {5, 4, 4, 3, 2}, GameData.enduroMinutes);
		assertArrayEquals(new int[] {0, 1, 0, 0, 0}, GameData.enduroSeconds);
		assertEquals("Enduro      ", GameData.rankNames[3]);

		// Speed rows rank lower times higher: 4 s 999 ms is under 5 s, so it goes in at rank 1,
		// while 30 s beats no row.
		assertFalse(canvas.qualifiesSpeedRun(30, 0));
		assertTrue(canvas.qualifiesSpeedRun(4, 999));
		assertEquals(1, canvas.selectedRank);
		canvas.insertSpeedScore("Speed       ", 4, 999);
		assertArrayEquals(new int[] {2, 4, 5, 10, 15}, GameData.speedSeconds);
		assertArrayEquals(new int[] {0, 999, 0, 0, 0}, GameData.speedMillis);
		assertEquals("Speed       ", GameData.titleLabels[3]);
		assertEquals("Winnie      ", GameData.titleLabels[2]);
	}

	@Test
	public void aRecordThatDoesNotReadBackLeavesTheDefaultsFromThereOn() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		// exitAndSave returns the store manager holding what the first game wrote, and the second
		// driver reads its records back from it.
		RecordStoreManager stores = JobsTest.exitAndSave(game);
		RecordStore level = RecordStore.openRecordStore("thLevel", false);
		// Replacing record 2 with bytes that don't parse makes that entry fail to load; entry 1
		// keeps its saved values, and the later entries and the sound flag keep their defaults.
		level.setRecord(2, "Broken".getBytes(), 0, 6);
		level.closeRecordStore();
		game = new GameDriver(stores);
		game.toMenu();
		assertEquals("Tester      ", GameData.characterNames[2]);
		assertEquals(12345, GameData.highScores[0]);
		assertEquals("Knothead    ", GameData.characterNames[3]);
		assertEquals(5000, GameData.highScores[1]);
		assertTrue(game.canvas.soundOn);
	}

	@Test
	public void multiTapCyclesAKeysCharactersAndMovesOnAfterAPause() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toNameEntry();
		String typed = "";
		for (int i = 0; i < 9; i++) {
			// Key 1 cycles through eight characters, so the ninth press wraps back to the first.
			game.pressDigit(1);
			typed += game.canvas.nameChars[0];
		}
		assertEquals(".,-?!@: .", typed);
		typed = "";
		// Key 7 runs through its lower-case letters, its digit, its upper-case letters and then a
		// space.
		for (int i = 0; i < 10; i++) {
			game.pressDigit(7);
			typed += game.canvas.nameChars[1];
		}
		assertEquals("pqrs7PQRS ", typed);
		// Repeated presses on the same key stay in one slot.
		assertEquals(1, game.canvas.cursorPos);
		// Pushing keyTime back 1501 ms lets the frame commit the character, so the next press
		// starts a new slot.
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
		// With a bonus pending, the game over leads to a continue offer.
		game.canvas.bonusPending = true;
		int hole = game.emptyHole();
		for (int i = 0; i < 20; i++) {
			game.pressDigit(hole + 1);
		}
		game.confirm();
		game.frame();
		// 8990 ms into the offer, one second remains; 20 ms more passes nine seconds, and state 1
		// follows.
		game.canvas.countdownStart -= 8990;
		game.frame();
		assertEquals(14, game.canvas.state);
		assertEquals(1, game.canvas.secondsLeft);
		game.canvas.countdownStart -= 20;
		game.frame();
		assertEquals(1, game.canvas.state);
	}

	@Test
	public void enduranceResumesWithoutThePauseAndSpeedRestartsOrFailsAtThirtySeconds() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		game.startMode(1);
		// The match has run for 20 s when BACK pauses it.
		game.canvas.matchStart -= 20000;
		game.press(BACK);
		assertEquals(20, game.canvas.pausedSeconds);
		// Moving both stamps back by a minute makes the pause last 60 s, yet after the resume the
		// match clock still reads 20 s, so paused time is left out.
		game.canvas.pauseStart -= 60000;
		game.canvas.matchStart -= 60000;
		game.press(SELECT);
		assertEquals(20, (System.currentTimeMillis() - game.canvas.matchStart) / 1000);

		game.press(BACK);
		// This key path leaves the endurance run and starts the next mode from the menu; 4001 ms
		// past gameStart and two frames then reach subState 2.
		game.press(BACK, SELECT, SELECT, DOWN, DOWN, SELECT, SELECT);
		game.canvas.gameStart -= 4001;
		game.frames(2);
		assertEquals(2, game.canvas.subState);
		// BACK then SELECT during the run leads to state 6, and SELECT from there starts the run
		// again.
		game.press(BACK, SELECT);
		assertEquals(6, game.canvas.state);
		game.press(SELECT);
		game.canvas.gameStart -= 4001;
		game.frames(2);
		// 10001 ms past roundBegin, then 30001 ms past roundStart, runs the round out, ending in
		// state 9 with roundSeconds held at 30.
		game.canvas.roundBegin -= 10001;
		game.frame();
		game.canvas.roundStart -= 30001;
		game.frame();
		assertEquals(9, game.canvas.state);
		assertEquals(30, game.canvas.roundSeconds);
	}
}
