/*
 * Application entry point for the MIDP lifecycle. The constructor publishes the instance
 * statically. The first startApp builds the game canvas, copies application properties into static
 * fields and shows the canvas, and later startApp calls only resume it. pauseApp and destroyApp
 * forward to the canvas's hide notification and exit state, so both rely on startApp having run
 * first.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.BaseCanvas;

public class DmdMIDlet 
 extends MIDlet
{
    /**
     * Set by the constructor so static code such as GameCanvas.exitGame can reach the running
     * MIDlet.
     */
    public static DmdMIDlet instance = null;
    
    private BaseCanvas gameCanvas;

    public static boolean moreGamesEnabled;
    public static String moreGameUrl;
    public static String leaderBoardEnabled;  
    public static String leaderBoardUrl;   
    public static String version;
    public static String clientLogoEnabled; 
    
    public DmdMIDlet(){
        instance = this;
    }
    
    public void startApp(){
        // startApp is called again on every resume from pause; the null check limits canvas
        // creation and property reads to the first call.
        if (gameCanvas == null) {
            gameCanvas = new GameCanvas(this);
            leaderBoardEnabled = instance.getAppProperty("LEADER_BOARD_ENABLE");
            leaderBoardUrl = instance.getAppProperty("LEADERBOARD_URL");  
            version = getAppProperty("MIDlet-Version");
            clientLogoEnabled = instance.getAppProperty("CLIENT_LOGO_ENABLE"); 
            
            System.out.println("enableLeaderBoard" + leaderBoardEnabled);
            
            moreGameUrl = getAppProperty("UNITYGAMECATALOG"); 
            // An absent or empty catalog property leaves more games disabled.
            if (moreGameUrl != null && (!moreGameUrl.equals(""))) {     
                moreGamesEnabled = true;         
            }
            else {        
                moreGamesEnabled = false;    
            } 
            System.out.println("moreGameURL :  " + moreGameUrl + "  showGetMoreGames  : " + moreGamesEnabled + "  Build.PLATFORM_REQUEST_SUPPORTED : " + true);
            Display.getDisplay(this).setCurrent(gameCanvas);
        } else {        
            gameCanvas.showNotify();    
        } 
    }
    
    public void destroyApp(boolean unconditional){
        // Needs startApp to have run, since gameCanvas is only created there.
        gameCanvas.setState(BaseCanvas.STATE_EXIT);       
    }


    public void pauseApp(){
        gameCanvas.hideNotify();
    }
    
    public static DmdMIDlet getInstance()
    {
        return instance;
    }
}
