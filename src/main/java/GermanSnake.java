/**
 * Fills the inherited SnakeLocale string fields with German text; Snake keeps this instance at
 * index 3 of its locales table, so a saved locale number of 3 makes LoadLocale copy these values.
 */
class GermanSnake extends SnakeLocale {
	public GermanSnake() {
		LocName="Deutsch";
		TITLE="Schlange";
		SCORE="Punkte";
		YSCORE="Ihre Leistung";
		PAUSE="PAUSE";
		PAUSE_CMD="Pause";
		RESUME="Forsetzen";
		MENU="Menu";
		LEVEL="Ebene";
		WALL="Wände";
		OK="OK";
		CANCEL="Abbrechen";
		BACK="Zurück";
		YES="Ja";
		NO="Nein";
		M_CONT="Weiterspielen";
		M_LSCORE="Letzte Leistung";
		M_NEW="Neues Spiel";
		M_OPT="Einstellungen";
		M_HS="Rekorde";
		M_EXIT="Ende";
		HS_CLEAR="Reinigen";
		HS_CLRC="Wollen Sie sicher Rekordeliste reinigen?";
		HS_CLROK="Rekordeliste wird gereinigt";
		HS_LEVEL="Ebene";
		HS_WALLS="Wände:";
		HS_ON="ja";
		HS_OFF="nein";
		NOHS="Keine Rekorde bisher.";
		LANG="Sprache";
	}
}
