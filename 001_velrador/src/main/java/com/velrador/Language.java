package com.velrador;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Static text and layout tables for the menus, titles, rows, score tables and results. They are
 * filled from the loaded language strings.
 */
public final class Language {

	static int languageIndex;

	static int languageCount = 5;
	static String[] menuLabels;
	static int[] menuX;
	static int[] menuY;
	static int[] menuSize;
	static int[] menuColor;
	static int[] menuAnchor;
	static String[] menuAltLabels;
	static String[] menuHints;

	static int titleCount = 5;
	static String[] titleLabels;
	static int[] titleX;
	static int[] titleY;
	static int[] titleSize;
	static int[] titleColor;
	static int[] titleStyle;

	static int rowCount = 7;
	static String[] rowLabels;
	static String[] rowNames;
	static String[] rowAltNames;
	static int[] rowX;
	static int[] rowY;
	static int[] rowSize;
	static int[] rowColor;
	static int[] rowStyle;
	static int[] prizeScores;
	static int[] bonusCounts;
	static int[] bonusTimes;
	static int[] hitTotals;
	static int[] missTotals;
	static int[] bestTimes;
	static String[] playerNames;
	static int[] defaultPrizeScores;
	static int[] defaultBonusCounts;
	static int[] defaultHitTotals;
	static int[] defaultMissTotals;
	static int[] defaultBonusTimes;
	static int[] defaultBestTimes;

	static String[][] tableNames;
	static int[] tableColumns;
	static int[] tableRows;

	static int resultLimit = 20;
	static String[] resultLabels;

	/**
	 * 16 * 5 + 12 = 92 slots. readStrings reads exactly this many strings, though buildTables uses
	 * only indices 0 to 55.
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

		// Indexed by the argument to loadLanguage, 0 to 4.
		languageFiles = new String[]{
			"en_utf.txt",
			"fr_utf.txt",
			"it_utf.txt",
			"de_utf.txt",
			"es_utf.txt",};
	}

	public Language() {
	}

	/**
	 * width is stored in languageIndex, and buildTables halves it for the centred x positions.
	 * With width 96, x is 48. It must be set before buildTables runs.
	 */
	public Language(GameCanvas parent, int width, int height) {
		languageIndex = width;
	}

	/**
	 * Copies from loadedStrings, so it must run after readStrings. Running it again replaces every
	 * table, including scores, with the built-in values.
	 */
	static final void buildTables() {

		menuLabels = new String[languageCount];
		menuAltLabels = new String[languageCount];
		menuHints = new String[languageCount];

		menuX = new int[languageCount];
		menuY = new int[languageCount];
		menuSize = new int[languageCount];
		menuColor = new int[languageCount];
		menuAnchor = new int[languageCount];

		menuLabels[0] = loadedStrings[0];
		menuX[0] = languageIndex / 2;
		menuY[0] = -20;
		menuSize[0] = 17;
		menuColor[0] = 0xFFFFFF;
		menuAnchor[0] = 0 | 4;

		menuLabels[1] = "";
		menuX[1] = languageIndex / 2;
		menuY[1] = 40;
		menuSize[1] = 17;
		menuColor[1] = 0xFFFFFF;
		menuAnchor[1] = 0 | 0;

		menuLabels[2] = loadedStrings[1];
		menuX[2] = languageIndex / 2;
		menuY[2] = 4;
		menuSize[2] = 17;
		menuColor[2] = 0xFFFFFF;
		menuAnchor[2] = 0 | 0;

		menuLabels[3] = loadedStrings[2];
		menuX[3] = languageIndex / 2;
		menuY[3] = 4 + 17;
		menuSize[3] = 17;
		menuColor[3] = 0xFFFFFF;
		menuAnchor[3] = 0 | 0;

		menuLabels[4] = loadedStrings[3];
		menuX[4] = languageIndex / 2;
		menuY[4] = 4 + 34;
		menuSize[4] = 17;
		menuColor[4] = 0xFFFFFF;
		menuAnchor[4] = 0 | 0;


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
		titleSize = new int[titleCount];
		titleColor = new int[titleCount];
		titleStyle = new int[titleCount];

		titleLabels[0] = loadedStrings[12];
		titleX[0] = languageIndex / 2;
		titleY[0] = 10;
		titleSize[0] = 17;
		titleColor[0] = 0xFF0000;
		titleStyle[0] = 0 | 0;

		titleLabels[1] = loadedStrings[13];
		titleX[1] = languageIndex / 2;
		titleY[1] = 3;
		titleSize[1] = 17;
		titleColor[1] = 0xFFFFFF;
		titleStyle[1] = 0 | 4;

		titleLabels[2] = loadedStrings[14];
		titleX[2] = languageIndex / 2;
		titleY[2] = 16;
		titleSize[2] = 17;
		titleColor[2] = 0xFFFFFF;
		titleStyle[2] = 0 | 4;

		titleLabels[3] = loadedStrings[15];
		titleX[3] = languageIndex / 2;
		titleY[3] = 29;
		titleSize[3] = 17;
		titleColor[3] = 0xFFFFFF;
		titleStyle[3] = 0 | 4;

		titleLabels[4] = loadedStrings[16];
		titleX[4] = languageIndex / 2;
		titleY[4] = 42;
		titleSize[4] = 17;
		titleColor[4] = 0xFFFFFF;
		titleStyle[4] = 0 | 4;

		rowLabels = new String[rowCount];
		rowNames = new String[rowCount];
		rowAltNames = new String[rowCount];

		rowX = new int[rowCount];
		rowY = new int[rowCount];
		rowSize = new int[rowCount];
		rowColor = new int[rowCount];
		rowStyle = new int[rowCount];

		prizeScores = new int[5];
		bonusCounts = new int[5];
		bonusTimes = new int[5];
		hitTotals = new int[5];
		missTotals = new int[5];
		bestTimes = new int[5];

		rowLabels[0] = loadedStrings[17];
		rowX[0] = languageIndex / 2;
		rowY[0] = 5;
		rowSize[0] = 17;
		rowColor[0] = 0xFFFFFF;
		rowStyle[0] = 0 | 0;

		rowLabels[1] = loadedStrings[18];
		rowX[1] = languageIndex / 2;
		rowY[1] = 20;
		rowSize[1] = 17;
		rowColor[1] = 0xFFFFFF;
		rowStyle[1] = 0 | 0;

		// Player names are padded to 12 characters to keep the score columns aligned.
		rowLabels[2] = "Winnie      ";
		rowX[2] = 4;
		rowY[2] = 3;
		rowSize[2] = 20;
		rowColor[2] = 0xFFFFFF;
		rowStyle[2] = 0 | 3;

		rowLabels[3] = "Knothead    ";
		rowX[3] = 4;
		rowY[3] = 13;
		rowSize[3] = 20;
		rowColor[3] = 0xFFFFFF;
		rowStyle[3] = 0 | 3;

		rowLabels[4] = "Splinter    ";
		rowX[4] = 4;
		rowY[4] = 23;
		rowSize[4] = 20;
		rowColor[4] = 0xFFFFFF;
		rowStyle[4] = 0 | 3;

		rowLabels[5] = "Wally       ";
		rowX[5] = 4;
		rowY[5] = 33;
		rowSize[5] = 20;
		rowColor[5] = 0xFFFFFF;
		rowStyle[5] = 0 | 3;

		rowLabels[6] = "Ms Meany    ";
		rowX[6] = 4;
		rowY[6] = 43;
		rowSize[6] = 20;
		rowColor[6] = 0xFFFFFF;
		rowStyle[6] = 0 | 3;

		// The five score slots hold prize, bonus count, bonus time, hits, misses and best time.
		// The default arrays below repeat these values for restoreDefaults.
		prizeScores[0] = 10000;
		prizeScores[1] = 5000;
		prizeScores[2] = 2000;
		prizeScores[3] = 800;
		prizeScores[4] = 100;

		hitTotals[0] = 0;
		hitTotals[1] = 0;
		hitTotals[2] = 0;
		hitTotals[3] = 0;
		hitTotals[4] = 0;

		rowNames[0] = loadedStrings[19];
		rowNames[1] = loadedStrings[18];
		rowNames[2] = "Winnie      ";
		rowNames[3] = "Knothead    ";
		rowNames[4] = "Splinter    ";
		rowNames[5] = "Wally       ";
		rowNames[6] = "Ms Meany    ";

		bonusCounts[0] = 5;
		bonusCounts[1] = 4;
		bonusCounts[2] = 3;
		bonusCounts[3] = 2;
		bonusCounts[4] = 1;

		missTotals[0] = 0;
		missTotals[1] = 0;
		missTotals[2] = 0;
		missTotals[3] = 0;
		missTotals[4] = 0;

		rowAltNames[0] = loadedStrings[20];
		rowAltNames[1] = loadedStrings[18];
		rowAltNames[2] = "Winnie      ";
		rowAltNames[3] = "Knothead    ";
		rowAltNames[4] = "Splinter    ";
		rowAltNames[5] = "Wally       ";
		rowAltNames[6] = "Ms Meany    ";

		bonusTimes[0] = 2;
		bonusTimes[1] = 5;
		bonusTimes[2] = 10;
		bonusTimes[3] = 15;
		bonusTimes[4] = 30;

		bestTimes[0] = 0;
		bestTimes[1] = 0;
		bestTimes[2] = 0;
		bestTimes[3] = 0;
		bestTimes[4] = 0;

		// Only entries 2 to 6 are set. Entries 0 and 1 stay null and are never read by
		// restoreDefaults.
		playerNames = new String[rowCount];
		defaultPrizeScores = new int[5];
		defaultBonusCounts = new int[5];
		defaultHitTotals = new int[5];
		defaultMissTotals = new int[5];
		defaultBonusTimes = new int[5];
		defaultBestTimes = new int[5];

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

		defaultHitTotals[0] = 0;
		defaultHitTotals[1] = 0;
		defaultHitTotals[2] = 0;
		defaultHitTotals[3] = 0;
		defaultHitTotals[4] = 0;

		defaultBonusCounts[0] = 5;
		defaultBonusCounts[1] = 4;
		defaultBonusCounts[2] = 3;
		defaultBonusCounts[3] = 2;
		defaultBonusCounts[4] = 1;

		defaultMissTotals[0] = 0;
		defaultMissTotals[1] = 0;
		defaultMissTotals[2] = 0;
		defaultMissTotals[3] = 0;
		defaultMissTotals[4] = 0;

		defaultBonusTimes[0] = 2;
		defaultBonusTimes[1] = 5;
		defaultBonusTimes[2] = 10;
		defaultBonusTimes[3] = 15;
		defaultBonusTimes[4] = 30;

		defaultBestTimes[0] = 0;
		defaultBestTimes[1] = 0;
		defaultBestTimes[2] = 0;
		defaultBestTimes[3] = 0;
		defaultBestTimes[4] = 0;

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

		resultLabels = new String[resultLimit];

		resultLabels[0] = loadedStrings[36];
		resultLabels[1] = loadedStrings[37];
		resultLabels[2] = loadedStrings[38];
		resultLabels[3] = loadedStrings[39];
		resultLabels[4] = loadedStrings[40];
		resultLabels[5] = loadedStrings[41];
		resultLabels[6] = loadedStrings[42];
		resultLabels[7] = loadedStrings[43];
		resultLabels[8] = loadedStrings[44];
		resultLabels[9] = loadedStrings[45];
		resultLabels[10] = loadedStrings[46];
		resultLabels[11] = loadedStrings[47];
		resultLabels[12] = loadedStrings[48];
		resultLabels[13] = loadedStrings[49];
		resultLabels[14] = loadedStrings[50];
		resultLabels[15] = loadedStrings[51];
		resultLabels[16] = loadedStrings[52];
		resultLabels[17] = loadedStrings[53];
		resultLabels[18] = loadedStrings[54];
		resultLabels[19] = loadedStrings[55];
	}

	/**
	 * Resets the five score slots and the names in rows 2 to 6. Rows 0 and 1 keep their language
	 * text.
	 */
	final void restoreDefaults() {

		for (int i = 0; i < 5; i++) {
			prizeScores[i] = defaultPrizeScores[i];
			hitTotals[i] = defaultHitTotals[i];
			rowLabels[i + 2] = playerNames[i + 2];

			bonusCounts[i] = defaultBonusCounts[i];
			missTotals[i] = defaultMissTotals[i];
			rowNames[i + 2] = playerNames[i + 2];

			bonusTimes[i] = defaultBonusTimes[i];
			bestTimes[i] = defaultBestTimes[i];
			rowAltNames[i + 2] = playerNames[i + 2];
		}
	}

	/**
	 * Read first, then build, because the tables are copied from loadedStrings.
	 */
	static final void loadLanguage(int i) {

		System.out.println("Loading from " + languageFiles[i]);
		readStrings("/lang/" + languageFiles[i]);

		buildTables();
	}

	/**
	 * Each readUTF takes a 2-byte length then modified UTF-8. If the file is short or missing, the
	 * exception is swallowed, and the remaining slots keep their previous values or null.
	 */
	static final void readStrings(String fileName) {
		DataInputStream inputStream = null;
		try {
			final InputStream is = new Language().getClass().getResourceAsStream(fileName);
			inputStream = new DataInputStream(is);

			for (short i = 0; i < loadedStrings.length; i++) {
				loadedStrings[i] = inputStream.readUTF();
			}
			System.gc();

		} catch (Exception e2) {
		}
		try {
			inputStream.close();
		} catch (Exception e2) {
		}
	}
}
