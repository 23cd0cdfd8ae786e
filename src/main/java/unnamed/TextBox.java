/*
 * Draws a block of text clipped to a rectangle, broken into lines that fit the widget's width and
 * scrolled vertically. Changing the width marks the box dirty; the next paint measures the font's
 * line height and runs layout, which splits the text at newlines and hands each piece to wrapLine
 * to break by pixel width. Per line, lineInfo records start, length, pixel width and horizontal
 * draw offset. setAlign turns each line's width into its offset, and paint draws only the lines
 * that fall inside the scroll window.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// TODO branchless, word wrap, etc

public class TextBox extends Widget{
	/**
	 * Shared across instances; layout overwrites it with the character cap for the box being laid
	 * out.
	 */
	private static int maxCharsPerLine=32;

	public String text;
	public int textColor=0;
	public Font font;

	public int contentHeight=0;
	public int scrollY=0;
	public int lineHeight;

	// |start offset|length|line width|draw offset| per line
	public short[][] lineInfo=new short[5][4];
	public int lineCount=0;
	public int align=0;

	public boolean dirty=true;

	public TextBox(String text, Font font, int width, int height){
		this.text=text;
		this.font=(font!=null?font:Font.getDefaultFont());
		setWidth(width);
		setHeight(height);
	}

	public final void setWidth(int width){
		this.width=width;
		this.dirty=true;
		setAnchor(anchor);
	}

	public final void setHeight(int height){
		// A non-positive height falls back to the laid-out content height; the scroll position is
		// reset either way.
		this.height=((height>0)?height:contentHeight);
		this.scrollY=0;
		setAnchor(anchor);
	}

	public final void scroll(int y) {
		scrollY += y;
		// Clamped to the range 0 to contentHeight.
		if (scrollY > contentHeight) scrollY = contentHeight;
		if (scrollY < 0) scrollY = 0;
	}

	public final void setAlign(int align){
		this.align=align;
		for(int iter=this.lineCount;--iter>=0;){
			// Centre puts half the spare width before the line, e.g. width 100 and line width 60
			// give offset 20; an align of 2 puts all the spare width before it; any other value
			// gives 0.
			this.lineInfo[iter][3]=align==Graphics.HCENTER
				?(short) ((width-this.lineInfo[iter][2])/2)
				:(align==2
				?(short)(width-this.lineInfo[iter][2])
				:0);
		}
	}

	public final void setPosition(int x, int y){
		this.x=x;
		this.y=y;
	}

	public final void layout(){
		// Character cap from the width of 'A', e.g. width 100 with a 7 px 'A' gives 100/7+1 = 15.
		maxCharsPerLine=width/font.charWidth('A')+1;

		// calculate chunks of text
		int start=0;
		this.lineCount=0;
		int end=this.text.indexOf('\n');
		char[] chars=this.text.toCharArray();
		int len=chars.length;
		while(end!=-1){
			wrapLine(chars, start, end);
			start=end+1;
			end=this.text.indexOf('\n', start);
		}
		// append leftover
		if(start<len){
			wrapLine(chars, start, len);
		}
		// Needs lineHeight set first; paint sets it just before calling layout.
		this.contentHeight=this.lineCount*this.lineHeight;
		this.setAlign(this.align);
		// Re-applies the height so that a zero height takes the new content height.
		this.setHeight(this.height);
	}

	private void wrapLine(char[] source, int start, int end){
		int targetWidth=this.width;
		// width based wrap
		while(start<end){
			// start with half the width as a character count
			// TODO font size cut off issues?
			int limit=
				((end>start+(targetWidth>>1))?(start+(targetWidth>>1)):end);
			// The first guess is half the pixel width as a character count, capped by
			// maxCharsPerLine.
			if((limit-start)>maxCharsPerLine){
				// ugh character count too large!
				// overrode width based
				limit=start+maxCharsPerLine;
			}
			// successive halving
			int tmpWidth=0;
			// len start with da cap or text length
			int len=limit;
			int best=start;
			// Binary search for the longest prefix narrower than targetWidth: a fit moves best up
			// toward limit, an overshoot pulls limit down, and an exact fit stops.
			while((best<len)&&(len<=limit)){
				tmpWidth=this.font.charsWidth(source, start, len-start);
				if(tmpWidth<targetWidth){
					best=len;
					len=(len+limit)>>1;
				}else if(tmpWidth>targetWidth){
					// TODO overshoot to see worst-case scenario?
					limit=len;
					len=(best+limit)>>1;
				}else{
					break;
				}
			}
			// subtract a word length or third of the way
			boolean gobbleWhitespace=false;
			// A break in the middle of a word backs up to the last space in the line's final
			// third, e.g. a 30-char line from 0 checks indices 29 down to 21; with no space there,
			// the hard break stays.
			if(len<end&&source[len]!=' '){
				int insa=len-((len-start)/3);
				for(int _len=len;--_len>insa;){
					if(source[_len]==' '){
						// TODO remove continuous whitespace?
						len=_len+1;
						gobbleWhitespace=true;
						break;
					}
				}
			}else if(len<end){
				// A break landing on a space steps past that space.
				gobbleWhitespace=true;
				++len;
			}
			// push infos
			if(this.lineCount==this.lineInfo.length){
				// uh oh! lemme grow that array
				short[][] tmpArr=
					new short[this.lineCount*2][4];
				System.arraycopy(this.lineInfo, 0, tmpArr, 0, this.lineCount);
				this.lineInfo=tmpArr;
			}
			this.lineInfo[this.lineCount][0]=(short) start;
			// Taking one off the length keeps the space that ends the line from being drawn.
			this.lineInfo[this.lineCount][1]=
				(short) ((len-start)+(gobbleWhitespace?-1:0));
			// precalculate widths
			this.lineInfo[this.lineCount][2]=(short)
				this.font.charsWidth(source, start, this.lineInfo[this.lineCount][1]);
			++this.lineCount;
			start=len;
		}
	}

	public void paint(Graphics g, int invokeFlags){
		int pClipX=g.getClipX();
		int pClipY=g.getClipY();
		int pClipWidth=g.getClipWidth();
		int pClipHeight=g.getClipHeight();
		Font oldFont=g.getFont();

		if(this.dirty){
			this.lineHeight=this.font.getHeight();
			layout();
			this.dirty=false;
		}

		// Intersects with the caller's clip, which is restored after drawing.
		g.clipRect(this.x+this.anchorOffsetX, this.y+this.anchorOffsetY, this.width, this.height);

		int firstLine=this.scrollY/lineHeight;
		int lastLine=((this.scrollY+this.height)+lineHeight-1)/lineHeight;
		if(lastLine>this.lineCount){
			lastLine=this.lineCount;
		}

		g.setColor(this.textColor);
		g.setFont(this.font);
		int j=
			this.anchorOffsetY+
			this.y-this.scrollY+
			firstLine*lineHeight;
		char[] chars=this.text.toCharArray();

		for(int iter=firstLine;iter<lastLine;++iter,j+=lineHeight){
			short[] mLineInfo=this.lineInfo[iter];
			g.drawChars(chars,
				mLineInfo[0], mLineInfo[1], this.x+this.anchorOffsetX+mLineInfo[3],
				j, Graphics.TOP|Graphics.LEFT);
		}
		g.setFont(oldFont);
		g.setClip(pClipX, pClipY, pClipWidth, pClipHeight);
	}
}
