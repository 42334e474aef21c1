/**
 * Fills the inherited SnakeLocale string fields with Russian text; Snake keeps this instance at
 * index 2 of its locales table, so a saved locale number of 2 makes LoadLocale copy these values
 * onto the MIDlet.
 */
class RussianSnake extends SnakeLocale {
	public RussianSnake() {
		LocName="Русский";
		TITLE="Змея";
		SCORE="Результат";
		YSCORE="Ваш результат";
		PAUSE="Пауза";
		PAUSE_CMD="Пауза";
		RESUME="Возобновить";
		MENU="Меню";
		LEVEL="Уровень сложности";
		WALL="Стены";
		OK="OK";
		CANCEL="Отмена";
		BACK="Вернуться";
		YES="Да";
		NO="Нет";
		M_CONT="Продолжить";
		M_LSCORE="Последний результат";
		M_NEW="Новая игра";
		M_OPT="Настройки";
		M_HS="Лучший результат";
		M_EXIT="Выйти";
		HS_CLEAR="Ясный";
		HS_CLRC="Вы уверены, что хотите очистить список лучших результатов?";
		HS_CLROK="Список лучших результатов очищен";
		HS_LEVEL="уровень";
		HS_WALLS="ст.";
		HS_ON="вкл";
		HS_OFF="выкл";
		NOHS="Сохранённых результатов ещё нет.";
		LANG="Язык";
	}
}
