package unnamed;

import javax.microedition.lcdui.Graphics;

// TODO basic GUI system
// ie a widget list which is usually layed out as attributes in a GUI...
// Something like a container?
// Maybe we should do a clone of the android system?
// Not sure how efficient alloc wise.
// Maybe abstracting all events could be overengineering.
// Maybe discard texts and widths outside of layout events?
public class Widget{
	// attributes
	// things like text and position, alignment (ie an attribute of a text)
	public int[][] slots=null;

	// TODO gotta have a cursor in this case.
	// Although impl may vary (ie row wise dialog, icon wise box, grid wise
	// etc etc, path-ish? -- brogue and brogueish menu engine)
	// Keyboard event -> cursor movement(impl / logic dependent)
	public int cursor=0;

	public boolean visible=true;

	// bounds
	// cheap draw
	// TODO optimize and check for values before save
	public int x;
	public int y;
	public int width;
	public int height;
	public int anchorOffsetX;
	public int anchorOffsetY;
	public int anchor=Graphics.TOP | Graphics.LEFT;

	public Widget(){
		this(4);
	}

	/**
	 * One row of 3 ints per slot.
	 */
	public Widget(int slotCount){
		slots=new int[slotCount][3];
	}

	public void onTimer(int slotIndex, int time){

	}

	public void paint(Graphics g, int invokeFlags){

	}

	/**
	 * Offsets shift drawing so x,y is the anchored point; width 40 with HCENTER gives -20. HCENTER
	 * wins over RIGHT, VCENTER over BOTTOM. Must be rerun after width or height change.
	 */
	public void setAnchor(int anchor){
		this.anchor=anchor;
		this.anchorOffsetX=0;
		this.anchorOffsetY=0;
		if((anchor&Graphics.HCENTER)!=0){
			this.anchorOffsetX=-(this.width>>1);
		}else if((anchor&Graphics.RIGHT)!=0){
			this.anchorOffsetX=-this.width;
		}
		if((anchor&Graphics.VCENTER)!=0){
			this.anchorOffsetY=-(this.height>>1);
		}else if((anchor&Graphics.BOTTOM)!=0){
			this.anchorOffsetY=-this.height;
		}
	}

	/**
	 * Doubles slots keeping existing rows; the added rows are zeroed. A zero-length array stays
	 * empty.
	 */
	public final void grow(){
		int[][] tmpInts=new int[slots.length*2][3];
		System.arraycopy(slots, 0, tmpInts, 0, slots.length);

		slots=tmpInts;
	}
}
