/*
 * Runs the Snake MIDlet. The constructor restores level, game state, walls, language and a
 * five-entry high-score table from the "Snake" record store, or uses defaults on any failure.
 * Screens switch through the shared Display. snakeFinished inserts scores into the sorted table,
 * and destroyApp writes records 1 to 3 back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Snake extends MIDlet {

	public String TITLE;

	public String SCORE;
	public String YSCORE;

	public String PAUSE,PAUSE_CMD;
	public String RESUME;

	public String MENU;

	public String LEVEL;
	public String WALL;
	public String OK,CANCEL,BACK,YES,NO;

	public String M_CONT,M_LSCORE,M_NEW,M_OPT,M_HS,M_EXIT;

	public String HS_CLEAR,HS_CLRC,HS_CLROK;
	public String HS_LEVEL,HS_WALLS;
	public String HS_ON,HS_OFF;
	public String NOHS;

	public String LANG;

	/**
	 * Set only in startApp, so every method that changes screens needs startApp to have run first.
	 */
	public Display d;
	SnakeCanvas s;
	int lastscore=0;
	/**
	 * 0 means no game, 1 running and 2 finished; only "running" is saved, so a finished game
	 * reloads as 0.
	 */
	public int snakestate;
	/**
	 * False after construction and set by startSnake; prepareMenu reads it while a game is
	 * running.
	 */
	boolean bylsnake;
	/**
	 * Indexed by level, so level must stay within 0..9; each value is about 81% of the one before,
	 * e.g. 500 then 405.
	 */
	int lintervals[]=new int[] { 500, 405, 328, 266, 215, 174, 141, 114, 93, 75 };
	public int level;
	/**
	 * Parallel arrays: slot i of each describes one entry, kept in descending score order.
	 */
	public int hscores[]=new int[5], hslevels[]=new int[5];
	public Date hsdates[]=new Date[5];
	public boolean hswalls[]=new boolean[5],wall;
	
	int localenum;
	/**
	 * localenum indexes this array, so reordering it changes which language saved settings select.
	 */
	public static final SnakeLocale locales[]={
		new EnglishSnake(),
		new PolishSnake(),
		new RussianSnake(),
		new GermanSnake()
	};

	public void LoadLocale(SnakeLocale locale) {
		TITLE=locale.TITLE;
		SCORE=locale.SCORE;
		YSCORE=locale.YSCORE;
		PAUSE=locale.PAUSE;
		PAUSE_CMD=locale.PAUSE_CMD;
		RESUME=locale.RESUME;
		MENU=locale.MENU;
		LEVEL=locale.LEVEL;
		WALL=locale.WALL;
		OK=locale.OK;
		CANCEL=locale.CANCEL;
		BACK=locale.BACK;
		YES=locale.YES;
		NO=locale.NO;
		M_CONT=locale.M_CONT;
		M_LSCORE=locale.M_LSCORE;
		M_NEW=locale.M_NEW;
		M_OPT=locale.M_OPT;
		M_HS=locale.M_HS;
		M_EXIT=locale.M_EXIT;
		HS_CLEAR=locale.HS_CLEAR;
		HS_CLRC=locale.HS_CLRC;
		HS_CLROK=locale.HS_CLROK;
		HS_LEVEL=locale.HS_LEVEL;
		HS_WALLS=locale.HS_WALLS;
		HS_ON=locale.HS_ON;
		HS_OFF=locale.HS_OFF;
		NOHS=locale.NOHS;
		LANG=locale.LANG;
	}

	public Snake() {
		try {
			// With createIfNecessary false a missing store throws, falling into the defaults
			// branch.
			RecordStore rs=RecordStore.openRecordStore("Snake",false);
			// Fewer than three records is an incomplete save and reuses the default setup.
			if(rs.getNumRecords()<3) throw(new Exception());
			DataInputStream dis=new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			level=dis.readInt();
			snakestate=dis.readBoolean()?1:0;
			wall=dis.readBoolean();
			localenum=dis.readInt();
			LoadLocale(locales[localenum]);
			// A running game is rebuilt from record 2; otherwise a fresh canvas is made.
			if(snakestate==1)
				s=new SnakeCanvas(this,new DataInputStream(new ByteArrayInputStream(rs.getRecord(2))));
			else
				newSnake();
			dis.close();
			dis=new DataInputStream(new ByteArrayInputStream(rs.getRecord(3)));
			// Each entry is int score, long date in milliseconds, int level and boolean walls, in
			// the order preDestroy writes them.
			for(int i=0; i<5; i++) {
				hscores[i]=dis.readInt();
				hsdates[i]=new Date(dis.readLong());
				hslevels[i]=dis.readInt();
				hswalls[i]=dis.readBoolean();
			}
			rs.closeRecordStore();
		} catch(Exception e) {
			// Level 4 selects interval 215; English is index 0.
			level=4;
			snakestate=0;
			wall=true;
			localenum=0;
			LoadLocale(locales[localenum]);
			newSnake();
			for(int i=0; i<5; i++) hscores[i]=0;
		}
		bylsnake=false;
	}

	private void showScore(int score) {
		// After the alert, the display moves to a freshly built menu.
		Alert a=new Alert(TITLE,YSCORE+": "+score,null,AlertType.INFO);
		d.setCurrent(a,prepareMenu());
	}

	void snakeFinished(int score) {
		lastscore=score;
		snakestate=2;
		showScore(score);
		// p walks up from 5 while the entry above is lower, shifting entries down and dropping the
		// last. Example: 50,40,30,20,10 plus 35 stops at p=2, giving 50,40,35,30,20. Ties keep the
		// older entry first.
		int p=5;
		while((p>0)&&(hscores[p-1]<score)) {
			if(p!=5) {
				hscores[p]=hscores[p-1];
				hsdates[p]=hsdates[p-1];
				hslevels[p]=hslevels[p-1];
				hswalls[p]=hswalls[p-1];
			}
			p--;
		}
		if(p<5) {
			hscores[p]=score;
			hsdates[p]=new Date();
			hslevels[p]=level;
			hswalls[p]=wall;
		}
	}

	void showLastScore() {
		showScore(lastscore);
	}

	void newSnake() {
		// Example: level 4 with walls gives 215 and 1+4+3=8; without walls, 5.
		s=new SnakeCanvas(this,lintervals[level],1+level+(wall?(2+level)/2:0),wall);
	}

	void startSnake() {
		snakestate=1;
		bylsnake=true;
		d.setCurrent(s);
	}

	private SnakeMenu prepareMenu() {
		// False only when a game is running and was started through startSnake in this run.
		return new SnakeMenu(this,snakestate,(snakestate==1)?!bylsnake:true);
	}

	void showMenu() {
		d.setCurrent(prepareMenu());
	}

	public void startApp() {
		d=Display.getDisplay(this);
		showMenu();
	}
	public void pauseApp() {
	}
	/**
	 * Replaces records 1 to 3, or appends when the store has fewer, matching the numbers the
	 * constructor reads.
	 */
	public void preDestroy() {
		try {
			RecordStore rs=RecordStore.openRecordStore("Snake",true);
			try {
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				DataOutputStream dos=new DataOutputStream(baos);
				dos.writeInt(level);
				// The canvas state below is written whatever this flag is.
				dos.writeBoolean(snakestate==1);
				dos.writeBoolean(wall);
				dos.writeInt(localenum);
				if(rs.getNumRecords()>=1)
					rs.setRecord(1,baos.toByteArray(),0,baos.size());
				else
					rs.addRecord(baos.toByteArray(),0,baos.size());
				dos.close();
				baos=new ByteArrayOutputStream();
				dos=new DataOutputStream(baos);
				s.saveState(dos);
				if(rs.getNumRecords()>=2)
					rs.setRecord(2,baos.toByteArray(),0,baos.size());
				else
					rs.addRecord(baos.toByteArray(),0,baos.size());
				dos.close();
				baos=new ByteArrayOutputStream();
				dos=new DataOutputStream(baos);
				for(int i=0; i<5; i++) {
					dos.writeInt(hscores[i]);
					// Empty slots have null dates, saved as 0.
					dos.writeLong(hsdates[i]==null?0:hsdates[i].getTime());
					dos.writeInt(hslevels[i]);
					dos.writeBoolean(hswalls[i]);
				}
				if(rs.getNumRecords()>=3)
					rs.setRecord(3,baos.toByteArray(),0,baos.size());
				else
					rs.addRecord(baos.toByteArray(),0,baos.size());
				dos.close();
			} catch(IOException ioe) {
				System.err.println("IOException: "+ioe.toString());
			} finally {
				rs.closeRecordStore();
			}
		} catch(RecordStoreException rse) {
			System.err.println("RecordStoreException: "+rse.toString());
		}
	}
	public void destroyApp(boolean unc) {
		preDestroy();
	}
}
