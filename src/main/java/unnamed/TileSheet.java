/*
 * Keeps one or more images and cuts them into equal-size frames, numbered in the order they were
 * added. addRegion validates a region, appends its image with a flag telling whether the whole
 * region is one frame, grows the per-frame arrays by doubling, and records each frame's source
 * corner and image index row by row. Every region must use the first region's frame size. draw
 * either draws a uniform image directly with the anchor or clips to one frame and shifts the image
 * so that frame lands at the anchored position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class for grouping/reusing tiles from tilesheets.
 */
public final class TileSheet{
	public Image[] images=new Image[2];
	/**
	 * Per image, true when the added region is exactly one frame, which lets draw skip clipping.
	 */
	public boolean[] uniform=new boolean[2];
	/**
	 * Number of images stored, and the next index into images and uniform.
	 */
	public int frameCount;

	public int frameWidth;
	public int frameHeight;

	// frame bounds & image
	public int[] frameX;
	public int[] frameY;
	public int[] frameImage;

	// index
	public int cellCount=0;

	// anchor
	public int anchor=Graphics.TOP | Graphics.LEFT;
	public int anchorOffsetX=0;
	public int anchorOffsetY=0;

	public TileSheet(){}

	public TileSheet(Image image, int columnCount, int rowCount){
		splitGrid(image, columnCount, rowCount);
	}

	private void splitGrid(Image image, int columnCount, int rowCount){
		int imgW=image.getWidth();
		int imgH=image.getHeight();
		// Frame size is the image size divided by the grid, e.g. a 64x32 image split 4 by 2 gives
		// 16x16 frames.
		addRegion(image, 0, 0, imgW, imgH,
			imgW/columnCount, imgH/rowCount);
	}

	private void addRegion(Image image,
		int x, int y, int w, int h, int frmWidth, int frmHeight){
		int imgWidth=image.getWidth();
		int imgHeight=image.getHeight();
		// Rejects regions outside the image, frame sizes that do not divide the region evenly, and
		// frame sizes that differ from those already set.
		if( x<0 || y<0 || w<=0 || h<=0 ||
			x+w>imgWidth || y+h>imgHeight ||
			frmWidth<=0 || frmHeight<=0 ||
			(w%frmWidth)!=0 || (h%frmHeight)!=0 ||
			(frameWidth>0 && frmWidth!=frameWidth) ||
			(frameHeight>0 && frmHeight!=frameHeight)){
			throw new IllegalArgumentException();
		}else{
			// do we need to grow our image array?
			if(frameCount==images.length){
				Image[] tmpImgArr=new Image[images.length*2];
				boolean[] tmpUnifArr=new boolean[tmpImgArr.length];
				System.arraycopy(images, 0, tmpImgArr, 0, images.length);
				System.arraycopy(uniform, 0, tmpUnifArr, 0, uniform.length);
				images=tmpImgArr;
				uniform=tmpUnifArr;
			}
			// add image
			images[frameCount]=image;
			uniform[frameCount++]=(w==frmWidth) && (h==frmHeight);
			frameWidth=frmWidth;
			frameHeight=frmHeight;
			int newFramesColumnCount=w/frmWidth;
			int newFramesRowCount=h/frmHeight;
			int newFramesCount=
				newFramesColumnCount*newFramesRowCount;
			int newLength;
			// Starts from the current capacity, or from the new frame count on first use, and
			// doubles until every cell fits, e.g. capacity 4 holding 4 cells plus 6 new needs 10
			// and grows to 16.
			if((newLength=(this.frameX!=null? this.frameX.length: newFramesCount))<(this.cellCount+newFramesCount)){
				while(newLength<(this.cellCount+newFramesCount)){
					newLength*=2;
				}
			}
			if(this.frameX==null||newLength>this.frameX.length){
				int[] tmpArr=new int[newLength];
				if(this.frameX!=null){
					System.arraycopy(this.frameX, 0, tmpArr, 0, this.cellCount);
				}
				frameX=tmpArr;

				tmpArr=new int[newLength];
				if(this.frameY!=null){
					System.arraycopy(this.frameY, 0, tmpArr, 0, this.cellCount);
				}
				frameY=tmpArr;

				tmpArr=new int[newLength];
				if(this.frameImage!=null){
					System.arraycopy(this.frameImage, 0, tmpArr, 0, this.cellCount);
				}
				frameImage=tmpArr;
			}
			// index row by row, left to right
			for(int iterRow=0;iterRow<newFramesRowCount;++iterRow){
				for(int iterCol=0;iterCol<newFramesColumnCount;++iterCol){
					frameX[this.cellCount]=x+frmWidth*iterCol;
					frameY[this.cellCount]=y+frmHeight*iterRow;
					// frameCount was already incremented, so the image just added sits at
					// frameCount-1.
					this.frameImage[this.cellCount]=this.frameCount-1;
					++this.cellCount;
				}
			}
			// Anchor offsets depend on the frame size, so they are recomputed once it is set.
			this.setAnchor(this.anchor);
		}
	}

	public final void setAnchor(int anchor){
		this.anchor=anchor;
		this.anchorOffsetX=0;
		this.anchorOffsetY=0;
		if((anchor&Graphics.HCENTER)!=0){
			// Offsets move the frame's top-left corner; HCENTER wins over RIGHT and VCENTER over
			// BOTTOM.
			this.anchorOffsetX=-(this.frameWidth>>1);
		}else if((anchor&Graphics.RIGHT)!=0){
			this.anchorOffsetX=-this.frameWidth;
		}
		if((anchor&Graphics.VCENTER)!=0){
			this.anchorOffsetY=-(this.frameHeight>>1);
		}else if((anchor&Graphics.BOTTOM)!=0){
			this.anchorOffsetY=-this.frameHeight;
		}
	}

	public final void draw(Graphics g, int frameIndex, int x, int y){
		int frameImg=this.frameImage[frameIndex];
		if(this.uniform[frameImg]){
			g.drawImage(this.images[frameImg],
				x, y, this.anchor);
		}else{
			int tmpClipX=g.getClipX();
			int tmpClipY=g.getClipY();
			int tmpClipWidth=g.getClipWidth();
			int tmpClipHeight=g.getClipHeight();
			g.clipRect(x+this.anchorOffsetX, y+this.anchorOffsetY,
				this.frameWidth, this.frameHeight);
			// Shifting by the frame's source corner puts that frame at the origin of the clipped
			// rectangle.
			g.drawImage(
				this.images[frameImg],
				x+this.anchorOffsetX-this.frameX[frameIndex],
				y+this.anchorOffsetY-this.frameY[frameIndex],
				Graphics.TOP|Graphics.LEFT);
			g.setClip(tmpClipX, tmpClipY, tmpClipWidth, tmpClipHeight);
		}
	}
}
