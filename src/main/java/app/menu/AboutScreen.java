/*
 * Shows a scrollable credits panel below a centered heading line, with command-bar handling
 * inherited from CommandBar. The constructor builds a ScrollPanel from a fixed multi-line text.
 * Painting, drags, presses the bar does not take, and key presses all go to that panel. Soft key 0
 * or pointer item 0 switches the canvas to state 5.
 */
package app.menu;

import com.garlevel.valvirix.GameConfig;
import com.garlevel.valvirix.ValviRixCanvas;
import gfx.GameCanvas;
import listener.MenuListener;

import javax.microedition.lcdui.Graphics;

public final class AboutScreen extends CommandBar
		implements
			MenuListener {
	private int scrollOffset;
	private int textX;
	private static int textScroll;
	private String versionText;
	private ScrollPanel creditsText;

	public AboutScreen(GameCanvas pauseFont, String string,
			String headerText, String heading) {
		super(pauseFont, string, null, heading);

		versionText = heading;
		// The panel gets the pauseMenu font, half the screen width, and the screen height minus
		// two mainMenu lines. For example, a 240x320 screen with 16-pixel lines gives 120 and 288.
		creditsText = new ScrollPanel(
				"Amazing Cowboy\nVersion 1.1 ~ 2012\nExample Games Company\n\nINFO www.studio.example\ninfo@studio.example\n\nPROGRAMMER\nAlex Carter \n\nART DIRECTOR\nJordan Blake\n\nGAME DESIGNER\nSam Rivera\n\nSOUND DESIGN\nSample Audio Group\n\nQUALITY ASSUR.\nTaylor Morgan\n\nC.T.O\nCasey Quinn",
				GameConfig.pauseMenu,
				GameConfig.screenWidth >> 1,
				GameConfig.screenHeight
						- (GameConfig.mainMenu.getHeight() << 1),
				GameConfig.pauseButtonImage.getImage(),
				17
						);

		// The panel starts one mainMenu line down, so it sits below the heading that paintContent
		// draws at y 0.
		textScroll = GameConfig.mainMenu.getHeight();
		listener = this;
	}

	public final void onSelect(int code) {
	}

	public final void onPointerSelect(int code) {
		switch (code) {
			case 0 :

				ValviRixCanvas
						.getInstance()
						.setState(5);

				break;
		}
	}

	public final void onSoftKey(int code) {
		switch (code) {
			case 0 :

				ValviRixCanvas
						.getInstance()
						.setState(5);

				break;
		}
	}

	protected final void paintContent(Graphics g) {
		// Drawing the half-width panel at a quarter of the screen width centers it horizontally.
		int width = textX = GameConfig.screenWidth >> 2;
		int height;
		scrollOffset = height = 0;
		creditsText.paint(g, width, textScroll);
		GameConfig.mainMenu.setColor(0);
		GameConfig.mainMenu.drawString(g, versionText,
				GameConfig.screenWidth >> 1, 0,
				Graphics.TOP | Graphics.HCENTER);
	}

	public final void handleDrag(int x, int y) {
		creditsText.pointerDragged(x, y);
	}

	public final boolean handlePointer(int x, int y) {
		// Only presses the command bar did not consume reach the credits panel, and they are
		// reported as handled.
		if (!super.handlePointer(x, y)) {
			System.out
					.println("--------- handel pointer--------------------");
			creditsText.pointerPressed(x, y);
			return true;
		}
		return false;
	}

	protected final void handleKey(int code) {
		creditsText.keyPressed(code);
	}
}
