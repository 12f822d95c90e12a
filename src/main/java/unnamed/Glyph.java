/*
 * Holds one drawable piece of an image: its offset, its source rectangle in a shared image and a
 * transform bit. It paints that piece with MIDP's drawRegion. setFromArray fills a piece from a
 * ten-short record, loadImages gives every piece of an array the same decoded image, and updateAll
 * swaps each piece for its own copy. The static helpers flip row-major int or byte buffers in
 * place, driven by the same Sprite transform bits.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Glyph extends Entity
{
	public short x;

	public short y;

	public short srcX;

	public short srcY;

	public short width;

	public short height;
	
	public short anchorX;
	
	public short anchorY;

	public short frameIndex;
	
	public short frameCount;

	public byte transform;
	
	public Image image;

	static
	{
		short[] rotation = {0, 0x4000, 0x2000, 0x6000};
	}
	
	/**
	 * Copies every field except image.
	 */
	public final void copyTo(Glyph newSprite)
	{
		newSprite.x = x;
		newSprite.y = y;
		newSprite.srcX = srcX;
		newSprite.srcY = srcY;
		newSprite.width = width;
		newSprite.height = height;
		newSprite.anchorX = anchorX;
		newSprite.anchorY = anchorY;
		newSprite.frameIndex = frameIndex;
		newSprite.frameCount = frameCount;
		newSprite.transform = transform;	
	}
	
	public final int getScreenX(int indexAnchor)
	{
		// With the TRANS_MIRROR bit the offset flips to the other side of the origin: x 4 and
		// width 10 give -14, so the piece covers the mirrored span.
		return (indexAnchor & Sprite.TRANS_MIRROR) == 0 ? x : -(x + width);
	}

	public final int getScreenY(int indexAnchor)
	{
		return (indexAnchor & Sprite.TRANS_MIRROR_ROT180) == 0 ? y : -(y + height);
	}
	
	public static void transform(int[] a, int width, int height, int transform)
	{
		// A value of 3 sets both flip bits, and reversing a row-major buffer equals flipping it
		// both horizontally and vertically, so a single pass does both.
		if(transform == 3)
		{
			reverse(a);
			return;
		}

		// Bits other than these two are ignored.
		if((transform & Sprite.TRANS_MIRROR) != 0)
		{
			flipHorizontal(a, width, height);
		}

		if((transform & Sprite.TRANS_MIRROR_ROT180) != 0)
		{
			flipVertical(a, width, height);
		}
	}

	public static void reverse(int[] a)
	{
		for(int i = 0, j = a.length - 1; i < j; i++, j--)
		{
			int k = a[i];
			a[i] = a[j];
			a[j] = k;
		}
	}

 	public static void flipHorizontal(int[] a, int width, int height)
	{

		int j = 0;
		for(int i = 0; i < height; i++)
		{
			int k = j;
			int i1 = j + width - 1;
			// Swaps width/2 pairs per row. With an odd width the middle element stays put; width 5
			// swaps columns 0 with 4 and 1 with 3.
			int j1 = width >>> 1;
			for(int k1 = 0; k1 < j1; k1++)
			{
				int l1 = a[k];
				a[k] = a[i1];
				a[i1] = l1;
				k++;
				i1--;
			}

			j += width;
		}
	}

	public static void flipVertical(int[] a, int width, int height)
	{
		for(int i = 0; i < width; i++)
		{
			int k = i;
			// Index of the same column in the last row; the swaps move inward from both ends and
			// meet halfway down.
			int i1 = i + width * (height - 1);
			int j1 = height >>> 1;
			for(int k1 = 0; k1 < j1; k1++)
			{
				int j2 = a[k];
				a[k] = a[i1];
				a[i1] = j2;
				k += width;
				i1 -= width;
			}
		}
	}
	
	public static void transform(byte[] a, int width, int height, int transform)
	{
		if(transform == 3)
		{
			reverse(a);
			return;
		}

		if((transform & Sprite.TRANS_MIRROR) != 0)
		{
			flipHorizontal(a, width, height);
		}

		if((transform & Sprite.TRANS_MIRROR_ROT180) != 0)
		{
			flipVertical(a, width, height);
		}
	}

	public static void reverse(byte[] a)
	{
		for(int i = 0, j = a.length - 1; i < j; i++, j--)
		{
			byte k = a[i];
			a[i] = a[j];
			a[j] = k;
		}
	}

 	public static void flipHorizontal(byte[] a, int width, int height)
	{

		int j = 0;
		for(int i = 0; i < height; i++)
		{
			int k = j;
			int i1 = j + width - 1;
			int j1 = width >>> 1;
			for(int k1 = 0; k1 < j1; k1++)
			{
				byte l1 = a[k];
				a[k] = a[i1];
				a[i1] = l1;
				k++;
				i1--;
			}

			j += width;
		}
	}

	public static void flipVertical(byte[] a, int width, int height)
	{
		for(int i = 0; i < width; i++)
		{
			int k = i;
			int i1 = i + width * (height - 1);
			int j1 = height >>> 1;
			for(int k1 = 0; k1 < j1; k1++)
			{
				byte j2 = a[k];
				a[k] = a[i1];
				a[i1] = j2;
				k += width;
				i1 -= width;
			}
		}
	}
	
 	public void paint(Graphics refGraphics, int newX, int newY, int refFlags)
	{
		// Shifts the draw position just as getScreenX and getScreenY do, then drawRegion applies
		// the same flags as its transform.
		newX += (refFlags & Sprite.TRANS_MIRROR) == 0 ? x : -(x + width);
		newY += (refFlags & Sprite.TRANS_MIRROR_ROT180) == 0 ? y : -(y + height);

		int width = this.width;
		int height = this.height;
		int sx = this.srcX;
		int sy = this.srcY;

		// If sprite width/height is 0 skip it.
		if (width <= 0 || height <= 0)
		{
			return;
		}

		refGraphics.drawRegion(image, sx, sy, width, height, refFlags, newX, newY, Graphics.TOP | Graphics.LEFT);
	}

	public void setFrame(int newFrame)
	{
	}

	public boolean isStatic()
	{
		return false;
	}
	
	public Glyph createCopy()
	{
		return new SpriteInstance(this);
	}
		
 	public static void loadImages(Glyph[] sprites, int imageId, byte[] data)
	{
		Image image = ImageLoader.loadFrom(imageId, data);

		// Every piece in the array shares the one Image decoded here.
		for(int i = 0; i < sprites.length; i++)
		{
			sprites[i].image = image;
		}
	}

	public final void setFromArray( short[] q )
	{
		x				 	= q[X];
		y				 	= q[Y];
		srcX			 	= q[SOURCE_X];
		srcY		 		= q[SOURCE_Y];
		width			= q[WIDTH];
		height			= q[HEIGHT];
		anchorX 		 	= q[ANCHOR_X];
		anchorY 		 	= q[ANCHOR_Y];
		// Masking with 0xFFFF before the shift matters because a short sign-extends. For 0x8003
		// the index is 3 and the transform is 1, while shifting the sign-extended int would give
		// 0x1FFFF.
		frameIndex  		= (short) (q[FRAME_INDEX] & 0x7FFF);
		frameCount 		= q[FRAME_COUNT];
		// Top bit of the frame index holds the transform
		transform 			= (byte) (((q[FRAME_INDEX] & 0xFFFF) >>> 15));
	}	
	
	public static void updateAll(Glyph[] sprites)
	{
		// Replace every sprite with its own copy unless they are static
		if(sprites.length > 0 && !sprites[0].isStatic())
		{
			// Only the first entry's isStatic decides for the whole array, and an empty array is
			// left unchanged.
			for(int i 			= 0; i < sprites.length; i++)
			{			
				sprites[i] = sprites[i].createCopy();
			}
		}
	}
	
	/**
	 * Index of each field in the record read by setFromArray.
	 */
	static final int X					= 0;
	static final int Y					= 1;
	static final int SOURCE_X		= 2;
	static final int SOURCE_Y		= 3;
	static final int WIDTH			= 4;
	static final int HEIGHT			= 5;
	static final int ANCHOR_X 			= 6;
	static final int ANCHOR_Y 			= 7;
	static final int FRAME_INDEX   	= 8;
	static final int FRAME_COUNT 	= 9;

}
