/**
 * Fills the inherited SnakeLocale string fields with Polish text; Snake keeps this instance at
 * index 1 of its locales table, so a saved locale number of 1 makes LoadLocale copy these values.
 */
class PolishSnake extends SnakeLocale {
	public PolishSnake() {
		LocName="Polski";
		TITLE="Wąż";
		SCORE="Wynik";
		YSCORE="Twój wynik";
		PAUSE="PAUZA";
		PAUSE_CMD="Pauza";
		RESUME="Wznów";
		MENU="Menu";
		LEVEL="Poziom trudności";
		WALL="Ściany";
		OK="OK";
		CANCEL="Anuluj";
		BACK="Wróć";
		YES="Tak";
		NO="Nie";
		M_CONT="Kontynuuj";
		M_LSCORE="Ostatni wynik";
		M_NEW="Nowa gra";
		M_OPT="Opcje";
		M_HS="Najlepsze wyniki";
		M_EXIT="Wyjście";
		HS_CLEAR="Wyczyść";
		HS_CLRC="Czy na pewno wyczyścić najlepsze wyniki?";
		HS_CLROK="Wyczyszczono listę najlepszych wyników";
		HS_LEVEL="poziom";
		HS_WALLS="ściany";
		HS_ON="wł.";
		HS_OFF="wył.";
		NOHS="Brak zapisanych wyników.";
		LANG="Język";
	}
}
