/*
 * Runs one game of snake on a 25 by 18 cell board. A Timer calls timerEvent every interval
 * milliseconds to apply one queued turn, shift the body arrays xtab/ytab, test for wall or self
 * collision and place a new apple once one is eaten. paint redraws the board from the same fields.
 * keyPressed and commandAction feed the kierQ ring buffer and the pauza counter that timerEvent
 * reads. A game starts fresh from the four-argument constructor or from a stream written by
 * saveState, whose field order the stream constructor must mirror.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

class SnakeCanvas extends Canvas implements CommandListener
{
    Command cmdPause;
    Command cmdMenu;
    Command cmdResume;
    /**
     * Ring buffer of pending turns: keyPressed writes at kierE and timerEvent reads at kierS, both
     * wrapping modulo KIER_Q_SIZE; equal indices mean it is empty.
     */
    int[] kierQ;	// kierunki
    int kierS, kierE;	// start & end
    static final int KIER_Q_SIZE = 8;	// rozmiar
    /**
     * Direction codes run clockwise on screen, because y grows downward: left, up, right, down.
     */
    static final int kLewo = 0, kGora = 1, kPrawo = 2, kDol = 3;
    static final int KEY_UP = -1, KEY_DOWN = -2, KEY_LEFT = -3, KEY_RIGHT = -4;
    int frameoffx, frameoffy, framewidth, frameheight, blockw, blockh, textoffy;    
    /**
     * xtab/ytab hold body cells with index 0 as the head and d as the count in use, and unused
     * slots hold -100; x and y hold the apple cell.
     */
    int kier, d, x, y, xtab[], ytab[];
    Timer timer;
    Snake m;
    int wynik;            // wynik
    /**
     * Points added to wynik for each apple eaten.
     */
    int wm;
    int applecolor;
    /**
     * Zero lets timerEvent move the snake.
     */
    public int pauza;    // ujemna: liczba wywolan timera do konca pauzy
                             // 1: pauza bez limitu
    final int interval;
    /**
     * Set when the game ends, so a later showNotify reports the end again instead of starting a
     * countdown.
     */
    boolean konczymy;
    /**
     * Cleared by the constructors and sizeChanged, so the next paint recomputes the layout.
     */
    boolean screenPrepared;
    boolean wall;        // czy tryb ze scianami

    /**
     * Fits square cells into the grid, leaving 3 pixels for the frame and a text row below it. For
     * 176x208 with a 16-pixel font: blockw = 173/25 = 6, blockh = 187/18 = 10, both become 6, the
     * frame is 153x111, frameoffx = 11, frameoffy = 39 clamped to 11, and textoffy = 325/2 = 162,
     * between the frame bottom (122) and the screen bottom.
     */
    private void prepareScreen(int width, int height, int fontheight)
    {
        blockw = (width-3) / 25;
        blockh = (height-fontheight-5) / 18;
        if (blockw < blockh) blockh = blockw;
        else blockw = blockh;
        framewidth = blockw*25+3;
        frameheight = blockh*18+3;
        frameoffx = (width-framewidth)/2;
        frameoffy = (height-fontheight-2-frameheight)/2;
        if (frameoffy > frameoffx) frameoffy = frameoffx;
        textoffy = (height + frameheight + 2*frameoffy - fontheight) /2; 
        if (m.d.isColor()) applecolor = 0xff0000;
        else applecolor = 0xffffff;
    }

    public void updateLocale()
    {
        // commandAction compares commands by identity, so the old commands must be removed before
        // they are replaced by new objects; pauza is 1 whenever the canvas is hidden.
        this.removeCommand(cmdResume);
        this.removeCommand(cmdPause);
        this.removeCommand(cmdMenu);

        cmdPause = new Command(m.PAUSE_CMD, Command.SCREEN, 1);
        cmdResume = new Command(m.RESUME, Command.SCREEN, 1);
        cmdMenu = new Command(m.MENU, Command.STOP, 1);

        // Only one of pause and resume is attached at a time, matching pauza.
        if (pauza == 1) this.addCommand(cmdResume);
        else this.addCommand(cmdPause);
        this.addCommand(cmdMenu);
    }

    /**
     * Starts a new game with the head at cell (5,5), heading right, and the apple at (10,10).
     * Since d is 5, four -100 slots trail the head, and the shift in timerEvent fills them over
     * the first four ticks.
     */
    public SnakeCanvas(Snake mm, int ii, int wmm, boolean wl)
    {
        wall = wl;
        screenPrepared = false;
        interval = ii;
        kierQ = new int[KIER_Q_SIZE];
        kierS = kierE = 0;
        m = mm;
// Ustawiamy parametry gry
        kier = kPrawo;
        xtab = new int[450];
        ytab = new int[450];
        for (int i=0; i<450; i++) xtab[i] = ytab[i] = -100;
        xtab[0] = ytab[0] = 5;
        d = 5;
        wynik = 0;
        x = y = 10;

        wm = wmm;
        // The canvas cannot be current while its constructor runs, so this normally yields 1, and
        // showNotify starts the countdown when the canvas appears. With interval 150, the
        // countdown is -3000/150 = -20 ticks.
        pauza = isShown() ? -3000 / interval : 1;
        konczymy = false;
        timer = new Timer();
        // The timer ticks even while paused, and timerEvent checks pauza on each tick.
        timer.schedule(new SnakeTimer(this), 0, interval);

        cmdPause = new Command(m.PAUSE_CMD, Command.SCREEN, 1);
        cmdResume = new Command(m.RESUME, Command.SCREEN, 1);
        cmdMenu = new Command(m.MENU, Command.STOP, 1);
        this.addCommand(cmdPause);
        this.addCommand(cmdMenu);
        this.setCommandListener(this);
    }

    /**
     * Reads fields in exactly the order saveState writes them. Only the first d cells are stored,
     * so d must not exceed the 450-slot capacity, and the rest are reset to -100. The turn queue
     * is not saved and starts empty.
     */
    public SnakeCanvas(Snake mm, DataInputStream strm) throws IOException
    {
        screenPrepared = false;
                                                // wczytujemy status
        m = mm;
        kier = strm.readInt();
        d = strm.readInt();
        wynik = strm.readInt();
        wm = strm.readInt();
        interval = strm.readInt();
        x = strm.readInt();
        y = strm.readInt();
        wall = strm.readBoolean();
        xtab = new int[450];
        ytab = new int[450];
        for (int i=0; i<d; i++)
        {
            xtab[i] = strm.readInt();
            ytab[i] = strm.readInt();
        }
        for (int i=d; i<450; i++) xtab[i] = ytab[i] = -100;
        konczymy = false;
        pauza = isShown() ? -3000 / interval : 1;
        kierQ = new int[KIER_Q_SIZE];
        kierS = kierE = 0;
        timer = new Timer();
        timer.schedule(new SnakeTimer(this), 0, interval);

        cmdPause = new Command(m.PAUSE_CMD, Command.SCREEN, 1);
        cmdResume = new Command(m.RESUME, Command.SCREEN, 1);
        cmdMenu = new Command(m.MENU, Command.STOP, 1);
        this.addCommand(cmdPause);
        this.addCommand(cmdMenu);
        this.setCommandListener(this);
    }

    /**
     * Writes kier, d, wynik, wm, interval, x, y, wall, then d head-first cell pairs; pauza and the
     * turn queue are not written.
     */
    public void saveState(DataOutputStream strm) throws IOException
    {
        strm.writeInt(kier);
        strm.writeInt(d);
        strm.writeInt(wynik);
        strm.writeInt(wm);
        strm.writeInt(interval);
        strm.writeInt(x);
        strm.writeInt(y);
        strm.writeBoolean(wall);
        for (int i=0; i<d; i++)
        {
            strm.writeInt(xtab[i]);
            strm.writeInt(ytab[i]);
        }
    }

    /**
     * Redraws everything on each call: black background, white frame and body, the text row, the
     * head's eyes, then the apple. The layout is computed here because it needs the font height
     * from the Graphics object.
     */
    protected void paint(Graphics g)
    {
        if (!screenPrepared)
        {
            prepareScreen(getWidth(), getHeight(), g.getFont().getHeight());
            screenPrepared = true;
        }
                                                // czyscimy ekran
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xffffff);
                                                // rysujemy ramke i weza
        g.drawRect(frameoffx, frameoffy, framewidth-1, frameheight-1);
        for (int i=0; i<d; i++)
        {
            // Each cell is drawn blockw-1 by blockh-1, leaving a one-pixel gap that the next loop
            // closes between consecutive segments.
            g.fillRect(frameoffx+2+xtab[i]*blockw, frameoffy+2+ytab[i]*blockh, blockw-1, blockh-1);
        }
                                // laczymy segmenty weza
        for (int i=1; i<d; i++)
        {
            // The one-pixel line goes on the side of segment i that faces segment i-1. A pair
            // joined across a board edge differs by 24 or 17 and gets no line, and -100 slots
            // match no case.
            if (xtab[i] == xtab[i-1]+1)        // wlot z lewej
                g.fillRect(frameoffx+1+xtab[i]*blockw, frameoffy+2+ytab[i]*blockh, 1, blockh-1);
            else if (xtab[i] == xtab[i-1]-1)        // wlot z prawej
                g.fillRect(frameoffx+1+blockw+xtab[i]*blockw, frameoffy+2+ytab[i]*blockh, 1, blockh-1);
            else if (ytab[i] == ytab[i-1]+1)        // wlot z gory
                g.fillRect(frameoffx+2+xtab[i]*blockw, frameoffy+1+ytab[i]*blockh, blockw-1, 1);
            else if (ytab[i] == ytab[i-1]-1)        // wlot z dolu
                g.fillRect(frameoffx+2+xtab[i]*blockw, frameoffy+1+blockh+ytab[i]*blockh, blockw-1, 1);
        }
        g.drawString(m.SCORE+": "+wynik, frameoffx+3, textoffy, Graphics.TOP|Graphics.LEFT);
        // A negative pauza shows the remaining seconds rounded up: with interval 150, pauza -20
        // gives 3000 ms and shows 3, and pauza -7 gives 1050 ms and shows 1 + 1 = 2.
        if (pauza == 1) g.drawString(m.PAUSE, frameoffx+framewidth-3, textoffy, Graphics.TOP|Graphics.RIGHT);
        else if (pauza < 0) g.drawString(m.PAUSE+": "+(-pauza*interval/1000 + ((-pauza*interval%1000==0) ? 0 : 1)),
            frameoffx+framewidth-3, textoffy, Graphics.TOP|Graphics.RIGHT);
                                                // rysujemy oczy
        g.setColor(0);
        // Eyes are two black pixels on the head's leading edge, and are skipped when the cells are
        // too small to leave room inside them.
        if (blockw>1+2 && blockh>1+2)        // ie. 3 na ekranie to za malo
          switch (kier)
          {
            case kLewo:
                // Each drawLine here has equal endpoints, so it sets one pixel; for kLewo the two
                // pixels sit in the cell's left column at its top and bottom rows.
                g.drawLine(frameoffx+2+xtab[0]*blockw, frameoffy+2+ytab[0]*blockh, frameoffx+2+xtab[0]*blockw, frameoffy+2+ytab[0]*blockh);
                g.drawLine(frameoffx+2+xtab[0]*blockw, frameoffy+blockh+ytab[0]*blockh, frameoffx+2+xtab[0]*blockw, frameoffy+blockh+ytab[0]*blockh);
                break;
            case kPrawo:
                g.drawLine(frameoffx+blockw+xtab[0]*blockw, frameoffy+2+ytab[0]*blockh, frameoffx+blockw+xtab[0]*blockw, frameoffy+2+ytab[0]*blockh);
                g.drawLine(frameoffx+blockw+xtab[0]*blockw, frameoffy+blockh+ytab[0]*blockh, frameoffx+blockw+xtab[0]*blockw, frameoffy+blockh+ytab[0]*blockh);
                break;
            case kGora:
                g.drawLine(frameoffx+2+xtab[0]*blockw, frameoffy+2+ytab[0]*blockh, frameoffx+2+xtab[0]*blockw, frameoffy+2+ytab[0]*blockh);
                g.drawLine(frameoffx+blockw+xtab[0]*blockw, frameoffy+2+ytab[0]*blockh, frameoffx+blockw+xtab[0]*blockw, frameoffy+2+ytab[0]*blockh);
                break;
            case kDol:
                g.drawLine(frameoffx+2+xtab[0]*blockw, frameoffy+blockh+ytab[0]*blockh, frameoffx+2+xtab[0]*blockw, frameoffy+blockh+ytab[0]*blockh);
                g.drawLine(frameoffx+blockw+xtab[0]*blockw, frameoffy+blockh+ytab[0]*blockh, frameoffx+blockw+xtab[0]*blockw, frameoffy+blockh+ytab[0]*blockh);
                break;
          }
                                                // rysujemy jablko
        g.setColor(applecolor);
        // Four lines outline the apple cell's area with its corner pixels left out.
        g.drawLine(frameoffx+3+x*blockw, frameoffy+2+y*blockh, frameoffx+blockw-1+x*blockw, frameoffy+2+y*blockh);
        g.drawLine(frameoffx+3+x*blockw, frameoffy+blockh+y*blockh, frameoffx+blockw-1+x*blockw, frameoffy+blockh+y*blockh);
        g.drawLine(frameoffx+2+x*blockw, frameoffy+3+y*blockh, frameoffx+2+x*blockw, frameoffy+blockh-1+y*blockh);
        g.drawLine(frameoffx+blockw+x*blockw, frameoffy+3+y*blockh, frameoffx+blockw+x*blockw, frameoffy+blockh-1+y*blockh);
    }

    /**
     * Runs on the Timer's background thread, not the UI event thread, so timerEvent can interleave
     * with keyPressed and commandAction.
     */
    class SnakeTimer extends TimerTask
    {
        SnakeCanvas parent;
        SnakeTimer(SnakeCanvas pp) {parent = pp;}
        public void run() {parent.timerEvent();}
    }

    /**
     * Random.next(int) is protected; this override makes it public so that timerEvent can draw
     * random bits of a chosen width.
     */
    class SnakeRandom extends Random
    {
        SnakeRandom() {super();}
        public int next(int i) {return super.next(i);}
    }

    /**
     * A negative pauza counts up toward 0 and only repaints, and a pauza of 1 only repaints. A
     * pauza of 0 runs one move: take at most one queued turn, check the target cell, then shift
     * the body, move the head, handle an apple and repaint, or end the game on collision.
     */
    void timerEvent()
    {
        if (pauza < 0) {repaint(); pauza++; return;}
        else if (pauza == 1) {repaint(); return;}
        // With wall set, crossing an edge is a collision; without it the head wraps. For example,
        // kPrawo from x 24 collides with walls on and otherwise lands on x 0. The body is tested
        // at its positions before the shift.
        boolean zderzenie = false;
        if (kierS != kierE) {kier = kierQ[kierS++]; kierS %= KIER_Q_SIZE;}
                                                // przesuwamy i sprawdzamy kolizje
                                                // plansza ma 25x18 pol
        if (((kier == kLewo && xtab[0] == 0) ||
             (kier == kPrawo && xtab[0] == 24) ||
             (kier == kGora && ytab[0] == 0) ||
             (kier == kDol && ytab[0] == 17)) && wall) zderzenie = true;
        else
            for (int i=1; i<d && !zderzenie; i++)
                // The next cell wraps at the edge as the move below does.
                if ((kier == kLewo && (xtab[0]+24)%25 == xtab[i] && ytab[0] == ytab[i]) ||
                    (kier == kPrawo && (xtab[0]+1)%25 == xtab[i] && ytab[0] == ytab[i]) ||
                    (kier == kGora && (ytab[0]+17)%18 == ytab[i] && xtab[0] == xtab[i]) ||
                    (kier == kDol && (ytab[0]+1)%18 == ytab[i] && xtab[0] == xtab[i])) zderzenie = true;

        if (!zderzenie)
        {
            // Copying from the tail down turns the old head position into segment 1 before the
            // head moves.
            for (int i=d-1; i>=1; i--)
            {
                xtab[i] = xtab[i-1];
                ytab[i] = ytab[i-1];
            }
            switch (kier)
            {
            case kLewo:
                xtab[0]--;
                if (xtab[0] == -1) xtab[0] = 24;
                break;
            case kGora:
                ytab[0]--;
                if (ytab[0] == -1) ytab[0] = 17;
                break;
            case kPrawo:
                xtab[0]++;
                if (xtab[0] == 25) xtab[0] = 0;
                break;
            case kDol:
                ytab[0]++;
                if (ytab[0] == 18) ytab[0] = 0;
                break;
            }
                                        // jesli jablko - rysujemy nowe i zwiekszamy wynik
            if (xtab[0] == x && ytab[0] == y)
            {
                int idx;
                boolean loop;
                // The five draws span 0..255, 0..127, 0..63, 0..3 and 0..1, so idx is at most 449
                // and stays on the board; idx 449 gives (24, 17). Draws repeat until the cell is
                // off every segment.
                SnakeRandom rnd = new SnakeRandom();
                do
                {
                    // suma daje indeks pola 0..449 (25*18)
                    idx = rnd.next(8) + rnd.next(7) + rnd.next(6) + rnd.next(2) + rnd.next(1);
                    loop = false;
                    x = idx % 25;
                    y = idx / 25;
                    for (int i=0; i<d; i++)            // wez nie moze sie zlezc z jablkiem
                    {
                        if ((xtab[i] == x) && (ytab[i] == y))
                        {
                            loop = true;
                            break;
                        }
                    }
          } while (loop);
                // The two new slots still hold -100, and the shift fills them over two ticks: with
                // d going from 5 to 7, slot 5 becomes real next tick and slot 6 the tick after.
                d+=2;
                wynik+=wm;
            }
            repaint();
        }
        else
        {
            // Cancelling stops all further ticks, and konczymy makes showNotify report the end if
            // the canvas is shown again.
            timer.cancel();
            konczymy = true;
            m.snakeFinished(wynik);
        }
    }

    /**
     * Any key clears a pause, including a running countdown. akier is the direction after all
     * queued turns, so a new turn is checked against it: heading kPrawo with kGora queued, left is
     * accepted.
     */
    protected void keyPressed(int keyCode)
    {
        int akier;
        if (pauza == 1)
        {
            this.removeCommand(cmdResume);
            this.addCommand(cmdPause);
        }
        pauza = 0;
        // This is the last queued slot; with kierE 0 it is slot 7.
        akier = (kierS == kierE) ? kier : kierQ[(kierE+KIER_Q_SIZE-1) % KIER_Q_SIZE];
        switch (keyCode)
        {
          case KEY_LEFT:
          case '4':
            if (akier != kPrawo) {kierQ[kierE++] = kLewo; kierE %= KIER_Q_SIZE;} break;
          case KEY_RIGHT:
          case '6':
            if (akier != kLewo) {kierQ[kierE++] = kPrawo; kierE %= KIER_Q_SIZE;} break;
          case KEY_UP:
          case '2':
            if (akier != kDol) {kierQ[kierE++] = kGora; kierE %= KIER_Q_SIZE;} break;
          case KEY_DOWN:
          case '8':
            if (akier != kGora) {kierQ[kierE++] = kDol; kierE %= KIER_Q_SIZE;} break;
          // '#' turns clockwise on screen and '*' counterclockwise, relative to akier, and neither
          // can reverse the snake.
          case '#':
            switch (akier)
            {
              case kPrawo: kierQ[kierE++] = kDol; break;
              case kDol: kierQ[kierE++] = kLewo; break;
              case kLewo: kierQ[kierE++] = kGora; break;
              case kGora: kierQ[kierE++] = kPrawo; break;
            }
            kierE %= KIER_Q_SIZE;
            break;
          case '*':
            switch (akier)
            {
              case kPrawo: kierQ[kierE++] = kGora; break;
              case kGora: kierQ[kierE++] = kLewo; break;
              case kLewo: kierQ[kierE++] = kDol; break;
              case kDol: kierQ[kierE++] = kPrawo; break;
            }
            kierE %= KIER_Q_SIZE;
            break;
          // Diagonal keys turn up (1, 3) or down (7, 9) while moving horizontally, and left (1, 7)
          // or right (3, 9) while moving vertically.
          case '7':
            if ((akier == kLewo) || (akier == kPrawo)) {kierQ[kierE++] = kDol;  kierE %= KIER_Q_SIZE;}
            else {kierQ[kierE++] = kLewo;  kierE %= KIER_Q_SIZE;} break;
          case '9':
            if ((akier == kLewo) || (akier == kPrawo)) {kierQ[kierE++] = kDol;  kierE %= KIER_Q_SIZE;}
            else {kierQ[kierE++] = kPrawo;  kierE %= KIER_Q_SIZE;} break;
          case '1':
            if ((akier == kLewo) || (akier == kPrawo)) {kierQ[kierE++] = kGora;  kierE %= KIER_Q_SIZE;}
            else {kierQ[kierE++] = kLewo;  kierE %= KIER_Q_SIZE;} break;
          case '3':
            if ((akier == kLewo) || (akier == kPrawo)) {kierQ[kierE++] = kGora;  kierE %= KIER_Q_SIZE;}
            else {kierQ[kierE++] = kPrawo;  kierE %= KIER_Q_SIZE;} break;
        }
    }

    /**
     * Hiding the canvas sets the pause with no limit.
     */
    protected void hideNotify() {pauza = 1;}
    /**
     * When the game has ended, snakeFinished is called with -1 instead of starting the
     * three-second countdown.
     */
    protected void showNotify() {if (konczymy) m.snakeFinished(-1); else pauza = -3000 / interval;}

    /**
     * The d parameter hides the length field in this method. Pause and Resume both discard queued
     * turns by setting kierS to kierE, and Resume sets pauza to 0 with no countdown.
     */
    public void commandAction(Command c, Displayable d)
    {
        if (c == cmdPause)
        {
            kierS = kierE;
            pauza = 1;
            this.removeCommand(cmdPause);
            this.addCommand(cmdResume);
        }
        else if (c == cmdResume)
        {
            kierS = kierE;
            pauza = 0;
            this.removeCommand(cmdResume);
            this.addCommand(cmdPause);
        }
        else if (c == cmdMenu) m.showMenu();
    }

    /**
     * Only marks the layout stale, and paint recomputes it on its next call.
     */
    protected void sizeChanged(int width, int height) {screenPrepared = false;}
}

// vim: filetype=java shiftwidth=4 tabstop=4 expandtab
