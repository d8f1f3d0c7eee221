package com.garlevel.valvirix;

public final class StateRunner implements Runnable
{
  /** State to run. */
  private int               state;
  /** Reference to the game screen. */
  private final GameScreen game;
  
  
  /**
   * Constructor.
   * 
   * @param g
   *        reference to the game screen
   * @param s
   *        state to run
   */
  public StateRunner(GameScreen g, int s)
  {
    game = g;
    state = s;
    // The thread starts inside the constructor, so run may begin before the caller's next line.
    new Thread(this).start();
  }
  
  
  /**
   * Runs this state.
   */
  public final void run()
  {	  
	  switch (state)
	    {
	     
	      case 1:
	      {
	               
	        // Layout runs off the UI thread; GameScreen switches to state 0 only after it
	        // completes. Other state values do nothing.
	        game.layout();
	       
	       game.setState(0);
	        break;
	      }
	      
	      
	    }
  }
}
