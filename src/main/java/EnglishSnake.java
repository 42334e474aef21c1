/**
 * Fills every user-visible string field inherited from SnakeLocale with English text; Snake keeps
 * this instance at index 0 of its locales table, the language used when saved settings cannot be
 * read.
 */
class EnglishSnake extends SnakeLocale {
	public EnglishSnake() {
		LocName="English";
		TITLE="Snake";
		SCORE="Score";
		YSCORE="Your score";
		PAUSE="PAUSE";
		PAUSE_CMD="Pause";
		RESUME="Resume";
		MENU="Menu";
		LEVEL="Difficulty level";
		WALL="Walls";
		OK="OK";
		CANCEL="Cancel";
		BACK="Back";
		YES="Yes";
		NO="No";
		M_CONT="Continue";
		M_LSCORE="Last score";
		M_NEW="New game";
		M_OPT="Options";
		M_HS="Highest scores";
		M_EXIT="Exit";
		HS_CLEAR="Clear";
		HS_CLRC="Are you sure to clear high scores?";
		HS_CLROK="High scores cleared";
		HS_LEVEL="level";
		HS_WALLS="walls";
		HS_ON="on";
		HS_OFF="off";
		NOHS="No high scores yet.";
		LANG="Language";
	}
}
