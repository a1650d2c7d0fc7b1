/**
 * Shows a full-screen payment prompt for the current mode and sends a text message through the
 * Wireless Messaging API when asked, plus a translucent bottom strip prompting the player to add a
 * life. A single shared instance holds the mode and a visibility flag: setMode stores the mode and
 * makes the menu visible, handleKey hides it or switches to mode "07", and paintMenu draws the
 * text for the current mode. sendPurchaseSms builds the message body from the current mode, so
 * setMode must run before it or before paintMenu, because both use mode without a null check.
 */
public class PaymentMenu {

	/**
	 * Created on the first getInstance call and then reused for every later call.
	 */
	private static PaymentMenu instance;

	/**
	 * Set by setMode and cleared by the soft keys in handleKey.
	 */
	private boolean visible = false;
	
	/**
	 * Mode code that selects the prompt text in drawModeText and is embedded in the message body.
	 */
	private String mode;
	
	private final String[] lifeItems = {
	    "按7键增加生命"
    };
	
	private final String[] sendItems = {
		"发送短信买命","","资费:1元","确定键:发送","右软键:返回"
	};
	
	private final String[] nextLevelItems = {
	"进入精彩下一关","","资费:1元","确定键:发送","右软键:返回"			
	};
	
	private final String[] exitItems = {
   "游戏退出","","发送消息失败!","游戏即将退出"		
	};

	public boolean isVisible() {
		return visible;
	}

	public String getMode() {
		return mode;
	}

	private PaymentMenu() {
	
	}

	public static PaymentMenu getInstance() {
		if (instance == null) {
			instance = new PaymentMenu();
		}
		return instance;
	}
	
	/**
	 * Puts the prefix in front and a trailing "0" after the code, so "07" becomes "301070".
	 */
	private String wrapCode(String code) {
		StringBuffer sb = new StringBuffer();
		appendCodePrefix(sb);
		sb.append(code);
		sb.append("0");
		return sb.toString();
	}

	private void appendCodePrefix(StringBuffer sb) {
		sb.append("301");
	}
	
	/**
	 * Always returns the same eight characters, "JH030140".
	 */
	private String buildCodeSuffix() {
		StringBuffer sb = new StringBuffer();
		sb.append("JH");
		sb.append("03");
		sb.append("014");
		sb.append("0");
		return sb.toString();
	}
	
	public boolean sendPurchaseSms() {
		// For mode "07" the body is "301070" followed by "JH030140", giving "301070JH030140".
		String smsbody = wrapCode(mode) + buildCodeSuffix();
		return sendSms("555012345",smsbody);
	}

	/**
	 * Returns true only when the message is sent and the connection closes without error. A null
	 * message from newMessage or any IOException makes the method call itself with the same
	 * arguments and return that nested result directly. Any other Throwable sets sent to false,
	 * and the connection is still closed.
	 */
	private boolean sendSms(String destNum, String content) {
		javax.wireless.messaging.MessageConnection connection = null;
		boolean sent = true;
		try {
			String target = "sms://" + destNum;
			connection = (javax.wireless.messaging.MessageConnection) javax.microedition.io.Connector
					.open(target);
			// newMessage is called once here as a check and again below to get the message that is
			// sent.
			if (connection.newMessage(javax.wireless.messaging.MessageConnection.TEXT_MESSAGE) == null) {
				return sendSms(destNum,content);
			}
			javax.wireless.messaging.TextMessage msg = (javax.wireless.messaging.TextMessage) connection
					.newMessage(javax.wireless.messaging.MessageConnection.TEXT_MESSAGE);
			msg.setAddress(target);
			msg.setPayloadText("" + content);
			connection.send(msg);
		} catch (java.io.IOException e) {
			// retry on I/O failure
			return sendSms(destNum,content);
		} catch (Throwable e) {
			sent = false;
		}
		// If Connector.open failed with a non-I/O Throwable, connection is still null and the
		// method returns false.
		if (connection != null) {
			try {
				connection.close();
				return sent;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	public void setMode(String mode) {
		this.mode = mode;
		visible = true;
	}

	public void paintMenu(javax.microedition.lcdui.Graphics g) {
		// Fill with black background
		g.setColor(0x000000);
		// Every size in this class assumes a 176 by 220 pixel screen.
		g.fillRect(0, 0, 176, 220);
	
		// Draw payment text in the center
		drawModeText(g);
		
		g.setColor(0xffffff);
		
		// Anchor 0 is treated as TOP|LEFT in MIDP, so the right label's x is the screen width
		// minus its text width, placing it flush with the bottom-right corner.
		g.drawString("确定", 0, 220 - ScreenUtils.smallFont.getHeight(), 0);
		
		g.drawString("返回", 176 - ScreenUtils.smallFont.stringWidth("返回"), 220 - ScreenUtils.smallFont.getHeight(), 0);
		
	}

	/**
	 * Any other key leaves the menu unchanged. '#' or '7' also makes the menu visible, because
	 * setMode sets visible.
	 */
	public void handleKey(int keyCode) {
		switch (keyCode) {
		// Soft keys hide the menu
		case -7:
		case -6:
			visible = false;
			break;
		// '#' or '7': show the buy-life prompt
		case 35:
		case 55:
			setMode("07");
			break;
		}
	}

	/**
	 * Centres each block vertically; for example five lines with a 12-pixel font give totalHeight
	 * 60 and startY (220 - 60) / 2 = 80. A mode that matches no branch draws no text.
	 */
	private void drawModeText(javax.microedition.lcdui.Graphics g) {
		if (mode.equals("01")) {
			int totalHeight = nextLevelItems.length * ScreenUtils.smallFont.getHeight();
			int startY = (220 - totalHeight) / 2;
			ScreenUtils.drawCenteredLines(g, nextLevelItems, startY);
		} else if (mode.equals("07")) {
			int totalHeight = sendItems.length * ScreenUtils.smallFont.getHeight();
			int startY = (220 - totalHeight) / 2;
			ScreenUtils.drawCenteredLines(g, sendItems, startY);
		} else if (mode.equals("07")) {
			int totalHeight = exitItems.length * ScreenUtils.smallFont.getHeight();
			int startY = (220 - totalHeight) / 2;
			ScreenUtils.drawCenteredLines(g, exitItems, startY);
		}
	}
	
	/**
	 * The strip is exactly as tall as the prompt lines and sits on the bottom edge; with one line
	 * of height 12 it covers rows 208 to 219.
	 */
	public void drawLifeMenu(javax.microedition.lcdui.Graphics g)
	{
		// 半透明背景
	    int menuHeight = lifeItems.length * ScreenUtils.smallFont.getHeight();
	    fillBlendedRect(g, 0, 
	        220 - menuHeight,
	        176, 
	        menuHeight,
	        0x88000000); // ARGB: 半透明黑色
		
		int totalHeight = lifeItems.length * ScreenUtils.smallFont.getHeight();
		int startY = 220 - totalHeight;
		
		// 绘制菜单项
		ScreenUtils.drawCenteredLines(g, lifeItems, startY);
	}
	
	/**
	 * Draws a rectangle in an ARGB colour. An opaque alpha uses fillRect, a zero alpha draws
	 * nothing, and any other alpha fills a width*height pixel buffer and draws it with alpha
	 * processing. A non-positive width or height returns at once.
	 */
	public static void fillBlendedRect(javax.microedition.lcdui.Graphics g, int x, int y, int width, int height, int color) {
	    if (width <= 0 || height <= 0) return;
	    
	    // Check if color has alpha transparency
	    if ((color & 0xFF000000) == 0xFF000000) {
	        // Fully opaque - use normal fill
	        g.setColor(color);
	        g.fillRect(x, y, width, height);
	        return;
	    }
	    
	    // Check if fully transparent
	    if ((color & 0xFF000000) == 0) {
	        // Fully transparent - do nothing
	        return;
	    }
	    
	    // Handle semi-transparent color
	    // Create a temporary array for RGB data
	    int[] rgbData = new int[width * height];
	    
	    // Fill the array with the color
	    // First pixel
	    rgbData[0] = color;
	    
	    // Double the filled part on each copy until the array is full
	    int count = 1;
	    // The filled prefix doubles on each pass, and the last copy is clamped to the array's end;
	    // for 10 pixels the copies are 1, 2, 4 and then 3.
	    while (count < rgbData.length) {
	        int copyLength = count;
	        if (count + copyLength > rgbData.length) {
	            copyLength = rgbData.length - count;
	        }
	        System.arraycopy(rgbData, 0, rgbData, count, copyLength);
	        count += copyLength;
	    }
	    
	    // Draw the RGB data with processAlpha=true
	    g.drawRGB(rgbData, 0, width, x, y, width, height, true);
	}
	
}
