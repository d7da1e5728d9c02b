/*
 * Holds the game's on-screen text and layout as static parallel arrays, where index i of each
 * label, x, y, anchor, colour and style array describes one piece of text. loadLanguage reads a
 * language resource into loadedStrings, then buildTables rebuilds every array, copying strings
 * from fixed loadedStrings slots and setting fixed positions. The three-argument constructor must
 * run before buildTables so that screenWidth is set, because each centred x is screenWidth / 2.
 * The class also keeps five-slot score tables with matching default copies, which restoreDefaults
 * copies back.
 */
package com.velrador;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Static text and layout tables for the menus, titles, rows, score tables and help. They are
 * filled from the loaded language strings.
 */
public final class Language {

	static int screenWidth;

	/**
	 * Besides counting the language files, this sizes the menu arrays and sets the length of
	 * loadedStrings: 16 * 5 + 12 = 92.
	 */
	static int languageCount = 5;
	static String[] menuLabels;
	static int[] menuX;
	static int[] menuY;
	static int[] menuAnchor;
	static int[] menuColor;
	static int[] menuStyle;
	static String[] menuAltLabels;
	static String[] menuHints;

	static int titleCount = 5;
	static String[] titleLabels;
	static int[] titleX;
	static int[] titleY;
	static int[] titleAnchor;
	static int[] titleColor;
	static int[] titleStyle;

	/**
	 * Rows 0 and 1 are centred headings and rows 2 to 6 hold the five slot names, so slot i of
	 * each score array pairs with row i + 2.
	 */
	static int rowCount = 7;
	static String[] rowLabels;
	static String[] rowNames;
	static String[] rowAltNames;
	static int[] rowX;
	static int[] rowY;
	static int[] rowAnchor;
	static int[] rowColor;
	static int[] rowStyle;
	static int[] prizeScores;
	static int[] enduroMinutes;
	static int[] speedSeconds;
	static int[] levelsReached;
	static int[] enduroSeconds;
	static int[] speedMillis;
	static String[] playerNames;
	static int[] defaultPrizeScores;
	static int[] defaultEnduroMinutes;
	static int[] defaultLevelsReached;
	static int[] defaultEnduroSeconds;
	static int[] defaultSpeedSeconds;
	static int[] defaultSpeedMillis;

	/**
	 * Three tables of five loaded strings each, from slots 21 to 35; buildTables sets both
	 * tableColumns and tableRows to 3 for every table.
	 */
	static String[][] tableNames;
	static int[] tableColumns;
	static int[] tableRows;

	static int helpLineCount = 20;
	static String[] helpLines;

	/**
	 * readStrings fills all 92 slots in order, but buildTables reads only slots 0 to 55.
	 */
	static String[] loadedStrings = new String[16 * languageCount + 12];

	static String[] languageFiles;

	static {
		String[] languageNames = new String[]{
			"ENGLISH",
			"FRANÇAIS",
			"ITALIANO",
			"DEUTSCH",
			"ESPAÑOL"
		};

		String[] menuTitles = new String[]{
			"MAIN MENU",
			"MENU PRINCIPAL",
			"MENU PRINCIPALE",
			"HAUPTMENÜ",
			"MENÚ PRINCIPAL"
		};

		String[] playLabels = new String[]{
			"Play",
			"Jouer",
			"Gioca",
			"Spielen",
			"Jugar"
		};

		// loadLanguage(i) reads entry i from under /lang/, so i = 1 loads /lang/fr_utf.txt; an
		// index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		languageFiles = new String[]{
			"en_utf.txt",
			"fr_utf.txt",
			"it_utf.txt",
			"de_utf.txt",
			"es_utf.txt",};
	}

	/**
	 * readStrings uses this constructor only to get a Class for resource lookup; it leaves
	 * screenWidth unchanged.
	 */
	public Language() {
	}

	/**
	 * width is stored in screenWidth, and buildTables halves it for the centred x positions.
	 * With width 96, x is 48. It must be set before buildTables runs.
	 */
	public Language(GameCanvas parent, int width, int height) {
		screenWidth = width;
	}

	/**
	 * Allocates fresh arrays on each call, so any scores or names held in memory go back to the
	 * built-in values whenever a language loads. Anchor 17 is Graphics.TOP | Graphics.HCENTER and
	 * 20 is Graphics.TOP | Graphics.LEFT, so centred items hang down from their y.
	 */
	static final void buildTables() {

		menuLabels = new String[languageCount];
		menuAltLabels = new String[languageCount];
		menuHints = new String[languageCount];

		menuX = new int[languageCount];
		menuY = new int[languageCount];
		menuAnchor = new int[languageCount];
		menuColor = new int[languageCount];
		menuStyle = new int[languageCount];

		// Menu slot 1 is blank in all three string arrays, so loaded slots 0 to 3 map to menu
		// slots 0, 2, 3 and 4.
		menuLabels[0] = loadedStrings[0];
		menuX[0] = screenWidth / 2;
		menuY[0] = -20;
		menuAnchor[0] = 17;
		menuColor[0] = 0xFFFFFF;
		menuStyle[0] = 4;

		menuLabels[1] = "";
		menuX[1] = screenWidth / 2;
		menuY[1] = 40;
		menuAnchor[1] = 17;
		menuColor[1] = 0xFFFFFF;
		menuStyle[1] = 0;

		menuLabels[2] = loadedStrings[1];
		menuX[2] = screenWidth / 2;
		// Menu slots 2 to 4 step down by 17 pixels: y = 4, 21, 38.
		menuY[2] = 4;
		menuAnchor[2] = 17;
		menuColor[2] = 0xFFFFFF;
		menuStyle[2] = 0;

		menuLabels[3] = loadedStrings[2];
		menuX[3] = screenWidth / 2;
		menuY[3] = 4 + 17;
		menuAnchor[3] = 17;
		menuColor[3] = 0xFFFFFF;
		menuStyle[3] = 0;

		menuLabels[4] = loadedStrings[3];
		menuX[4] = screenWidth / 2;
		menuY[4] = 4 + 34;
		menuAnchor[4] = 17;
		menuColor[4] = 0xFFFFFF;
		menuStyle[4] = 0;


		// The alternate labels and hints use the same slot pattern, taking loaded slots 4 to 7 and
		// 8 to 11.
		menuAltLabels[0] = loadedStrings[4];
		menuAltLabels[1] = "";
		menuAltLabels[2] = loadedStrings[5];
		menuAltLabels[3] = loadedStrings[6];
		menuAltLabels[4] = loadedStrings[7];

		menuHints[0] = loadedStrings[8];
		menuHints[1] = "";
		menuHints[2] = loadedStrings[9];
		menuHints[3] = loadedStrings[10];
		menuHints[4] = loadedStrings[11];

		titleLabels = new String[titleCount];
		titleX = new int[titleCount];
		titleY = new int[titleCount];
		titleAnchor = new int[titleCount];
		titleColor = new int[titleCount];
		titleStyle = new int[titleCount];

		// Title 0 is the only red entry; titles 1 to 4 step down by 13 pixels: y = 3, 16, 29, 42.
		titleLabels[0] = loadedStrings[12];
		titleX[0] = screenWidth / 2;
		titleY[0] = 10;
		titleAnchor[0] = 17;
		titleColor[0] = 0xFF0000;
		titleStyle[0] = 0;

		titleLabels[1] = loadedStrings[13];
		titleX[1] = screenWidth / 2;
		titleY[1] = 3;
		titleAnchor[1] = 17;
		titleColor[1] = 0xFFFFFF;
		titleStyle[1] = 4;

		titleLabels[2] = loadedStrings[14];
		titleX[2] = screenWidth / 2;
		titleY[2] = 16;
		titleAnchor[2] = 17;
		titleColor[2] = 0xFFFFFF;
		titleStyle[2] = 4;

		titleLabels[3] = loadedStrings[15];
		titleX[3] = screenWidth / 2;
		titleY[3] = 29;
		titleAnchor[3] = 17;
		titleColor[3] = 0xFFFFFF;
		titleStyle[3] = 4;

		titleLabels[4] = loadedStrings[16];
		titleX[4] = screenWidth / 2;
		titleY[4] = 42;
		titleAnchor[4] = 17;
		titleColor[4] = 0xFFFFFF;
		titleStyle[4] = 4;

		rowLabels = new String[rowCount];
		rowNames = new String[rowCount];
		rowAltNames = new String[rowCount];

		rowX = new int[rowCount];
		rowY = new int[rowCount];
		rowAnchor = new int[rowCount];
		rowColor = new int[rowCount];
		rowStyle = new int[rowCount];

		prizeScores = new int[5];
		enduroMinutes = new int[5];
		speedSeconds = new int[5];
		levelsReached = new int[5];
		enduroSeconds = new int[5];
		speedMillis = new int[5];

		rowLabels[0] = loadedStrings[17];
		rowX[0] = screenWidth / 2;
		rowY[0] = 5;
		rowAnchor[0] = 17;
		rowColor[0] = 0xFFFFFF;
		rowStyle[0] = 0;

		rowLabels[1] = loadedStrings[18];
		rowX[1] = screenWidth / 2;
		rowY[1] = 20;
		rowAnchor[1] = 17;
		rowColor[1] = 0xFFFFFF;
		rowStyle[1] = 0;

		// Each default name is padded with spaces to 12 characters, for example 6 letters plus 6
		// spaces in this one.
		rowLabels[2] = "Winnie      ";
		// Name rows are left-aligned at x 4 and step down by 10 pixels, from y 3 to 43.
		rowX[2] = 4;
		rowY[2] = 3;
		rowAnchor[2] = 20;
		rowColor[2] = 0xFFFFFF;
		rowStyle[2] = 3;

		rowLabels[3] = "Knothead    ";
		rowX[3] = 4;
		rowY[3] = 13;
		rowAnchor[3] = 20;
		rowColor[3] = 0xFFFFFF;
		rowStyle[3] = 3;

		rowLabels[4] = "Splinter    ";
		rowX[4] = 4;
		rowY[4] = 23;
		rowAnchor[4] = 20;
		rowColor[4] = 0xFFFFFF;
		rowStyle[4] = 3;

		rowLabels[5] = "Wally       ";
		rowX[5] = 4;
		rowY[5] = 33;
		rowAnchor[5] = 20;
		rowColor[5] = 0xFFFFFF;
		rowStyle[5] = 3;

		rowLabels[6] = "Ms Meany    ";
		rowX[6] = 4;
		rowY[6] = 43;
		rowAnchor[6] = 20;
		rowColor[6] = 0xFFFFFF;
		rowStyle[6] = 3;

		// The five score slots hold the score and level reached, the endurance minutes and
		// seconds, and the speed-run seconds and milliseconds.
		// The default arrays below repeat these values for restoreDefaults.
		prizeScores[0] = 10000;
		prizeScores[1] = 5000;
		prizeScores[2] = 2000;
		prizeScores[3] = 800;
		prizeScores[4] = 100;

		levelsReached[0] = 0;
		levelsReached[1] = 0;
		levelsReached[2] = 0;
		levelsReached[3] = 0;
		levelsReached[4] = 0;

		// rowNames and rowAltNames repeat the name rows for the other two tables. They differ from
		// rowLabels only in row 0, and all three use loaded slot 18 for row 1.
		rowNames[0] = loadedStrings[19];
		rowNames[1] = loadedStrings[18];
		rowNames[2] = "Winnie      ";
		rowNames[3] = "Knothead    ";
		rowNames[4] = "Splinter    ";
		rowNames[5] = "Wally       ";
		rowNames[6] = "Ms Meany    ";

		enduroMinutes[0] = 5;
		enduroMinutes[1] = 4;
		enduroMinutes[2] = 3;
		enduroMinutes[3] = 2;
		enduroMinutes[4] = 1;

		enduroSeconds[0] = 0;
		enduroSeconds[1] = 0;
		enduroSeconds[2] = 0;
		enduroSeconds[3] = 0;
		enduroSeconds[4] = 0;

		rowAltNames[0] = loadedStrings[20];
		rowAltNames[1] = loadedStrings[18];
		rowAltNames[2] = "Winnie      ";
		rowAltNames[3] = "Knothead    ";
		rowAltNames[4] = "Splinter    ";
		rowAltNames[5] = "Wally       ";
		rowAltNames[6] = "Ms Meany    ";

		// This table rises from slot 0 (2 up to 30), whereas prizeScores and enduroMinutes fall.
		speedSeconds[0] = 2;
		speedSeconds[1] = 5;
		speedSeconds[2] = 10;
		speedSeconds[3] = 15;
		speedSeconds[4] = 30;

		speedMillis[0] = 0;
		speedMillis[1] = 0;
		speedMillis[2] = 0;
		speedMillis[3] = 0;
		speedMillis[4] = 0;

		// playerNames keeps a separate copy of the default names; its rows 0 and 1 stay null, and
		// restoreDefaults reads only rows 2 to 6.
		playerNames = new String[rowCount];
		defaultPrizeScores = new int[5];
		defaultEnduroMinutes = new int[5];
		defaultLevelsReached = new int[5];
		defaultEnduroSeconds = new int[5];
		defaultSpeedSeconds = new int[5];
		defaultSpeedMillis = new int[5];

		playerNames[2] = "Winnie      ";
		playerNames[3] = "Knothead    ";
		playerNames[4] = "Splinter    ";
		playerNames[5] = "Wally       ";
		playerNames[6] = "Ms Meany    ";

		defaultPrizeScores[0] = 10000;
		defaultPrizeScores[1] = 5000;
		defaultPrizeScores[2] = 2000;
		defaultPrizeScores[3] = 800;
		defaultPrizeScores[4] = 100;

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

		tableNames = new String[3][5];
		tableColumns = new int[3];
		tableRows = new int[3];

		tableNames[0][0] = loadedStrings[21];
		tableNames[0][1] = loadedStrings[22];
		tableNames[0][2] = loadedStrings[23];
		tableNames[0][3] = loadedStrings[24];
		tableNames[0][4] = loadedStrings[25];

		tableColumns[0] = 3;
		tableRows[0] = 3;

		tableNames[1][0] = loadedStrings[26];
		tableNames[1][1] = loadedStrings[27];
		tableNames[1][2] = loadedStrings[28];
		tableNames[1][3] = loadedStrings[29];
		tableNames[1][4] = loadedStrings[30];

		tableColumns[1] = 3;
		tableRows[1] = 3;

		tableNames[2][0] = loadedStrings[31];
		tableNames[2][1] = loadedStrings[32];
		tableNames[2][2] = loadedStrings[33];
		tableNames[2][3] = loadedStrings[34];
		tableNames[2][4] = loadedStrings[35];

		tableColumns[2] = 3;
		tableRows[2] = 3;

		// The help text uses loaded slots 36 to 55 in order.
		helpLines = new String[helpLineCount];

		helpLines[0] = loadedStrings[36];
		helpLines[1] = loadedStrings[37];
		helpLines[2] = loadedStrings[38];
		helpLines[3] = loadedStrings[39];
		helpLines[4] = loadedStrings[40];
		helpLines[5] = loadedStrings[41];
		helpLines[6] = loadedStrings[42];
		helpLines[7] = loadedStrings[43];
		helpLines[8] = loadedStrings[44];
		helpLines[9] = loadedStrings[45];
		helpLines[10] = loadedStrings[46];
		helpLines[11] = loadedStrings[47];
		helpLines[12] = loadedStrings[48];
		helpLines[13] = loadedStrings[49];
		helpLines[14] = loadedStrings[50];
		helpLines[15] = loadedStrings[51];
		helpLines[16] = loadedStrings[52];
		helpLines[17] = loadedStrings[53];
		helpLines[18] = loadedStrings[54];
		helpLines[19] = loadedStrings[55];
	}

	/**
	 * buildTables must have run first, because this writes into the arrays it allocates. Unlike
	 * buildTables, it leaves the loaded headings in rows 0 and 1 alone and resets only the five
	 * slots.
	 */
	final void restoreDefaults() {

		for (int i = 0; i < 5; i++) {
			prizeScores[i] = defaultPrizeScores[i];
			levelsReached[i] = defaultLevelsReached[i];
			rowLabels[i + 2] = playerNames[i + 2];

			enduroMinutes[i] = defaultEnduroMinutes[i];
			enduroSeconds[i] = defaultEnduroSeconds[i];
			rowNames[i + 2] = playerNames[i + 2];

			speedSeconds[i] = defaultSpeedSeconds[i];
			speedMillis[i] = defaultSpeedMillis[i];
			rowAltNames[i + 2] = playerNames[i + 2];
		}
	}

	/**
	 * The read comes before the build because buildTables copies from loadedStrings; building
	 * first would use whatever strings an earlier load left behind.
	 */
	static final void loadLanguage(int i) {

		System.out.println("Loading from " + languageFiles[i]);
		readStrings("/lang/" + languageFiles[i]);

		buildTables();
	}

	static final void readStrings(String fileName) {
		DataInputStream inputStream = null;
		try {
			// The path begins with a slash, so getResourceAsStream resolves it from the class path
			// root.
			final InputStream is = new Language().getClass().getResourceAsStream(fileName);
			inputStream = new DataInputStream(is);

			// Each readUTF reads a two-byte length and then modified UTF-8 bytes. If the file ends
			// early or the resource is missing, the exception is swallowed, and the remaining
			// slots keep their earlier values, which are null on a first load.
			for (short i = 0; i < loadedStrings.length; i++) {
				loadedStrings[i] = inputStream.readUTF();
			}
			System.gc();

		} catch (Exception e2) {
		}
		// Closing sits in its own try so that it still runs after a failed read, and any error it
		// raises is ignored as well.
		try {
			inputStream.close();
		} catch (Exception e2) {
		}
	}
}
