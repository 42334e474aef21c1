/*
 * Builds the game's main menu as an implicit list and sends each choice to the midlet: continue or
 * last score, new game, options, high scores or exit. The constructor's mode argument decides
 * whether a first entry is shown, and the offset przes shifts the selected index so one switch
 * serves both layouts. The nested high-score and options forms return to the menu that opened
 * them. Clearing scores goes through an alert that reuses the high-score form's listener.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

// Main menu
class SnakeMenu extends List implements CommandListener
{
	// Offset przes - resume on/off
	int przes;
	/**
	 * cont makes entry 0 resume the game instead of showing the last score; showExit is kept so
	 * the options screen can rebuild the menu with the same command.
	 */
	boolean cont, showExit;
	Snake m;
	
	// Comands
	final Command cmdResume, cmdExit;
	
	public SnakeMenu( Snake midlet, int p, boolean showExit)
	{
		super(midlet.TITLE, Choice.IMPLICIT);
		m = midlet;
		cmdResume = new Command( m.RESUME, Command.BACK, 1 );
		cmdExit = new Command( m.M_EXIT, Command.EXIT, 1 );
		
		// Mode 0 has no first entry, so przes 1 makes index 0 reach case 1 (new game); modes 1 and
		// 2 add a first entry and use przes 0.
		switch( p )
		{
			// resume off
			case 0:
				przes = 1;
				cont = false;
			break;
			// resume on
			case 1:
				przes = 0;
				cont = true;
				append( m.M_CONT, null );
			break;
			// last score
			case 2:
				przes = 0;
				cont = false;
				append( m.M_LSCORE, null );
			break;
		}
		append( m.M_NEW, null );
		append( m.M_OPT, null );
		append( m.M_HS, null );
		append( m.M_EXIT, null );
		
		this.showExit = showExit;
		if (showExit)
			addCommand(cmdExit);
		else
			addCommand( cmdResume );
		
		// With the last score listed first, new game at index 1 is preselected.
		if (p == 2)
			setSelectedIndex(1, true);
		setCommandListener( this );
	}
	public void commandAction( Command c, Displayable d )
	{
		if( c == SELECT_COMMAND )
		{
			// Example: in mode 0, index 2 plus przes 1 gives 3, the high-scores case.
			switch( getSelectedIndex() + przes )
			{
				// continue game or show last score
				case 0:
					if( cont ) 
						m.startSnake();
					else
						m.showLastScore();
				break;
				// new game
				case 1:
					m.newSnake();
					m.startSnake();
				break;
				// options
				case 2:
					m.d.setCurrent( new OptionsScreen( this, this ) );
				break;
				// highscores
				case 3:
					m.d.setCurrent( new HighScores( this, this ) );
				break;
				// exit
				case 4:
					m.preDestroy();
				
					m.notifyDestroyed();
				break;
			}
		}
		else if ( c == cmdResume )
		{
			m.startSnake();
		}
		else if (c == cmdExit)
		{
			m.preDestroy();
			m.notifyDestroyed();
		}
	}
	
	// Highscores screen
	static class HighScores extends Form implements CommandListener
	{
		Displayable prev;
		
		Snake m;
		
		//owner
		private final SnakeMenu owner;
		
	    // Commands
	    private final Command cmdBack;
	    private final Command cmdReset;
	    final Command cmdYes;
	    final Command cmdNo;
	    
	    private String ConvertDateTime(Date aDate)
	    {
	      String result;

	      Calendar calendar = Calendar.getInstance();
	      calendar.setTime(aDate);

	      // Month is zero-based, so 1 is added and a zero is padded when the raw value is below 9;
	      // day and hour are not padded, so day 5, month index 2, 7:04 gives "5.03.<year>, 7:04".
	      result = calendar.get(Calendar.DATE) + ".";
	      if (calendar.get(Calendar.MONTH) < 9)
	      {
	        result += "0";
	      }
	      result = result + (calendar.get(Calendar.MONTH)+1) + ".";
	      result = result + calendar.get(Calendar.YEAR) + ", ";

	      result = result + calendar.get(Calendar.HOUR_OF_DAY) + ":";
	      if (calendar.get(Calendar.MINUTE) <= 9)
	      {
	        result = result + "0";
	      }
	      result = result + calendar.get(Calendar.MINUTE);
	    
	      return result;
	    }
	    
	    public void buildHS()
	    {
	    	int i, num = 5;
			String text = "";
			// Lists at most five rows and stops at the first score that is not positive; if none
			// qualify, the no-scores text is used.
			for( i = 0; i < num && m.hscores[i] > 0; i++ )
				text += "\n" + (i + 1) + ". " + m.hscores[i] + ", " + m.HS_LEVEL + " " +  m.hslevels[i] + ", " + m.HS_WALLS + " " + (m.hswalls[i] ? m.HS_ON : m.HS_OFF) + ", " + ConvertDateTime(m.hsdates[i]);
			
					
			if( text.equals( "" ) )
				text = "\n" + m.NOHS; //"Brak wpisow"
			
			// Earlier items are removed so a rebuild after clearing replaces the list instead of
			// adding to it.
			while ( size() > 0 )
				delete( 0);
			
			append( new StringItem( m.M_HS, text ) );
	    }
	    
		public HighScores( SnakeMenu owner, SnakeMenu p )
		{
			super( p.m.TITLE);
			this.owner = owner;
			prev = p;
			m = p.m;
			buildHS();
			// Commands
			cmdBack = new Command( m.BACK, Command.BACK, 1 );
			cmdReset = new Command( m.HS_CLEAR, Command.SCREEN, 2 );
			// These commands are attached to the ConfirmReset alert, which forwards them to this
			// form's commandAction.
			cmdYes = new Command( m.YES, Command.CANCEL, 1 );
			cmdNo = new Command( m.NO, Command.OK, 1 );
			
			addCommand( cmdBack );
			addCommand( cmdReset );
			setCommandListener( this );
		}
		public void commandAction( Command c, Displayable d ) 
		{
			if( c == cmdBack )
			{
				m.d.setCurrent( prev ); 
			}
			else if( c == cmdReset )
			{
				m.d.setCurrent( new ConfirmReset( this, this) );
			}
			else if( c==cmdYes )
			{
				int i = 0;
				while (i < 5)
				{
					// Only scores are zeroed; buildHS then hides the old levels, walls and dates
					// because it stops at the first zero score.
					m.hscores[i] = 0;
					i++;
				}

				buildHS();
				
		    	Alert a = new Alert( m.TITLE, m.HS_CLROK, null, AlertType.CONFIRMATION );
		    	// The alert is shown first and then returns to this rebuilt form.
		    	m.d.setCurrent( a, this );
			}
			else if( c==cmdNo )
			{
				m.d.setCurrent( this );
			}
		}    
		
		 // Popup
	    static class ConfirmReset extends Alert
	    {
	    	private final HighScores owner;
	    	HighScores prev;
			public ConfirmReset( HighScores owner, HighScores p )
			{
				super( p.m.TITLE, p.m.HS_CLRC, null, AlertType.ALARM);
				this.owner = owner;
				addCommand( p.cmdYes );
				addCommand( p.cmdNo );
				setCommandListener( p );
			}
	    }
	}
	
	
	
	// Options screen
	static class OptionsScreen extends Form implements CommandListener
	{
		Snake m;
		
		// Components
		Gauge g;
		ChoiceGroup cg, lang;
		
		// owner
		private final SnakeMenu owner;
		
		// prev display
		SnakeMenu prev;
	    
	    // Commands
	    final Command cmdOK;
	    final Command cmdBack;
		public OptionsScreen( SnakeMenu owner, SnakeMenu p )
		{
			super( p.m.TITLE);
			this.owner = owner;
			m = p.m;
			prev = p;
			
			// Interactive gauge from 0 to 9, starting at the current level.
			g = new Gauge( m.LEVEL, true, 9, m.level );
			append( g );
			
			String[] labels = { m.WALL };
			cg = new ChoiceGroup( "", Choice.MULTIPLE, labels, null );
			cg.setSelectedIndex( 0, m.wall );
			append( cg );
			
			// check for localizations
			lang = new ChoiceGroup( m.LANG, Choice.EXCLUSIVE );
			// Adds language names until indexing past the end of Snake.locales throws; the group
			// is appended and preselected only inside the catch.
			try 
			{
				int i = 0;
				while (true)
					lang.append(Snake.locales[i++].LocName, null);
			}
			catch ( ArrayIndexOutOfBoundsException e ) 
			{
				append(lang);
				lang.setSelectedIndex(m.localenum, true);
			}	
			
			// Commands
			cmdOK = new Command( m.OK, Command.OK, 1 );
			cmdBack = new Command( m.CANCEL, Command.BACK, 1 );

			addCommand( cmdOK );
			addCommand( cmdBack );
			setCommandListener( this );
		}
		public void commandAction( Command c, Displayable d ) 
		{
			// One flag, because cg holds only the walls entry.
			boolean[] wynik = new boolean[1];
			cg.getSelectedFlags( wynik );
			
			//localization
			if (c == cmdOK && m.localenum != lang.getSelectedIndex())
			{
				m.localenum = lang.getSelectedIndex();
				m.LoadLocale( Snake.locales[m.localenum] );
				m.s.updateLocale();
				// The mode is rebuilt from the old menu: przes 1 gives 0, przes 0 with cont gives
				// 1, and przes 0 without cont gives 2. The options entry is then selected at 2 -
				// przes.
				prev = new SnakeMenu( m, 2 * (1 - prev.przes) - (prev.cont ? 1 : 0), prev.showExit );
				prev.setSelectedIndex( 2 - prev.przes, true );
			}
			
			// restart game
			if( c == cmdOK && ( m.level != g.getValue() || m.wall != wynik[0] ) )
			{
				m.level = g.getValue();
				m.wall = wynik[0];
				
				m.snakestate = 0;
				m.d.setCurrent ( new SnakeMenu( m, 0, true ) );
			}
			// quit to menu
			else if( c == cmdBack || ( c == cmdOK && m.level == g.getValue() && m.wall == wynik[0] ) )
				m.d.setCurrent( prev );
		}
	}
}
