/*
 * Acceptance tests drive the Snake MIDlet through its menu, options, high-score screen and game
 * canvas, and check list rows, titles, soft-key labels and game fields after each step. The
 * helpers build on each other: await and shown poll for a screen, the press methods and choose
 * send commands the way the host does, and play and resume bring a new or continued game to its
 * first movable tick. Every test relies on start having set m. Head positions are traced by hand
 * from (5,5), so resume must cancel the timer before any tick.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.impl.ui.DisplayableImplUI;
import org.microemu.device.ui.CommandUI;

/**
 * Runs the real MIDlet in MicroEmulator's Headless host, each test on a fresh record store, and
 * drives it as the host does on key presses. The game's own timer is cancelled once the canvas is
 * shown, and the test ticks it by hand.
 */
public class SnakeTest {
	/**
	 * Set again by start before each test; the restart test swaps in the new instance.
	 */
	Snake m;

	@Before
	public void start() throws Exception {
		// Forget the last test's MIDlet, so that the host does not destroy it into the new store.
		MIDletBridge.clear();
		// The cast on the next line needs the MIDlet loaded by the same class loader as this test,
		// or it would throw ClassCastException.
		Headless.main(new String[] {"--quiet", "--appclassloader", "system", "Snake"});
		m = (Snake) MIDletBridge.getCurrentMIDlet();
	}

	/**
	 * Polls every 25 ms, at most 400 times (about ten seconds), then fails unless the condition
	 * finally holds, so tests wait for screen changes instead of asserting at once.
	 */
	static void await(BooleanSupplier c) throws InterruptedException {
		for (int i = 0; i < 400 && !c.getAsBoolean(); i++)
			Thread.sleep(25);
		assertTrue(c.getAsBoolean());
	}

	<T> T shown(Class<T> type) throws InterruptedException {
		// A wrong screen fails in await rather than in the cast below.
		await(() -> type.isInstance(m.d.getCurrent()));
		return type.cast(m.d.getCurrent());
	}

	DisplayAccess host() {
		return MIDletBridge.getMIDletAccess(m).getDisplayAccess();
	}

	/** A soft key or select press on the screen shown. */
	void press(Command c) {
		// Sends the command with the current screen as its source, the same call the host makes on
		// a key press.
		host().commandAction(c, m.d.getCurrent());
	}

	java.util.List<Command> shownCommands() {
		java.util.List<Command> commands = new ArrayList<Command>();
		// Reads the commands from the host's UI for the current screen, so the list holds what the
		// user sees as soft keys.
		for (Object c : ((DisplayableImplUI) host().getCurrentUI()).getCommandsUI())
			commands.add(((CommandUI) c).getCommand());
		return commands;
	}

	java.util.List<String> commands() {
		java.util.List<String> labels = new ArrayList<String>();
		for (Command c : shownCommands())
			labels.add(c.getLabel());
		// Sorted so that assertions do not depend on the order the host lists them in.
		Collections.sort(labels);
		return labels;
	}

	/** Presses the soft key with this label on the screen shown. */
	void press(String label) {
		for (Command c : shownCommands())
			if (c.getLabel().equals(label)) {
				press(c);
				return;
			}
		// The message lists the labels that were there, to show which screen was up.
		throw new AssertionError("no command " + label + " in " + commands());
	}

	static java.util.List<String> rows(List l) {
		java.util.List<String> rows = new ArrayList<String>();
		for (int i = 0; i < l.size(); i++)
			rows.add(l.getString(i));
		return rows;
	}

	void choose(String row) throws InterruptedException {
		SnakeMenu l = shown(SnakeMenu.class);
		// Selects the row by its text, then sends the select command as a select-key press would.
		l.setSelectedIndex(rows(l).indexOf(row), true);
		press(List.SELECT_COMMAND);
	}

	/** Waits for the canvas, takes over its timer and ticks through the countdown. */
	SnakeCanvas resume() throws InterruptedException {
		SnakeCanvas s = m.s;
		await(() -> m.d.getCurrent() == s);
		s.timer.cancel();
		// The head must not move while pauza is negative, as newGameMovesAndTurns checks after
		// play.
		while (s.pauza < 0)
			s.timerEvent();
		return s;
	}

	SnakeCanvas play() throws InterruptedException {
		choose(m.M_NEW);
		return resume();
	}

	static void tick(SnakeCanvas s, int n) {
		for (int i = 0; i < n; i++)
			s.timerEvent();
	}

	/** From (5,5) to the first apple at (10,10). */
	static void eatFirstApple(SnakeCanvas s) {
		// Five ticks take the head right from x 5 to 10; after '8', five more take y from 5 to 10.
		tick(s, 5);
		s.keyPressed('8');
		tick(s, 5);
	}

	/** A game that ended with this score, its alert dismissed. */
	void finish(int score) throws InterruptedException {
		m.snakeFinished(score);
		press(Alert.DISMISS_COMMAND);
		shown(SnakeMenu.class);
	}

	SnakeMenu.OptionsScreen options() throws InterruptedException {
		press(m.s.cmdMenu);
		choose(m.M_OPT);
		return shown(SnakeMenu.OptionsScreen.class);
	}

	String highScores() throws InterruptedException {
		choose(m.M_HS);
		// The high-score text is the screen's first item.
		return ((StringItem) shown(SnakeMenu.HighScores.class).get(0)).getText();
	}

	@Test
	public void startShowsTheMenu() throws Exception {
		SnakeMenu l = shown(SnakeMenu.class);
		assertEquals("Snake", l.getTitle());
		assertEquals(Arrays.asList("New game", "Options", "Highest scores", "Exit"), rows(l));
		assertEquals(Arrays.asList("Exit"), commands());
	}

	@Test
	public void newGameMovesAndTurns() throws Exception {
		SnakeCanvas s = play();
		assertEquals(Arrays.asList("Menu", "Pause"), commands());
		assertEquals(5, s.xtab[0]);	// the countdown did not move it
		s.timerEvent();
		assertEquals(6, s.xtab[0]);
		s.keyPressed(SnakeCanvas.KEY_DOWN);
		s.timerEvent();
		assertEquals(6, s.xtab[0]);
		assertEquals(6, s.ytab[0]);
		// The head is moving down, so this key is ignored and y goes on from 6 to 7.
		s.keyPressed(SnakeCanvas.KEY_UP);	// a reversal
		s.timerEvent();
		assertEquals(7, s.ytab[0]);
	}

	@Test
	public void appleGrowsTheSnakeAndScores() throws Exception {
		SnakeCanvas s = play();
		eatFirstApple(s);
		assertEquals(7, s.d);
		assertEquals(8, s.wynik);	// level 4 with walls
		// The new apple at (s.x, s.y) must not land on any of the d body cells.
		for (int i = 0; i < s.d; i++)
			assertFalse(s.xtab[i] == s.x && s.ytab[i] == s.y);
	}

	@Test
	public void wallEndsTheGame() throws Exception {
		SnakeCanvas s = play();
		eatFirstApple(s);
		// Seven ticks take y from 10 to 17, and the eighth runs into the wall.
		tick(s, 8);	// down to row 17, then into the wall
		assertEquals("Your score: " + s.wynik, shown(Alert.class).getString());
		assertTrue(s.wynik >= 8);
		press(Alert.DISMISS_COMMAND);
		SnakeMenu l = shown(SnakeMenu.class);
		assertEquals(Arrays.asList("Last score", "New game", "Options", "Highest scores", "Exit"), rows(l));
		// Index 1 is New game, just under the added Last score row.
		assertEquals(1, l.getSelectedIndex());
		choose("Last score");
		assertEquals("Your score: " + s.wynik, shown(Alert.class).getString());
	}

	@Test
	public void pauseResumeMenuAndContinue() throws Exception {
		SnakeCanvas s = play();
		press(s.cmdPause);
		assertEquals(Arrays.asList("Menu", "Resume"), commands());
		// While paused, a tick leaves the head at x 5.
		s.timerEvent();
		assertEquals(5, s.xtab[0]);
		press(s.cmdResume);
		s.timerEvent();
		assertEquals(6, s.xtab[0]);
		press(s.cmdMenu);
		SnakeMenu l = shown(SnakeMenu.class);
		assertEquals(Arrays.asList("Continue", "New game", "Options", "Highest scores", "Exit"), rows(l));
		// Resume is the only soft key on the menu during a game.
		assertEquals(Arrays.asList("Resume"), commands());
		choose("Continue");
		// resume is called on each return to the canvas so its countdown is ticked through before
		// the head is checked.
		assertEquals(s, resume());
		s.timerEvent();
		assertEquals(7, s.xtab[0]);
		press(s.cmdMenu);
		press(shown(SnakeMenu.class).cmdResume);
		assertEquals(s, resume());
	}

	@Test
	public void optionsApplyToTheNextGame() throws Exception {
		play();
		SnakeMenu.OptionsScreen o = options();
		o.g.setValue(2);
		// Cancel keeps the old level and the paused game, which still shows as Continue.
		press(o.cmdBack);	// Cancel
		assertEquals(Arrays.asList("Continue", "New game", "Options", "Highest scores", "Exit"), rows(shown(SnakeMenu.class)));
		assertEquals(4, m.level);
		o = options();
		o.g.setValue(7);
		// Clearing index 0 turns walls off, as the score check below confirms.
		o.cg.setSelectedIndex(0, false);
		press(o.cmdOK);
		SnakeMenu l = shown(SnakeMenu.class);
		// OK with new options drops the Continue row, so the next play starts a fresh game.
		assertEquals(Arrays.asList("New game", "Options", "Highest scores", "Exit"), rows(l));
		assertEquals(Arrays.asList("Exit"), commands());
		SnakeCanvas s = play();
		// Level 7 gives this interval.
		assertEquals(114, s.interval);
		eatFirstApple(s);
		assertEquals(8, s.wynik);	// 1 + level, no walls
	}

	@Test
	public void languageRelabelsMenuAndGame() throws Exception {
		SnakeCanvas s = play();
		SnakeMenu.OptionsScreen o = options();
		o.lang.setSelectedIndex(2, true);
		press(o.cmdOK);
		SnakeMenu l = shown(SnakeMenu.class);
		assertEquals("Змея", l.getTitle());
		assertEquals(Arrays.asList("Продолжить", "Новая игра", "Настройки", "Лучший результат", "Выйти"), rows(l));
		// The options row stays selected in the relabelled menu.
		assertEquals(2, l.getSelectedIndex());
		choose("Продолжить");
		resume();
		assertEquals(Arrays.asList("Возобновить", "Меню"), commands());
		press(s.cmdResume);
		assertEquals(Arrays.asList("Меню", "Пауза"), commands());
	}

	@Test
	public void highScoresListTheFinishedGames() throws Exception {
		assertEquals("\nNo high scores yet.", highScores());
		press("Back");
		shown(SnakeMenu.class);
		finish(20);
		// The first score was made at the default level 4 with walls on.
		m.level = 6;
		m.wall = false;
		finish(30);
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.MARCH, 5, 7, 4);
		// The dates are set by hand, so the expected text does not depend on the clock.
		m.hsdates[0] = c.getTime();
		c.set(2026, Calendar.OCTOBER, 12, 15, 30);
		m.hsdates[1] = c.getTime();
		// The list is ordered by score, so the later 30 is first.
		assertEquals("\n1. 30, level 6, walls off, 5.03.2026, 7:04\n2. 20, level 4, walls on, 12.10.2026, 15:30", highScores());
	}

	@Test
	public void clearAsksFirst() throws Exception {
		finish(30);
		String list = highScores();
		SnakeMenu.HighScores h = shown(SnakeMenu.HighScores.class);
		press("Clear");
		assertEquals("Are you sure to clear high scores?", shown(Alert.class).getString());
		// No returns to the unchanged list.
		press(h.cmdNo);
		assertEquals(list, ((StringItem) shown(SnakeMenu.HighScores.class).get(0)).getText());
		press("Clear");
		shown(Alert.class);
		press(h.cmdYes);
		assertEquals("High scores cleared", shown(Alert.class).getString());
		press(Alert.DISMISS_COMMAND);
		assertEquals("\nNo high scores yet.", ((StringItem) shown(SnakeMenu.HighScores.class).get(0)).getText());
	}

	@Test
	public void exitSavesAndTheNextStartRestores() throws Exception {
		finish(42);
		play();
		SnakeMenu.OptionsScreen o = options();
		o.g.setValue(6);
		o.cg.setSelectedIndex(0, false);
		// Index 3 gives the labels checked after the restart.
		o.lang.setSelectedIndex(3, true);
		press(o.cmdOK);
		SnakeCanvas s = play();
		eatFirstApple(s);
		press(s.cmdMenu);
		choose("Ende");
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);	// the host starts it again
		// The old instance is kept to compare its saved date and game with the restored ones.
		Snake before = m;
		m = (Snake) MIDletBridge.getCurrentMIDlet();
		assertFalse(before == m);
		assertEquals(6, m.level);
		assertFalse(m.wall);
		assertEquals(42, m.hscores[0]);
		assertEquals(before.hsdates[0], m.hsdates[0]);
		assertEquals(Arrays.asList("Weiterspielen", "Neues Spiel", "Einstellungen", "Rekorde", "Ende"), rows(shown(SnakeMenu.class)));
		choose("Weiterspielen");
		SnakeCanvas r = resume();
		// 1 + level 6, with walls off.
		assertEquals(7, r.wynik);
		assertEquals(s.d, r.d);
		assertArrayEquals(s.xtab, r.xtab);
		assertArrayEquals(s.ytab, r.ytab);
		assertArrayEquals(new int[] {s.x, s.y}, new int[] {r.x, r.y});
	}

	/** Walls off: the head wraps at the edge, and running into itself across it ends the game. */
	@Test
	public void wrapAndSelfCollision() throws Exception {
		m.wall = false;
		SnakeCanvas s = play();
		// Nineteen ticks take x from 5 to 24.
		tick(s, 19);	// to (24,5)
		s.keyPressed('8');
		s.timerEvent();
		s.keyPressed('6');
		s.timerEvent();
		// Moving right from x 24 wraps to 0 on row 6.
		assertEquals(0, s.xtab[0]);
		assertEquals(6, s.ytab[0]);
		s.keyPressed('2');
		s.timerEvent();
		s.keyPressed('4');	// back into (24,5)
		s.timerEvent();
		// No apple was eaten, so the score is still 0.
		assertEquals("Your score: 0", shown(Alert.class).getString());
	}

	@Test
	public void cornerAndRotationKeys() throws Exception {
		m.wall = false;
		SnakeCanvas s = play();
		// Each row starts from the previous row's direction, so the same key can give different
		// turns: '3' gives kPrawo after kDol but kGora after kPrawo.
		int[][] turns = {
			{'1', SnakeCanvas.kGora}, {'7', SnakeCanvas.kLewo}, {'9', SnakeCanvas.kDol}, {'3', SnakeCanvas.kPrawo},
			{'3', SnakeCanvas.kGora}, {'9', SnakeCanvas.kPrawo}, {'7', SnakeCanvas.kDol}, {'1', SnakeCanvas.kLewo},
			{'#', SnakeCanvas.kGora}, {'*', SnakeCanvas.kLewo}};
		for (int[] t : turns) {
			s.keyPressed(t[0]);
			tick(s, 2);	// runs of two cells never meet the body
			assertEquals((char) t[0] + " turns", t[1], s.kier);
		}
	}

	@Test
	public void highScoreInsertion() {
		m.level = 1;
		for (int score = 50; score > 0; score -= 10)
			m.snakeFinished(score);
		m.level = 2;
		m.snakeFinished(30);	// a tie goes below the older 30, and the 10 drops out
		m.snakeFinished(5);	// a sixth score below all five
		// After the tie, the older 30 stays at index 2 and the new one is at index 3, and 5 is not
		// kept.
		assertEquals("[50, 40, 30, 30, 20]", Arrays.toString(m.hscores));
		// Index 3 holds level 2, the new 30.
		assertEquals("[1, 1, 1, 2, 1]", Arrays.toString(m.hslevels));
	}
}
