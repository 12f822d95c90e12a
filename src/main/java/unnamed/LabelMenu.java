package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Menu of static labels shown as a vertical list
public final class LabelMenu
{
	public LabelItem[]		items;
	public RowItem[]		rows;
	public int	 		visibleCount;
	public int[]			indexMap;
	public Point[]		localPositions;
	public int 	 		mode;
	public int				itemCount;
	public int				rowCount;
	public int				scrollOffset;
	public ScrollState	scrollState;

	public GameState	gameRef;

	public int			layoutMode;

	public static int		lastY		= 0;	
	public static int		baseY		= 0;

	public static Image		backgroundImage 	= null;
	public static Image		arrowImage 		= null;

	public static int		pulse		= 0;

	// Space around boxed text, and the side margin of wrapped text
	public static int		padding		= 5;
	public static int		margin		= 10;
	
	// Constructor
	public LabelMenu (GameState g)
	{
		gameRef			= g;

		items 			= null;
		rows	 	= null;
		indexMap 		= null;
		localPositions	= null;

		mode	 		= 0;
		visibleCount = 8;

		// Both images are static, so they are loaded by the first menu built and shared by every
		// later instance.
		if (backgroundImage == null)
			backgroundImage = ImageLoader.loadImage(4103); //load bg image

		if (arrowImage == null)
			arrowImage = ImageLoader.loadImage(4102); //load arrow image

		// Small or big mode
		if (GameState.screenHeight > 220)
			layoutMode = 1;
		else
			layoutMode = 2;

		// At this point items, rows and indexMap are still null, so this only zeroes scrollOffset;
		// allocate refreshes again once the arrays exist.
		refresh();

		// pulse is static; this value sets the band size that paintItem draws for backgrounds 1
		// and 3.
		pulse = 5;
	}

	// Get rid of the data
	private void clearArrays ( )
	{
		if (indexMap != null)
			indexMap = null;

		if (localPositions != null)
		{
			for (int i = visibleCount - 1; i >= 0; i--)
				localPositions[i] = null;

			localPositions = null;
		}

		if (items != null)
		{
			for (int i = itemCount - 1; i >= 0; i--)
				if (items[i] != null)
					items[i] = null;

			items = null;
		}

		if (rows != null)
		{
			for (int i = rowCount - 1; i >= 0; i--)
				if (rows[i] != null)
					rows[i] = null;

			rows = null;
		}

	}

	// Reset the data
	private void refresh ( )
	{
		// Reset the positions if allocated
		if (indexMap != null)
			resetPositions ();

		scrollOffset = 0;

		if (items != null)
		{
			for (int i = itemCount - 1; i >= 0; i--)
				items[i].reset();
		}

		if (rows != null)
		{
			for (int j = rowCount - 1; j >= 0; j--)
				rows[j].reset();
		}
	}

	// Reset offsets
	private void resetPositions ( )
	{
		for (int i = visibleCount - 1; i >= 0; i--)
		{
			indexMap  [i] = -1;
			localPositions[i].set(-1, -1);
		}

		scrollOffset = 0;
	}

	// Default index map (does not affect item table)
	private void resetIndex ( )
	{
		// Set first visible item
		for (int j = 0; j < visibleCount && j < itemCount; j++)
			indexMap[j] = j;
	}

	// Adjust a rectangle to hold 'k' items
	public final void layoutItems(int k)
	{
		// Set scrollbar to start point
		scrollState.reset();
		
		if (k > visibleCount) k = visibleCount;

		int defaultItemX = 0;
		int defaultItemY = 0;

		// Item height rounded up and down to an even value
		int tempItemHeight  = (GameState.itemHeight % 2 != 0) ? GameState.itemHeight+1 : GameState.itemHeight;
		// Odd heights go to the nearest even values on both sides. For example, itemHeight 15
		// gives 16 for height and 14 for width.
		int tempItemWidth   = (GameState.itemHeight % 2 != 0) ? GameState.itemHeight-1 : GameState.itemHeight;

		// Gap between items depends on the layout mode
		int fixedItemHeight = tempItemHeight >> layoutMode;
		
		// Vertical margin
		int fixedItemWidth  = tempItemWidth * 2;

		if (fixedItemWidth % 2 != 0) fixedItemWidth--;

		scrollState.offsetX = defaultItemX;
		scrollState.viewWidth = GameState.screenWidth;

		// This is one item of padding, plus k items, plus k-1 gaps. For example, k=3 with height
		// 16 and gap 8 gives 16+48+16=80.
		scrollState.viewHeight = tempItemHeight + (k * tempItemHeight) + ((k - 1) * fixedItemHeight);

		// Keep the view inside the screen
		if (scrollState.viewHeight > GameState.screenHeight - fixedItemWidth)
		{
			// This leaves fixedItemWidth/2 free above and below once centred. For example, a
			// 208-pixel screen with width 14 caps the view at 180.
			scrollState.viewHeight = GameState.screenHeight - fixedItemWidth;
		}

	if (scrollState.viewHeight % 2 != 0) scrollState.viewHeight--;

		// Center vertically
		scrollState.offsetY = defaultItemY + ((GameState.screenHeight - scrollState.viewHeight) >> 1);
	}

	/**
	 * Lays out the first count non-empty items for one row and sets scrollOffset to how many were
	 * placed. value, if given, must have at least count entries.
	 */
	public final void setItemLabels (int index, int[] value, int count)
	{
		// Reset the visible index map
		resetIndex  ();

		// Update the counter
		rows[index].count = count;

		// Just in case. We can't show more than this
		if (count > visibleCount) count = visibleCount;

		// Out of range
		if (index < 0 || index >= rowCount) return;

		// Nothing to show, or more than allocated
		if (count <= 0 || count > itemCount) return;

		// Item height rounded up to an even value
		int itemHeight = (GameState.itemHeight % 2 != 0) ? GameState.itemHeight+1 : GameState.itemHeight;

		// Quarter of the item height
		int fixedItemH = itemHeight >> 2;

		int nullEntries = 0;
		int textPos = 0;

		// Count how many items are not available
		if (value != null)
			for (int k = 0; k < count; k++)
				if (value[k] == -1)
					nullEntries++;

		// Entries of -1 are skipped, so both the layout count and the row's count shrink by the
		// number of holes.
		count -= nullEntries;

		rows[index].count -= nullEntries;

		switch (mode)
		{
			// One label per line
			case 0:
			{
				// scrollOffset is the number of visible slots. The paint loops use it as their
				// bound, and moveDown reads indexMap[scrollOffset-1] as the last visible item.
				scrollOffset = count;

				int step = GameState.screenWidth-30 + scrollState.offsetX;

				// First Y position
				textPos = scrollState.offsetY + fixedItemH;

				// Positions belong to slots, not items, so scrolling only changes which item
				// indexMap puts in each slot. The step is 7/4 of the height, e.g. 28 pixels for
				// height 16, starting a quarter height below offsetY.
				for (int j = 0; j < count; j++)
				{
					items[j].x = step;
					items[j].y = textPos;

					System.out.println("labels[m].y_pos"+items[j].y);

					localPositions[j].y = items[j].y;

					// Move to next position
					textPos += itemHeight + ((itemHeight >> 1) + (itemHeight >> 2));
				}

				break;
			}
		}
	}

	// Pass an array with numbers of labels to use
	public final void configureItem (int index, int value[], int altValue[], int rowLabel, int rowID, int actual, int altValueRow, int valueRow, int eID, int eType)
	{
		// Error testing
		if (index < 0 || index >= rowCount) return;

		// Reset
		resetPositions ();

		for (int i = 0; i < itemCount; i++)
			items[i].reset();
		
		rows[index].labelId = rowLabel;

		rows[index].effectKind  = eID;
		rows[index].effectId = eType;

		// Ensure selection is correct
		if ( (rows[index].selected < 0) || (rows[index].selected >= actual) ) rows[index].selected = 0;

		int nullCount   = 0;

		// If there are values
		if (value != null)
		{
			int validChecks = 0;

			// Non-empty values are packed to the front of items, so item k is the k-th value that
			// is not -1.
			for (int j = 0; j < actual; j++)
			{
				// Set labels
				if (value[j] != -1)
				{
					items[validChecks].id = value[j];

					// Set array
					if (altValue != null && j < altValue.length)
						items[validChecks].altId = altValue[j];

					validChecks++;
					// Once items is full, further values keep overwriting the last item instead of
					// running past the array.
					if (validChecks >= items.length)
						validChecks = (items.length - 1);
				}
				else
				{
					// The amount will be adjusted based on this counter
					nullCount++;
				}
			}
		}
		else
		{
			// Mark every item as empty if there is no array
			for (int j = itemCount-1; j >= 0; j--)
				items[j].id = -2;
		}

		// Update the item count
		if (value != null)
			rows[index].count = actual - nullCount;
		else
			rows[index].count = 0;

		// Set behaviors for this row
		rows[index].altValue = altValueRow;
		rows[index].value = valueRow;
	}
	
	/**
	 * back is both the row index and the style. -1 draws nothing, 2 draws a title plus the main
	 * menu, 1 and 3 draw a pulsing band with text, and anything else draws the item list. back
	 * must be below rowCount.
	 */
	public final void paintItem(Graphics g, int back)
	{
		if(back != -1)
		{
			// Fill background with black
			g.setColor (0);
			g.fillRect(0,0,GameState.screenWidth,GameState.screenHeight);

			// Top border line
			g.setClip(0, GameState.bandHeight+1, GameState.screenWidth, 1);
			BaseCanvas.drawImage(g, backgroundImage,  0, GameState.bandHeight, Graphics.TOP | Graphics.LEFT);

			// Bottom border line
			g.setClip(0, GameState.screenHeight-GameState.bandHeight, GameState.screenWidth, 1);
			BaseCanvas.drawImage(g, backgroundImage, 0, GameState.screenHeight-GameState.bandHeight-1, Graphics.TOP | Graphics.LEFT);

			g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

			if(back == 2)
			{
				scrollState.offsetY = 30;

				// Title text
				if(rows[back].labelId != -1)
				{
					GameCanvas.loader.setFont(GameCanvas.topTiles);
					
					GameCanvas.loader.drawText(g, GameCanvas.texts.getText(rows[back].labelId), GameState.screenWidth >> 1,  8, Graphics.TOP | Graphics.HCENTER);	
				}

				GameCanvas.instance.mainMenu.paint(g, scrollState.offsetY + (GameState.itemHeight<<1) + 5, true);

				// Reset clip
				g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
			}
			else if (back == 1 || back == 3)
			{
				
				// The band starts pulse+2 pixels above lastY and is baseY+4*pulse tall. For
				// example, pulse 5 starts at lastY-7 with height baseY+20.
				GameState.fillBand(g, 0, lastY - pulse - 2, GameState.screenWidth, (int)(baseY + (pulse<<2) ));
				
				GameCanvas.loader.setFont(GameCanvas.bottomTiles);
				
				GameCanvas.textLayout.draw(g, pulse, lastY + 5, 17);			
			}
			else
			{
				GameCanvas.loader.setFont(GameCanvas.bottomTiles);
								
				g.fillRect(0,0,GameState.screenWidth,GameState.screenHeight);
				
				// Top border line
				g.setClip(0, GameState.bandHeight+1, GameState.screenWidth, 1);
				BaseCanvas.drawImage(g, backgroundImage,  0, GameState.bandHeight, Graphics.TOP | Graphics.LEFT);

				// Bottom border line
				g.setClip(0, GameState.screenHeight-GameState.bandHeight, GameState.screenWidth, 1);
				BaseCanvas.drawImage(g, backgroundImage, 0, GameState.screenHeight-GameState.bandHeight-1, Graphics.TOP | Graphics.LEFT);

				g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

				int count = scrollOffset;

				// Draw the items
				if ((items[0].id == -2) && items[0].text == null) count = 0; // Special case

				for(int i = 0; i < count; i++)
				{
					int index = indexMap[i];

					// Slot -1 or item id -1 marks the end of the filled part, so the loop stops
					// rather than skipping.
					if(index == -1 || items[index].id == -1)
						break;

					GameCanvas.loader.setFont(GameCanvas.topTiles);

					if(items[index].id != -2 || items[index].text == null)
					{
						if(items[index].id != -1)
						{
							if(items[index].id != -2)
							{
								// Selection is compared with the item index, not the slot. The
								// highlight is two one-pixel lines, 5 pixels above the text and
								// bandHeight-8 below it.
								if(rows[back].selected == index)
								{
									// Highlight the selected item
									g.setClip(0, localPositions[i].y - 5, GameState.screenWidth, 1);
									BaseCanvas.drawImage(g, backgroundImage,  GameState.screenWidth >> 1, localPositions[i].y  - 5, Graphics.TOP | Graphics.HCENTER);

									g.setClip(0, localPositions[i].y + GameState.bandHeight - 8, GameState.screenWidth, 1);
									BaseCanvas.drawImage(g, backgroundImage,  GameState.screenWidth >> 1, localPositions[i].y + GameState.bandHeight - 8, Graphics.TOP | Graphics.HCENTER);

									// Reset clipping
									g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
								}

								// Set text
								String str = GameCanvas.texts.getText(items[index].id);

								// Draw text string
								GameCanvas.loader.drawText(g, str, GameState.screenWidth >> 1, localPositions[i].y, Graphics.TOP | Graphics.HCENTER);
							}
						}
					}
				}
			}

			gameRef.drawSoftKeys(rows[back].effectKind, rows[back].effectId, g, true);

			// Reset clip
			g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		}

	}
	
	// Paint the row depending on its index
	public final void paintSelected(Graphics g, int index)
	{
		// Every row, including the ones that return early, gets the top offset of 30.
		scrollState.offsetY = 30;
					
		// Always show the title
		if(index != -1 && rows[index].labelId != -1)
		{
			g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

			GameCanvas.loader.setFont(GameCanvas.topTiles);

			GameCanvas.loader.drawText(g, GameCanvas.texts.getText(rows[index].labelId), GameState.screenWidth >> 1,  8, Graphics.TOP | Graphics.HCENTER);
		}

		// Nothing else to paint in this case
		if(index == -1)
			return;

		// Default
		switch(index)
		{
			default:
			{
				// This publishes the row's selection to GameState before drawing.
				GameState.selectedItem = rows[index].selected;

				int count = scrollOffset;

				// Draw the items
				if ((items[0].id == -2) && items[0].text == null) count = 0; // Special case

				for (int i = 0; i < count; i++)
				{
					int position = indexMap[i];

					if(position == -1 || items[position].id == -1)
						 break;

					GameCanvas.loader.setFont(GameCanvas.topTiles);

					if(items[position].id != -2 || items[position].text == null)
					{
						if(items[position].id != -1)
						{
							if(items[position].id != -2)
							{
								// Set text
								String str = GameCanvas.texts.getText(items[position].id);

								// Draw text string
								GameCanvas.loader.drawText(g, str, GameState.screenWidth >> 1, localPositions[i].y, Graphics.TOP | Graphics.HCENTER);

								// The text is drawn again after the highlight lines so that they
								// never cover it.
								if (rows[index].selected == position)
								{
									// Highlight the selected item
									g.setClip(0, localPositions[i].y - 5, GameState.screenWidth, 1);
									BaseCanvas.drawImage(g, backgroundImage,  GameState.screenWidth >> 1, localPositions[i].y  - 5, Graphics.TOP | Graphics.HCENTER);

									g.setClip(0, localPositions[i].y + GameState.bandHeight - 8, GameState.screenWidth, 1);
									BaseCanvas.drawImage(g, backgroundImage,  GameState.screenWidth >> 1, localPositions[i].y + GameState.bandHeight - 8, Graphics.TOP | Graphics.HCENTER);

									// Reset clipping
									g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

									// Draw the text again over the highlight
									GameCanvas.loader.drawText(g, str, GameState.screenWidth >> 1, localPositions[i].y, Graphics.TOP | Graphics.HCENTER);

								}

								// The subtraction binds before the shift. For example, a 240-wide
								// screen with a 16-wide arrow gives x = 224>>2 = 56.
								if (index == 7 && position == 1 && GameState.mafiaLocked)
									BaseCanvas.drawImage(g, arrowImage,  GameState.screenWidth -  arrowImage.getWidth() >> 2, localPositions[i].y - (arrowImage.getHeight() >> 2), Graphics.TOP | Graphics.LEFT);
							}
						}
					}
				}

				break;
			}

			// These rows show the shared text layout at lastY instead of a list.
			case 4: case 9: case 12:
			{
				GameCanvas.loader.setFont(GameCanvas.bottomTiles);

				GameCanvas.textLayout.draw(g, 0, lastY, 17);

				break;
			}

			// The main menu starts below the title at 30 + 2*itemHeight + 5.
			case 2: case 3: case 11:
			{
				scrollState.offsetY = 30;
				GameCanvas.instance.mainMenu.paint(g, scrollState.offsetY + (GameState.itemHeight<<1) + 5, true);

				// Reset clip
				g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

				break;
			}
		}
		
		if (index != -1) gameRef.drawSoftKeys(rows[index].effectKind, rows[index].effectId, g, true);
	}

 	/**
 	 * Values above 8 are ignored because the slot arrays hold 8 entries; allocate sets the count
 	 * back to 8.
 	 */
 	public final void setMaxRows (int count) { if (count <= 8) visibleCount = count;}

	public final void setMode ( int method )
	{
		// Only modes 0 and 1 are accepted. Only mode 0 has layout and navigation behaviour.
		if (method >= 2 || method < 0) return;

		mode = method;
	}

	// Label entry of the menu
	public static final class LabelItem
	{
		public String text = null;
		public int id;
		public int altId;
		public int x;
		public int y;

		/**
		 * An id of -1 means unused, and -2 marks an empty entry set by configureItem.
		 */
		public final void reset  ( ) { if (text != null) text = null; id = -1;  altId = -1;  x = y = 0; }

		LabelItem ( ) { reset(); }
	}

	// Row of the menu
	public static final class RowItem
	{
		public int selected;
		public int count;
		public int altValue;
		public int value;
		public int labelId;
		public int effectId;
		public int effectKind;

		public final void reset ( )
		{
			// Default
			selected 	= 0;

			// Empty
			count 	= 0;

			// No behavior
			altValue  = -1;

			value = -1;

			// ItemId
			labelId = -1;

			// No effect
			effectId 	= -1;
			effectKind 	= -1;
		}

		RowItem	( ) { reset(); }
	}

	// Allocate items and rows
	public final void allocate (int item, int row)
	{
		// A zero size leaves the current arrays untouched.
		if (item == 0 || row == 0) return;

		clearArrays();
		scrollState	= new ScrollState();
		visibleCount = 8;

		indexMap		 	= new int[visibleCount];
		localPositions		= new Point[visibleCount];
		for (int j = visibleCount - 1; j >= 0; j--)
			localPositions[j] = new Point();

		itemCount = item;
		items 	= new LabelItem[item];

		for (int j = item - 1; j >= 0; j--)
			items[j] = new LabelItem();

		rowCount = row;
		rows	 = new RowItem[row];

		for (int j = row - 1; j >= 0; j--)
			rows[j] = new RowItem();

		// Flush
		refresh();

	}

	// Navigate based on config
	public final void moveDown (int index)
	{
		// Row 1 stays still until the score screen has entries.
		if (index == 1 && !GameState.scoreScreen.hasScores())
			return; // Menu not ready

		switch (mode)
		{
			case 0:
			{
				// Check if selection is inside boundaries
				if (rows[index].selected < rows[index].count - 1)
				{
					rows[index].selected++;

					// Scroll when the selection leaves the visible items
					if (rows[index].selected > indexMap[scrollOffset - 1])
					{
						int start = rows[index].selected - (scrollOffset - 1);

						for (int j = 0; j < visibleCount; j++)
						{
							// Check for more emptiness
							if (start + j < rows[index].count)
								indexMap[j] = start + j;
							else
								indexMap[j] = -1;
						}
					}
				}
				else
				{
					// Wrap around

					// Start
					rows[index].selected = 0;

					// Empty?
					if (rows[index].count > 0) resetIndex();
				}
			}
		}
	}

	// Vertical scroll
	public final void moveUp (int index)
	{
		if (index == 1 && !GameState.scoreScreen.hasScores())
			return; 	// Menu not ready

		switch (mode)
		{
			case 0:
			{
				// Check if selection is inside boundaries
				if (rows[index].selected > 0 )
				{
					rows[index].selected--;

					// Scroll when the selection leaves the visible items
					if (rows[index].selected < indexMap[0])
					{
						int start = rows[index].selected;

						for (int j = 0; j < visibleCount; j++)
						{
							// Check for more "emptiness"
							if (start + j < rows[index].count)
								indexMap[j] = start + j;
							else
								indexMap[j] = -1;
						}
					}
				}
				else
				{
					// Wrap around to the last item
					if (rows[index].count > 1)
					{
						rows [index].selected = rows[index].count - 1;

						// Scroll when the selection leaves the visible items
						if (rows[index].selected > scrollOffset - 1)
						{
							int start = rows[index].selected;

							// Fill in inverse order
							for (int j = visibleCount - 1; j >= 0; j--)
								indexMap[j] = start--;
						}
					}
				}


			}
		}
	}

	public final boolean isItemVisible(int index)
	{
		// no icon	
		if(items[rows[index].selected].altId == -1 && rows[index].altValue == -1)
			return false;
			
		return true;
	}

	
	public final boolean isValid(int index)
	{
		if(rows[index].value == -1)
			return false;

		return true;
	}
	
	public final int getIconId (int index)
	{
		// The item's own icon takes precedence over the row's icon.
		if(items[rows[index].selected].altId != -1)
			return items[rows[index].selected].altId;
		else if(rows[index].altValue != -1)
			return rows[index].altValue;
			
		return -1;
	}

	public final int getValue (int index)
	{
		if(rows[index].value != -1)
			return rows[index].value;
			
		return -1;
	}
}
