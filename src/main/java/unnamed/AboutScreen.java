/*
 * Full-screen about panel: a scrolling TextBox drawn over a two-tone frame, hidden until show() is
 * called. While it is visible, each paint also reads the owner canvas's key bits and either
 * scrolls the text 4 pixels or hides the panel and reloads the owner's menu.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AboutScreen  extends TextBox {
	//	关于信息
	public static String aboutText = ""

			+ "名称："
			+"（新）热血马拉松物语"
			+ "\n"
			+"版本号：V1.0"
			+ "\n"
			+"发行商："
			+ "\n"
			+"示例发行商"
			+ "\n"
			+"客服电话："
			+ "\n"
			+ "000-00000000"
			+ "\n"
			+ "客服邮箱："
			+ "\n"
			+ "service@publisher.example"
			+ "\n"
			+ "网址："
			+ "\n"
			+ "http://wap.publisher.example";
	public GameCanvas owner;

	public AboutScreen(GameCanvas owner) {
		// The text area is 20 pixels smaller than the screen in each direction, and the centre
		// anchor and position leave a 10-pixel margin on every side, e.g. 220x300 on a 240x320
		// screen.
		super( aboutText,Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL), GameCanvas.screenWidth-20, GameCanvas.screenHeight-20);
		setAnchor(Graphics.VCENTER|Graphics.HCENTER);
		setPosition(GameCanvas.screenWidth/2,GameCanvas.screenHeight/2);
		this.textColor = 0xf5dc08;
		this.owner = owner;
		visible = false;
	}

	public final void show() {
		visible = true;
	}
	
	private final void hide() {
		visible = false;
	}

	public final void paint(Graphics g, int layer) {

		if (visible) {
			g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
			g.setColor(0xfbc74d);
			g.drawRect(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
			g.fillRect(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
			g.setColor(0x61620a);
			g.drawRect(2,2,GameCanvas.screenWidth-5,GameCanvas.screenHeight-5);
			g.fillRect(2,2,GameCanvas.screenWidth-5,GameCanvas.screenHeight-5);
			
			super.paint(g,layer);
			owner.select.footerSprite.draw(g, 2, GameCanvas.screenWidth- 14,GameCanvas.screenHeight- 11);			

			final int keyState = owner.keyState;
			// Bit 0x2000 is tested first, so while it is set no other bit has any effect this
			// frame.
			if ((keyState & 0x2000) != 0) {
				
			} else if ((keyState & 0x4000) != 0) {
				hide();
				owner.select.load();
			} else if ((keyState & 2) != 0 || (keyState & 0x100000) != 0) {
				if (scrollY > 0) {
					super.scroll(-4);
					return;
				}
			} else if ((keyState & 0x40) != 0 || (keyState & 0x4000000) != 0) {
				// Scrolls down only while the bottom of the viewport, which is screenHeight-20
				// tall, is above the end of the text. With contentHeight 400 and a 300-pixel
				// viewport, scrolling stops when scrollY reaches 100.
				if (scrollY + GameCanvas.screenHeight-20 < contentHeight) {
					super.scroll(4);
				}
			}
			

		}
		
	}
	
	
}
