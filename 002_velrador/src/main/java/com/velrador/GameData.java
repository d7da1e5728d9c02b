/*
 * Holds the game's text and screen layout as static parallel tables, where a row's label, x, y,
 * anchor, colour and font style share one index. loadLanguage reads a language resource into
 * strings and then calls initTables. initTables rebuilds the tables from fixed slots of strings
 * and from screenWidth and screenHeight, so the two-argument constructor must run before it for
 * positions to be right. The score tables get five default rows, and the default arrays keep a
 * copy of them that resetHighScores writes back.
 */
package com.velrador;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class GameData {

	/**
	 * Set only by the two-argument constructor. Labels are centred on screenWidth / 2, and the
	 * lower menu rows are placed relative to screenHeight.
	 */
	static int screenWidth;
	static int screenHeight;

	/**
	 * Sizes the menu arrays. initTables writes exactly five rows by hand, so changing this count
	 * also needs matching assignment lines.
	 */
	static int menuCount = 5;
	static String[] menuLabels;
	static int[] menuX, menuY;
	static int[] menuAnchor;
	static int[] menuColor;
	// The style tables hold GameScreen.drawText font codes: 0 is large bold, 4 small bold.
	static int[] menuStyle;
	/**
	 * Alternative label sets, parallel to menuLabels, with row 1 left empty in each set.
	 * menuLabels uses slots 0 to 3, menuSelected slots 4 to 7 and menuFocused slots 8 to 11.
	 */
	static String[] menuSelected;
	static String[] menuFocused;
	
	static int hudCount = 5;
	static String[] hudLabels;
	static int[] hudX, hudY;
	static int[] hudAnchor;
	static int[] hudColor;
	static int[] hudStyle;
	
	static int characterCount = 7;
	static String[] characterNames;
	static String[] rankNames;
	static String[] titleLabels;
	static int[] characterX, characterY;
	static int[] characterAnchor;
	static int[] characterColor;
	static int[] characterStyle;
	
	/**
	 * Five score rows each, built fresh by every initTables call.
	 */
	static int[] highScores;
	static int[] enduroMinutes;
	static int[] speedSeconds;
	static int[] levelsReached;
	static int[] enduroSeconds;
	static int[] speedMillis;
	
	/**
	 * Sized to characterCount, but only slots 2 to 6 are filled, matching the name rows that
	 * resetHighScores restores.
	 */
	static String[] highScoreNames;
	static int[] defaultHighScores;
	static int[] defaultEnduroMinutes;
	static int[] defaultSpeedSeconds;
	static int[] defaultLevelsReached;
	static int[] defaultEnduroSeconds;
	static int[] defaultSpeedMillis;
 
	/**
	 * Three groups of five names taken from strings slots 21 to 35. levelIndent and levelTop hold
	 * one offset per group.
	 */
	static String[][] levelNames;
	static int[] levelIndent;
	static int[] levelTop;
	
	/**
	 * helpLines takes strings slots 36 to 55 in order.
	 */
	static int helpLineCount = 20;
	static String[] helpLines;
	
	/**
	 * readStrings fills all 92 slots in file order. initTables reads slots 0 to 55.
	 */
	static String[] strings = new String[92];
	static String[] langFiles;

	static {
		String[] languageNames = {"ENGLISH", "FRANÇAIS", "ITALIANO", "DEUTSCH", "ESPAÑOL"};
		String[] menuTitles = {"MAIN MENU", "MENU PRINCIPAL", "MENU PRINCIPALE", "HAUPTMENÜ", "MENÚ PRINCIPAL"};
		String[] playLabels = {"Play", "Jouer", "Gioca", "Spielen", "Jugar"};
		// Indexed by the lang argument of loadLanguage, so the order here fixes which number
		// selects which file.
		langFiles = new String[]{"en_utf.txt", "fr_utf.txt", "it_utf.txt", "de_utf.txt", "es_utf.txt"};
	}

	public GameData() {}
	
	public GameData(GameScreen screen, int x, int y) {
		screenWidth = x;
		screenHeight = y;
	}
	
	/**
	 * Must follow readStrings, or the labels are null or stale. Because the score arrays are
	 * re-created and re-filled with defaults here, each call also discards any scores held in the
	 * tables.
	 */
	static final void initTables() {
		menuLabels = new String[menuCount];
		menuSelected = new String[menuCount];
		menuFocused = new String[menuCount];
		menuX = new int[menuCount];
		menuY = new int[menuCount];
		menuAnchor = new int[menuCount];
		menuColor = new int[menuCount];
		menuStyle = new int[menuCount];
		
		int index = 0;
		// Row 0 is anchored by its bottom edge at y 23 in small bold. Row 1 has an empty label at
		// y 40.
		menuLabels[index] = strings[index]; menuX[index] = screenWidth / 2; menuY[index] = 23; menuAnchor[index] = Graphics.BOTTOM|Graphics.HCENTER; menuColor[index] = 0xffffff; menuStyle[index] = 4; index++;
		menuLabels[index] = ""; menuX[index] = screenWidth / 2; menuY[index] = 40; menuAnchor[index] = Graphics.TOP|Graphics.HCENTER; menuColor[index] = 0xffffff; menuStyle[index] = 0; index++;
		// Rows 2 to 4 take strings slots 1 to 3 and are placed from the bottom: for a height of
		// 208, at y 112, 139 and 165.
		menuLabels[index] = strings[index - 1]; menuX[index] = screenWidth / 2; menuY[index] = screenHeight - 96; menuAnchor[index] = Graphics.TOP|Graphics.HCENTER; menuColor[index] = 0xffffff; menuStyle[index] = 0; index++;
		menuLabels[index] = strings[index - 1]; menuX[index] = screenWidth / 2; menuY[index] = screenHeight - 69; menuAnchor[index] = Graphics.TOP|Graphics.HCENTER; menuColor[index] = 0xffffff; menuStyle[index] = 0; index++;
		menuLabels[index] = strings[index - 1]; menuX[index] = screenWidth / 2; menuY[index] = screenHeight - 43; menuAnchor[index] = Graphics.TOP|Graphics.HCENTER; menuColor[index] = 0xffffff; menuStyle[index] = 0; index++;
		
		index = 0;
		// Row 0 takes slot 4. Rows 2 to 4 use index + 3, giving slots 5, 6 and 7.
		menuSelected[index] = strings[index + 4]; index++;
		menuSelected[index] = ""; index++;
		menuSelected[index] = strings[index + 3]; index++;
		menuSelected[index] = strings[index + 3]; index++;
		menuSelected[index] = strings[index + 3]; index++;
		
		index = 0;
		// Row 0 takes slot 8. Rows 2 to 4 use index + 7, giving slots 9, 10 and 11.
		menuFocused[index] = strings[index + 8]; index++;
		menuFocused[index] = ""; index++;
		menuFocused[index] = strings[index + 7]; index++;
		menuFocused[index] = strings[index + 7]; index++;
		menuFocused[index] = strings[index + 7]; index++;
		
		hudLabels = new String[hudCount];
		hudX = new int[hudCount];
		hudY = new int[hudCount];
		hudAnchor = new int[hudCount];
		hudColor = new int[hudCount];
		hudStyle = new int[hudCount];
		
		index = 0;
		// Row 0 is a red, large bold heading at y 10. Rows 1 to 4, from slots 13 to 16, are white
		// and small bold, stacked from y 117 to y 166.
		hudLabels[index] = strings[12]; hudX[index] = screenWidth / 2; hudY[index] = 10; hudAnchor[index] = Graphics.TOP|Graphics.HCENTER; hudColor[index] = 0xff0000; hudStyle[index] = 0; index++;
		hudLabels[index] = strings[13]; hudX[index] = screenWidth / 2; hudY[index] = 117; hudAnchor[index] = Graphics.TOP|Graphics.HCENTER; hudColor[index] = 0xffffff; hudStyle[index] = 4; index++;
		hudLabels[index] = strings[14]; hudX[index] = screenWidth / 2; hudY[index] = 133; hudAnchor[index] = Graphics.TOP|Graphics.HCENTER; hudColor[index] = 0xffffff; hudStyle[index] = 4; index++;
		hudLabels[index] = strings[15]; hudX[index] = screenWidth / 2; hudY[index] = 150; hudAnchor[index] = Graphics.TOP|Graphics.HCENTER; hudColor[index] = 0xffffff; hudStyle[index] = 4; index++;
		hudLabels[index] = strings[16]; hudX[index] = screenWidth / 2; hudY[index] = 166; hudAnchor[index] = Graphics.TOP|Graphics.HCENTER; hudColor[index] = 0xffffff; hudStyle[index] = 4; index++;
		
		characterNames = new String[characterCount];
		rankNames = new String[characterCount];
		titleLabels = new String[characterCount];
		characterX = new int[characterCount];
		characterY = new int[characterCount];
		characterAnchor = new int[characterCount];
		characterColor = new int[characterCount];
		characterStyle = new int[characterCount];
		highScores = new int[5];
		enduroMinutes = new int[5];
		speedSeconds = new int[5];
		levelsReached = new int[5];
		enduroSeconds = new int[5];
		speedMillis = new int[5];
		
		index = 0;
		// Rows 0 and 1 are centred headings from slots 17 and 18. Rows 2 to 6 are fixed names,
		// each padded with spaces to 12 characters, left-aligned at x 8 and spaced 20 pixels apart
		// from y 60.
		characterNames[index] = strings[17]; characterX[index] = screenWidth / 2; characterY[index] = 5; characterAnchor[index] = Graphics.TOP|Graphics.HCENTER; characterColor[index] = 0xffffff; characterStyle[index] = 0; index++;
		characterNames[index] = strings[18]; characterX[index] = screenWidth / 2; characterY[index] = 20; characterAnchor[index] = Graphics.TOP|Graphics.HCENTER; characterColor[index] = 0xffffff; characterStyle[index] = 0; index++;
		characterNames[index] = "Winnie      "; characterX[index] = 8; characterY[index] = 60; characterAnchor[index] = Graphics.TOP|Graphics.LEFT; characterColor[index] = 0xffffff; characterStyle[index] = 4; index++;
		characterNames[index] = "Knothead    "; characterX[index] = 8; characterY[index] = 80; characterAnchor[index] = Graphics.TOP|Graphics.LEFT; characterColor[index] = 0xffffff; characterStyle[index] = 4; index++;
		characterNames[index] = "Splinter    "; characterX[index] = 8; characterY[index] = 100; characterAnchor[index] = Graphics.TOP|Graphics.LEFT; characterColor[index] = 0xffffff; characterStyle[index] = 4; index++;
		characterNames[index] = "Wally       "; characterX[index] = 8; characterY[index] = 120; characterAnchor[index] = Graphics.TOP|Graphics.LEFT; characterColor[index] = 0xffffff; characterStyle[index] = 4; index++;
		characterNames[index] = "Ms Meany    "; characterX[index] = 8; characterY[index] = 140; characterAnchor[index] = Graphics.TOP|Graphics.LEFT; characterColor[index] = 0xffffff; characterStyle[index] = 4; index++;
		
		// Five table rows, best first: scores from 10000 down to 100, endurance minutes from 5 down
		// to 1, speed seconds from 2 up to 30. The default arrays hold the same values for
		// resetHighScores.
		highScores[0] = 10000;
		highScores[1] = 5000;
		highScores[2] = 2000;
		highScores[3] = 800;
		highScores[4] = 100;
		
		levelsReached[0] = 0;
		levelsReached[1] = 0;
		levelsReached[2] = 0;
		levelsReached[3] = 0;
		levelsReached[4] = 0;
		
		index = 0;
		// Row 0 takes slot 19. Row 1 resolves to slot 18, the same heading as characterNames row
		// 1.
		rankNames[index] = strings[19]; index++;
		rankNames[index] = strings[index + 17]; index++;
		rankNames[index] = "Winnie      "; index++;
		rankNames[index] = "Knothead    "; index++;
		rankNames[index] = "Splinter    "; index++;
		rankNames[index] = "Wally       "; index++;
		rankNames[index] = "Ms Meany    "; index++;
		
		index = 0;
		enduroMinutes[index] = 5; index++;
		enduroMinutes[index] = 4; index++;
		enduroMinutes[index] = 3; index++;
		enduroMinutes[index] = 2; index++;
		enduroMinutes[index] = 1; index++;
		
		
		enduroSeconds[0] = 0;
		enduroSeconds[1] = 0;
		enduroSeconds[2] = 0;
		enduroSeconds[3] = 0;
		enduroSeconds[4] = 0;
		
		index = 0;
		// Row 0 takes slot 20. Row 1 again resolves to slot 18.
		titleLabels[index] = strings[20]; index++;
		titleLabels[index] = strings[index + 17]; index++;
		titleLabels[index] = "Winnie      "; index++;
		titleLabels[index] = "Knothead    "; index++;
		titleLabels[index] = "Splinter    "; index++;
		titleLabels[index] = "Wally       "; index++;
		titleLabels[index] = "Ms Meany    "; index++;
		
		index = 0;
		speedSeconds[index] = 2; index++;
		speedSeconds[index] = 5; index++;
		speedSeconds[index] = 10; index++;
		speedSeconds[index] = 15; index++;
		speedSeconds[index] = 30; index++;
		
		speedMillis[0] = 0;
		speedMillis[1] = 0;
		speedMillis[2] = 0;
		speedMillis[3] = 0;
		speedMillis[4] = 0;
		
		highScoreNames = new String[characterCount];
		defaultHighScores = new int[5];
		defaultEnduroMinutes = new int[5];
		defaultSpeedSeconds = new int[5];
		defaultLevelsReached = new int[5];
		defaultEnduroSeconds = new int[5];
		defaultSpeedMillis = new int[5];
	
		highScoreNames[2] = "Winnie      ";
		highScoreNames[3] = "Knothead    ";
		highScoreNames[4] = "Splinter    ";
		highScoreNames[5] = "Wally       ";
		highScoreNames[6] = "Ms Meany    ";
		
		defaultHighScores[0] = 10000;
		defaultHighScores[1] = 5000;
		defaultHighScores[2] = 2000;
		defaultHighScores[3] = 800;
		defaultHighScores[4] = 100;
		
		defaultLevelsReached[0] = 0;
		defaultLevelsReached[1] = 0;
		defaultLevelsReached[2] = 0;
		defaultLevelsReached[3] = 0;
		defaultLevelsReached[4] = 0;
		
		defaultEnduroMinutes[0] = 5;
		defaultEnduroMinutes[1] = 4;
		defaultEnduroMinutes[2] = 3;
		defaultEnduroMinutes[3] = 2;
		defaultEnduroMinutes[4] = 1;
		
		defaultEnduroSeconds[0] = 0;
		defaultEnduroSeconds[1] = 0;
		defaultEnduroSeconds[2] = 0;
		defaultEnduroSeconds[3] = 0;
		defaultEnduroSeconds[4] = 0;
		
		defaultSpeedSeconds[0] = 2;
		defaultSpeedSeconds[1] = 5;
		defaultSpeedSeconds[2] = 10;
		defaultSpeedSeconds[3] = 15;
		defaultSpeedSeconds[4] = 30;
		
		defaultSpeedMillis[0] = 0;
		defaultSpeedMillis[1] = 0;
		defaultSpeedMillis[2] = 0;
		defaultSpeedMillis[3] = 0;
		defaultSpeedMillis[4] = 0;
		
		levelNames = new String[3][5];
		levelIndent = new int[3];
		levelTop = new int[3];
		
		levelNames[0][0] = strings[21];
		levelNames[0][1] = strings[22];
		levelNames[0][2] = strings[23];
		levelNames[0][3] = strings[24];
		levelNames[0][4] = strings[25];
		levelIndent[0] = 12;
		levelTop[0] = 117;
		
		levelNames[1][0] = strings[26];
		levelNames[1][1] = strings[27];
		levelNames[1][2] = strings[28];
		levelNames[1][3] = strings[29];
		levelNames[1][4] = strings[30];
		levelIndent[1] = 12;
		levelTop[1] = 117;
		
		levelNames[2][0] = strings[31];
		levelNames[2][1] = strings[32];
		levelNames[2][2] = strings[33];
		levelNames[2][3] = strings[34];
		levelNames[2][4] = strings[35];
		levelIndent[2] = 12;
		levelTop[2] = 117;
		
		helpLines = new String[helpLineCount];
		helpLines[0] = strings[36];
		helpLines[1] = strings[37];
		helpLines[2] = strings[38];
		helpLines[3] = strings[39];
		helpLines[4] = strings[40];
		helpLines[5] = strings[41];
		helpLines[6] = strings[42];
		helpLines[7] = strings[43];
		helpLines[8] = strings[44];
		helpLines[9] = strings[45];
		helpLines[10] = strings[46];
		helpLines[11] = strings[47];
		helpLines[12] = strings[48];
		helpLines[13] = strings[49];
		helpLines[14] = strings[50];
		helpLines[15] = strings[51];
		helpLines[16] = strings[52];
		helpLines[17] = strings[53];
		helpLines[18] = strings[54];
		helpLines[19] = strings[55];
		
	}

	/**
	 * Writes the default values back into all five score rows. The name tables are offset by 2, so
	 * i from 0 to 4 restores name rows 2 to 6 and leaves the heading rows 0 and 1 as they are.
	 */
	final void resetHighScores() {
		for (int i = 0; i < 5; i++) {
			highScores[i] = defaultHighScores[i];
			levelsReached[i] = defaultLevelsReached[i];
			characterNames[i + 2] = highScoreNames[i + 2];
			enduroMinutes[i] = defaultEnduroMinutes[i];
			enduroSeconds[i] = defaultEnduroSeconds[i];
			rankNames[i + 2] = highScoreNames[i + 2];
			speedSeconds[i] = defaultSpeedSeconds[i];
			speedMillis[i] = defaultSpeedMillis[i];
			titleLabels[i + 2] = highScoreNames[i + 2];
		}
	}
	
	/**
	 * lang must be 0 to 4. For example, 2 reads "/lang/it_utf.txt", and any value outside that
	 * range throws on the langFiles lookup.
	 */
	static final void loadLanguage(int lang) {
		System.out.println("Loading from " + langFiles[lang]);
		readStrings("/lang/" + langFiles[lang]);
		initTables();
	}
	
	/**
	 * Expects 92 readUTF entries in a row, each a two-byte length followed by modified UTF-8. Any
	 * exception, such as a missing or short resource, is swallowed, and the slots not yet reached
	 * keep their earlier values, which are null on the first load.
	 */
	static final void readStrings(String res) {
		DataInputStream din = null;
		try {
			// The GameData instance is only a way to reach the class, and the leading slash makes
			// res an absolute resource path.
			InputStream in = new GameData().getClass().getResourceAsStream(res);
			din = new DataInputStream(in);
			for (int i = 0; i < strings.length; i++) {
				strings[i] = din.readUTF();
			}
			System.gc();
		} catch (Exception e) { } 
		// Runs whether or not the read failed. If din was never assigned, the close fails and that
		// exception is also swallowed.
		try { din.close(); } catch (Exception e) { }
	}

}
