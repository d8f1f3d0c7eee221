package app.menu;

import com.garlevel.valvirix.GameConfig;
import com.garlevel.valvirix.GameScreen;
import com.garlevel.valvirix.ValviRixCanvas;
import app.valvirix.core.SoundManager;
import gfx.GameCanvas;
import listener.MenuListener;

public final class MainMenu extends ListMenu implements MenuListener {

    /**
     * The item list always comes from GameConfig.mainMenuItems.
     */
    public MainMenu(GameCanvas font, String leftText, String rightText, String title) {
        super(font, GameConfig.mainMenuItems, leftText, rightText, title);
        listener = this;
    }
           
    /**
     * Row indexes select states; row 2 does nothing here, as the sound item toggles itself in the
     * list and in onSoftKey.
     */
    public final void onSelect(int code) {
        switch (code) {
            case 0:
                GameScreen.getInstance().levelProgress.setActive(false);
                ValviRixCanvas.getInstance().setState(7);
                break;
            case 1:
                // Challenge mode must be set before the state change so the next screen sees it.
                GameScreen.getInstance().levelProgress.setActive(true);
                ValviRixCanvas.getInstance().setState(8);        	
               
                break;
            case 2:
               
                break;
            case 3:
            	ValviRixCanvas.getInstance().setState(6);
               
                break;
            case 4:
            	ValviRixCanvas.getInstance().setState(10);
               
                
                break;
                
            case 5:
            	ValviRixCanvas.getInstance().setState(11);
               
                break;
        }
    }

	@Override
	public final void onSoftKey(int key) {
		
		 switch (key) {
	           
	            case 0:
	                ValviRixCanvas.getInstance().setState(11);
	                break;
	            case 1:
	                // Every item but index 2 acts like a key press; index 2 flips its label and
	                // the mute state together.
	                if(selected!=2){
	                    onSelect(selected);
	                    break;
	                }
	                // the sound item toggles in place
	                super.toggleChoice();
	                SoundManager.getInstance().toggleMute();
	                break;
	        }
	
	}
	
	@Override
	public final void onPointerSelect(int selectedItem) {
		 switch (selectedItem) {
         case 0:
        	 // Clears challenge mode so a quick play start does not keep a setting from an
        	 // earlier challenge.
        	 GameScreen.getInstance().levelProgress.setActive(false);
             ValviRixCanvas.getInstance().setState(7);
             break;
         case 1:
             GameScreen.getInstance().levelProgress.setActive(true);
             ValviRixCanvas.getInstance().setState(8);        	
            
             break;
         case 2:
             
             break;
         case 3:
         	ValviRixCanvas.getInstance().setState(6);
            
             break;
         case 4:
         	ValviRixCanvas.getInstance().setState(10);
            
             
             break;
             
         case 5:
        	 ValviRixCanvas.getInstance().setState(11);
            
             break;
     }
	}

}
