/*
 * Plays the game through GameDriver, which starts a fresh headless MIDlet for each test and runs
 * its frames by hand, so a test begins with empty record stores unless it passes saved ones in.
 * Time is never waited out: a test subtracts milliseconds from a time field on the screen, and the
 * next frame sees that much time as gone. Every assertion reads a screen field or a GameData table
 * directly, and each state number is reached by the key presses just before it.
 */
package com.velrador;

import static com.velrador.GameDriver.*;
import static org.junit.Assert.*;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;

/** One test for each job of shared/JOBS.md, J1 to J19, played as a player plays them. */
public class JobsTest {

	@Test
	public void j01StartShowsTheLogoThenTheLanguageScreen() throws Exception {
		GameDriver game = new GameDriver(null);
		// State 6000 is what the screen shows when the driver hands it over; up to 200 frames are
		// then allowed for it to move on to state 39.
		assertEquals(6000, game.canvas.state);
		game.until(39, 200);
		assertEquals(39, game.canvas.state);
	}

	@Test
	public void j02TheChosenLanguageLoadsAndTheTitleLeadsToTheMenu() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toLanguageScreen();
		// Two RIGHTs and a LEFT leave flagIndex at 1, so each sideways arrow moves the flag choice
		// one step.
		game.press(RIGHT, RIGHT, LEFT);
		assertEquals(1, game.canvas.flagIndex);
		game.press(SELECT);
		assertEquals(0, game.canvas.state);
		game.until(5000, 40);
		assertEquals(5000, game.canvas.state);
		// menuLabels[2] is read only once state 5000 is reached, and it already holds the chosen
		// language's text, so the language is loaded by then.
		assertEquals("Jouer", GameData.menuLabels[2]);
		// lastInputTime moved back 10001 ms makes the next frame see more than ten idle seconds,
		// which moves state 5000 on to state 1, the menu state toMenu ends in.
		game.canvas.lastInputTime -= 10001;
		game.frame();
		assertEquals(1, game.canvas.state);
	}

	@Test
	public void j03BackOnTheLanguageScreenEndsTheMidletWithNothingSaved() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toLanguageScreen();
		game.press(BACK);
		assertEquals(16, game.canvas.state);
		// BACK leads to state 16; neither hideNotify nor the next frame ends the MIDlet, which
		// stays current.
		game.canvas.hideNotify();
		game.frame();
		assertSame(game.midlet, MIDletBridge.getCurrentMIDlet());
		// A frame ends the MIDlet only once lastInputTime is 2501 ms old; listRecordStores then
		// returns null, so nothing was written.
		game.canvas.lastInputTime -= 2501;
		game.frame();
		assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
		assertNull(RecordStore.listRecordStores());
	}

	@Test
	public void j04MenusOpenAndBackReturns() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		assertEquals(1, game.canvas.state);
		// SELECT on the first item opens state 100; BACK returns to the main menu, so each BACK,
		// DOWN, SELECT picks the next item down: state 1000, then the help in state 12.
		game.press(SELECT);
		assertEquals(100, game.canvas.state);
		game.press(BACK, DOWN, SELECT);
		assertEquals(1000, game.canvas.state);
		game.press(BACK, DOWN, SELECT);
		assertEquals(12, game.canvas.state);
		game.press(BACK);
		assertEquals(1, game.canvas.state);
	}

	@Test
	public void j05HelpScrollsWhileAnArrowIsHeldAndShowsTheVersion() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		game.press(DOWN, DOWN, SELECT);
		assertEquals(12, game.canvas.state);
		// DOWN is held for three frames and released for two: -6 means 2 per held frame and no
		// movement after release. UP held two frames then takes -6 back to -2.
		game.canvas.keyPressed(DOWN);
		game.frames(3);
		game.canvas.keyReleased(DOWN);
		game.frames(2);
		assertEquals(-6, game.canvas.scrollOffset);
		game.canvas.keyPressed(UP);
		game.frames(2);
		assertEquals(-2, game.canvas.scrollOffset);
		assertEquals("v1.0.0", GameData.helpLines[17]);
	}

	@Test
	public void j06SoundTogglesTheLabelAndTheMusic() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		// The music is playing once the menu shows. DOWN, SELECT opens the options, and each
		// further SELECT toggles sound, with the label in menuFocused[2] and the player changing
		// together.
		assertEquals(Player.STARTED, game.canvas.resources.music.getState());
		game.press(DOWN, SELECT, SELECT);
		assertEquals("Sound: Off", GameData.menuFocused[2]);
		assertNotEquals(Player.STARTED, game.canvas.resources.music.getState());
		game.press(SELECT);
		assertEquals("Sound: On", GameData.menuFocused[2]);
		assertEquals(Player.STARTED, game.canvas.resources.music.getState());
		// hideNotify alone stops the player; a key pressed straight after showNotify leaves it
		// stopped, and one pressed once resumeStart is over 3000 ms old starts it again.
		game.canvas.hideNotify();
		assertNotEquals(Player.STARTED, game.canvas.resources.music.getState());
		game.canvas.showNotify();
		game.press(DOWN);
		assertNotEquals(Player.STARTED, game.canvas.resources.music.getState());
		game.canvas.resumeStart -= 3001;
		game.press(UP);
		assertEquals(Player.STARTED, game.canvas.resources.music.getState());
	}

	@Test
	public void j07TablesSwitchAndResetToTheDefaults() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		// DOWN, SELECT opens the options, and DOWN, SELECT there opens the tables in state 3;
		// subState tells which of the three tables is shown.
		game.press(DOWN, SELECT, DOWN, SELECT);
		assertEquals(3, game.canvas.state);
		game.press(DOWN);
		assertEquals(2, game.canvas.subState);
		game.press(UP, UP);
		assertEquals(1, game.canvas.subState);
		// A 9-minute Endurance time is inserted so the reset has something to undo; after SELECT
		// asks in state 15 and SELECT confirms, enduroMinutes[0] is 5 again and rankNames[2], the
		// first row's name, is the default.
		game.canvas.insertEnduranceScore("Tester      ", 9, 0);
		game.press(SELECT);
		assertEquals(15, game.canvas.state);
		game.press(SELECT);
		assertEquals(3, game.canvas.state);
		assertEquals(5, GameData.enduroMinutes[0]);
		assertEquals("Winnie      ", GameData.rankNames[2]);
	}

	@Test
	public void j08CreditsShowAndBackReturnsToTheOptions() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		// The third options item opens the credits in state 2, and BACK returns to the options in
		// state 1000.
		game.press(DOWN, SELECT, DOWN, DOWN, SELECT);
		assertEquals(2, game.canvas.state);
		assertEquals("Velrador", GameData.hudLabels[2]);
		game.press(BACK);
		assertEquals(1000, game.canvas.state);
	}

	@Test
	public void j09AModeShowsItsInstructionsThenCountsDownToPlay() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		// SELECT opens the play menu, DOWN, DOWN, SELECT picks the third mode, and the last SELECT
		// passes the help a first start shows, landing in the instructions in state 6.
		game.press(SELECT, DOWN, DOWN, SELECT, SELECT);
		assertEquals(6, game.canvas.state);
		assertEquals(2, game.canvas.subState);
		// lineFourCount counts the characters of the fifth instruction line shown so far; 80
		// frames are enough for the whole line.
		game.frames(80);
		assertEquals(GameData.levelNames[2][4].length(), game.canvas.lineFourCount);
		game.press(SELECT);
		String countdown = game.canvas.messageText;
		// Each 1000 ms moved off gameStart steps the countdown text once, and a fourth step ends
		// it in play state 7; this is why startMode moves it by 4001 ms.
		for (int i = 0; i < 3; i++) {
			game.canvas.gameStart -= 1000;
			game.frame();
			countdown += " " + game.canvas.messageText;
		}
		assertEquals("3... 2.. 1. Go!", countdown);
		game.canvas.gameStart -= 1000;
		game.frame();
		assertEquals(7, game.canvas.state);
		assertFalse(game.canvas.countdownActive);
	}

	@Test
	public void j10ArcadeHitsScoreAndTwentyAheadCompletesTheLevel() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		game.startMode(0);
		// Keys 1 to 9 strike holes 0 to 8, hence hole + 1; a first hit in level 1 scores 1.
		game.pressDigit(game.spawnMole() + 1);
		assertEquals(1, game.canvas.score);
		// Up to 19 more hits make hits minus misses 20; the loop stops sooner if the level-end
		// message shows first.
		for (int i = 0; i < 19 && !game.canvas.showMessage; i++) {
			game.pressDigit(game.spawnMole() + 1);
		}
		assertEquals(20, game.canvas.hitTotal - game.canvas.missTotal);
		// The message gives way to state 10, which waits for SELECT; play resumes at level 2 with
		// gameSpeed raised to 40.
		game.confirm();
		assertEquals(10, game.canvas.state);
		game.press(SELECT);
		assertEquals(7, game.canvas.state);
		assertEquals(2, game.canvas.levelNumber);
		assertEquals(40, game.canvas.gameSpeed);
	}

	@Test
	public void j11EnduranceEndsAfterFiveMissesWithTheTimeSurvived() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		game.startMode(1);
		// With lastBonusTime over 10 s old, one frame raises gameSpeed by exactly 1.
		int pace = game.canvas.gameSpeed;
		game.canvas.lastBonusTime -= 10001;
		game.frame();
		assertEquals(pace + 1, game.canvas.gameSpeed);
		// matchStart moved back 65000 ms makes the time survived 1 min 5 s; four misses keep the
		// game in play and the fifth ends it.
		game.canvas.matchStart -= 65000;
		int hole = game.emptyHole();
		for (int i = 0; i < 4; i++) {
			game.pressDigit(hole + 1);
		}
		assertEquals(7, game.canvas.state);
		game.pressDigit(hole + 1);
		game.confirm();
		// 1 min 5 s beats only the last default Endurance row, so selectedRank, counted from 0, is
		// 4 and the name entry opens in state 11.
		assertEquals("1m 5s", game.canvas.timeText);
		assertEquals(11, game.canvas.state);
		assertEquals(4, game.canvas.selectedRank);
	}

	@Test
	public void j12SpeedTimesTheFiveHolesWithASecondPerMiss() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		game.startMode(2);
		// roundBegin moved back 10001 ms lets the run's moles rise; the strike at an empty hole is
		// the one miss that roundMisses reports.
		game.canvas.roundBegin -= 10001;
		game.frame();
		game.pressDigit(game.emptyHole() + 1);
		// roundStart moved back 4000 ms makes the raw time 4 s, and striking every timing trap
		// lands the five hits that end the run.
		game.canvas.roundStart -= 4000;
		for (int i = 0; i < 9; i++) {
			if (game.canvas.traps[i].timing) {
				game.pressDigit(i + 1);
			}
		}
		assertEquals(5, game.canvas.hitTotal);
		game.confirm();
		assertEquals(4, game.canvas.roundSeconds);
		assertEquals(1, game.canvas.roundMisses);
		assertEquals(11, game.canvas.state);
		assertEquals(2, game.canvas.selectedRank);
	}

	@Test
	public void j13PauseStopsTheClockAndBackLeavesAfterConfirming() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		game.startMode(0);
		int hole = game.spawn();
		// hideNotify in play pauses the game in state 8. With pauseStart 5000 ms older, SELECT
		// resumes, and the raised mole's startTime moves on by at least 5000 ms, so the pause is
		// not counted against it.
		game.canvas.hideNotify();
		assertEquals(8, game.canvas.state);
		long raised = game.canvas.traps[hole].startTime;
		game.canvas.pauseStart -= 5000;
		game.press(SELECT);
		assertEquals(7, game.canvas.state);
		assertTrue(game.canvas.traps[hole].startTime - raised >= 5000);
		// The first BACK pauses, the second asks to leave in state 15, and SELECT returns to the
		// main menu.
		game.press(BACK, BACK);
		assertEquals(15, game.canvas.state);
		game.press(SELECT);
		assertEquals(1, game.canvas.state);
	}

	@Test
	public void j14GameOverLeadsToTheTablesThenReplayOrMenu() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		for (int round = 0; round < 2; round++) {
			if (round == 0) {
				game.startMode(1);
			} else {
				// From the Endurance table two SELECTs start the same mode again; moving gameStart
				// by 4001 ms skips its countdown.
				game.press(SELECT, SELECT);
				game.canvas.gameStart -= 4001;
				game.frames(2);
			}
			// Five misses end Endurance too soon for any row, so state 9 comes instead of the name
			// entry, and SELECT there shows the Endurance table, subState 1.
			int hole = game.emptyHole();
			for (int i = 0; i < 5; i++) {
				game.pressDigit(hole + 1);
			}
			game.confirm();
			assertEquals(9, game.canvas.state);
			game.press(SELECT);
			assertEquals(3, game.canvas.state);
			assertEquals(1, game.canvas.subState);
		}
		game.press(BACK);
		assertEquals(1, game.canvas.state);
	}

	@Test
	public void j15ANameIsTypedAndSavedAtItsRank() throws Exception {
		GameDriver game = new GameDriver(null);
		// toNameEntry ends Endurance at 2 min 5 s, which goes in at selectedRank 3, above the
		// default 2-minute row; UP then DOWN leaves the offered name as it was.
		game.toNameEntry();
		assertEquals(11, game.canvas.state);
		assertEquals(3, game.canvas.selectedRank);
		game.press(UP, DOWN);
		assertEquals("Wally       ", new String(game.canvas.nameChars));
		// Key 2 twice gives 'b' at position 0, key 3 moves on and writes 'd', key 0 writes a space
		// at position 2, and "ly" stays from the old name.
		game.pressDigit(2);
		game.pressDigit(2);
		game.pressDigit(3);
		game.pressDigit(0);
		game.press(LEFT, RIGHT, BACK);
		assertEquals(1, game.canvas.cursorPos);
		// SELECT saves at rank 3; name rows start at index 2, so the new name lands in
		// rankNames[5], the default pushed down is in rankNames[6], and row 3 holds 2 min 5 s.
		game.press(SELECT);
		assertEquals(3, game.canvas.state);
		assertEquals("bd ly       ", GameData.rankNames[5]);
		assertEquals("Wally       ", GameData.rankNames[6]);
		assertEquals(2, GameData.enduroMinutes[3]);
		assertEquals(5, GameData.enduroSeconds[3]);
	}

	@Test
	public void j16AnEscapedFlaggedGirlOffersAContinue() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		game.startMode(0);
		// A new game raises its flagged girl on the sixth spawn: nextBreakAt starts at 5.
		for (int i = 0; i < 6 && !game.canvas.bonusPending; i++) {
			int hole = game.spawn();
			if (hole >= 0 && game.canvas.traps[hole].kind == 6) {
				game.letGo(hole);
			}
		}
		assertTrue("no flagged girl escaped", game.canvas.bonusPending);
		// Strikes at an empty hole miss until the round-end message shows; confirm then leads to
		// the continue offer in state 14.
		int hole = game.emptyHole();
		for (int i = 0; i < 40 && !game.canvas.showMessage; i++) {
			game.pressDigit(hole + 1);
		}
		game.confirm();
		assertEquals(14, game.canvas.state);
		game.frame();
		// 3000 ms into the offer leave 6 of its 9 seconds; SELECT takes it, restarting at level 1
		// with score 0 and a countdown running.
		game.canvas.countdownStart -= 3000;
		game.frame();
		assertEquals(6, game.canvas.secondsLeft);
		game.press(SELECT);
		assertEquals(7, game.canvas.state);
		assertEquals(1, game.canvas.levelNumber);
		assertEquals(0, game.canvas.score);
		assertTrue(game.canvas.countdownActive);
	}

	/** Exits from the menu, keeping a table entry and sound off; returns the stores written. */
	static RecordStoreManager exitAndSave(GameDriver game) throws Exception {
		// DOWN, SELECT, SELECT turns sound off; BACK returns to the main menu, UP moves the cursor
		// back up, and BACK there asks to exit in state 13.
		game.press(DOWN, SELECT, SELECT, BACK, UP);
		// A level row is inserted directly, so the saved table differs from the defaults.
		game.canvas.insertLevelScore("Tester      ", 12345, 7);
		game.press(BACK);
		assertEquals(13, game.canvas.state);
		// SELECT confirms the exit; after one frame the state is 16, and a frame once
		// lastInputTime is 2501 ms old ends the MIDlet, whose written stores are returned for a
		// later start.
		game.press(SELECT);
		game.frame();
		assertEquals(16, game.canvas.state);
		game.canvas.lastInputTime -= 2501;
		game.frame();
		assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
		return MIDletBridge.getRecordStoreManager();
	}

	@Test
	public void j17ExitWritesTheTablesAndTheSoundSetting() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		exitAndSave(game);
		// A level record reads as the 12-character name, '#', the level and '@' the score; the
		// first Endurance and Speed records end in 5 and 2, and the options record "0" is sound
		// off.
		RecordStore level = RecordStore.openRecordStore("thLevel", false);
		assertEquals(5, level.getNumRecords());
		assertEquals("Tester      #7@12345", new String(level.getRecord(1)));
		assertEquals("Winnie      #0@10000", new String(level.getRecord(2)));
		assertEquals("Winnie      #0@5", new String(RecordStore.openRecordStore("thEnduro", false).getRecord(1)));
		assertEquals("Winnie      #0@2", new String(RecordStore.openRecordStore("thSpeed", false).getRecord(1)));
		assertEquals("0", new String(RecordStore.openRecordStore("options", false).getRecord(1)));
	}

	@Test
	public void j18TheNextStartReadsTheSavedTablesAndSound() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		// tutorialNeeded is true on a start with empty stores; after the restart it is false, and
		// SELECT, SELECT then goes straight to the instructions in state 6 with no help screen.
		assertTrue(game.canvas.tutorialNeeded);
		// Key 1 offers '@' for a name.
		game.canvas.insertLevelScore("me@home     ", 11000, 6);
		RecordStoreManager stores = exitAndSave(game);
		game = new GameDriver(stores);
		game.toMenu();
		assertFalse(game.canvas.tutorialNeeded);
		// Both inserted scores read back in order, 12345 then 11000, with the first default row
		// pushed to characterNames[4].
		assertEquals(12345, GameData.highScores[0]);
		assertEquals(7, GameData.levelsReached[0]);
		assertEquals("Tester      ", GameData.characterNames[2]);
		assertEquals("me@home     ", GameData.characterNames[3]);
		assertEquals(11000, GameData.highScores[1]);
		assertEquals("Winnie      ", GameData.characterNames[4]);
		assertFalse(game.canvas.soundOn);
		assertEquals("Sound: Off", GameData.menuFocused[2]);
		game.press(SELECT, SELECT);
		assertEquals(6, game.canvas.state);
	}

	@Test
	public void j19IdleMenuCyclesThroughCreditsAndTables() throws Exception {
		GameDriver game = new GameDriver(null);
		game.toMenu();
		String shown = "";
		// Each 10001 ms of idleness moves one screen on: credits, the three tables in turn, then
		// back to the main menu.
		for (int i = 0; i < 5; i++) {
			game.canvas.lastInputTime -= 10001;
			game.frame();
			shown += game.canvas.state + "/" + game.canvas.subState + " ";
		}
		assertEquals("2/0 3/0 3/1 3/2 1/0 ", shown);
		// One more idle step leaves the menu, and a single DOWN brings back state 1 with
		// mainMenuIndex at the first item rather than moving a cursor.
		game.canvas.lastInputTime -= 10001;
		game.frame();
		game.press(DOWN);
		assertEquals(1, game.canvas.state);
		assertEquals(0, game.canvas.mainMenuIndex);
	}
}
