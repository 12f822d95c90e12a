/*
 * Builds sprite animations from packed resource data and draws them frame by frame. Images are
 * loaded into parts, while load reads cell rectangles per group and a tree of animations,
 * sequences and placements. drawAnimation walks one sequence's placements, looks up each
 * placement's cell to find a source region, and draws it from the part whose index equals the
 * placement's group. A flag passed by the caller mirrors the whole sequence horizontally, and each
 * placement can flip it again. getOffset and getPartPosition read the same tree to report where a
 * sequence or one of its cells sits.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Image parts, cells and animations read from a resource, and drawing of animation frames.
 */
public final class TileMap {
	public byte groupCount;
	public int animationCount;
	public LoadedImage[] parts;
	public Cell[][] cells;
	public Animation[] animations;

	public DataReader reader = new DataReader();
	public Point offset = new Point();

	public TileMap() {
		new Point();
	}

	/**
	 * Fills parts with a single image, so only group 0 can be drawn from it.
	 */
	public final void initSingle(int imageId) {
		parts = new LoadedImage[1];

		for (int i = 0; i < parts.length; i++) {
			parts[i] = new LoadedImage();
		}

		parts[0].loadImage(imageId);
	}

	/**
	 * Loads one part per id, in order, so imageIds[i] must hold the image for group i.
	 */
	public final void initFromArray(int[] imageIds) {
		parts = new LoadedImage[imageIds.length];

		for (int i = 0; i < imageIds.length; i++) {
			parts[i] = new LoadedImage();
			parts[i].loadImage(imageIds[i]);
		}
	}

	/**
	 * Reads in a fixed order through DataReader's static methods, so any change to the resource
	 * layout must change these reads in the same order.
	 */
	public final void load(int resIdx) {
		ImageLoader.openResource(resIdx);

		this.groupCount = DataReader.readByte();

		this.cells = new Cell[this.groupCount][];

		for (int group = 0; group < this.groupCount; group++) {
			// Each group starts with its cell count, followed by four shorts per cell read: srcX,
			// srcY, width and height as the Cell constructor takes them.
			short cellCount = DataReader.readShort();
			this.cells[group] = new Cell[cellCount];

			short[] values = new short[4];
			for (int cell = 0; cell < cellCount >> 3; cell++) {
				for (int v = 0; v < 4; v++) {
					values[v] = DataReader.readShort();
				}
				this.cells[group][cell] = new Cell(values[0], values[1], values[2], values[3]);
			}
		}

		short animCount = DataReader.readShort();
		this.animationCount = animCount;
		this.animations = new Animation[animCount];

		for (int anim = 0; anim < animCount; anim++) {
			// Each animation header is three shorts: sequence count, speed, and one value that is
			// skipped.
			short sequenceCount = DataReader.readShort();
			short speed = DataReader.readShort();
			// read and discarded
			DataReader.readShort();
			this.animations[anim] = new Animation();
			this.animations[anim].sequenceCount = sequenceCount;
			this.animations[anim].speed = speed;
			Sequence[] sequenceArr = new Sequence[sequenceCount];
			this.animations[anim].sequences = sequenceArr;
			for (int seq = 0; seq < sequenceCount; seq++) {
				// Each sequence header holds its placement count, width, height and the offset
				// later returned by getOffset.
				short placementCount = DataReader.readShort();
				short width = DataReader.readShort();
				short height = DataReader.readShort();
				short offsetX = DataReader.readShort();
				short offsetY = DataReader.readShort();
				this.animations[anim].sequences[seq] = new Sequence();
				this.animations[anim].sequences[seq].placementCount = placementCount;
				this.animations[anim].sequences[seq].width = width;
				this.animations[anim].sequences[seq].height = height;
				this.animations[anim].sequences[seq].offsetX = offsetX;
				this.animations[anim].sequences[seq].offsetY = offsetY;
				Placement[] placementArr = new Placement[placementCount];
				this.animations[anim].sequences[seq].placements = placementArr;
				// Each placement is x, y and cellIndex as shorts, then a mirror flag and the group
				// byte that picks both the cell array and the image part.
				for (int p = 0; p < placementCount; p++) {
					Sequence sequence2 = this.animations[anim].sequences[seq];
					Placement placement2 = new Placement();
					placement2.x = DataReader.readShort();
					placement2.y = DataReader.readShort();
					placement2.cellIndex = DataReader.readShort();
					placement2.mirrored = DataReader.readBoolean();
					placement2.group = DataReader.readByte();
					sequence2.placements[p] = placement2;
				}
			}
		}
		DataReader.close(DataReader.stream);
	}

	/**
	 * Draws nothing when no animations are loaded; otherwise z mirrors the whole sequence across
	 * its width.
	 */
	public final void drawAnimation(Graphics graphics, SpriteDrawer drawer, boolean z, int animationId, int sequenceId, int x, int y,
		int unused) {
		if (this.animations == null) {
			return;
		}

		if (animationId >= 0 && sequenceId <= this.animations[animationId].sequenceCount) {
			int placementCount = this.animations[animationId].sequences[sequenceId].placementCount;
			for (int tileIndex = 0; tileIndex < placementCount; tileIndex++) {
				Sequence sequence = this.animations[animationId].sequences[sequenceId];
				int xOffset = sequence.placements[tileIndex].x;
				int yOffset = sequence.placements[tileIndex].y;
				int cellIndex = sequence.placements[tileIndex].cellIndex;
				byte groupIndex = sequence.placements[tileIndex].group;
				int animationWidth = sequence.width;
				short cellWidth = this.cells[groupIndex][cellIndex].width;
				short cellHeight = this.cells[groupIndex][cellIndex].height;
				short regionY = this.cells[groupIndex][cellIndex].srcY;
				int drawY = yOffset + y;
				boolean mirror = z;
				int drawX;
				short regionX;
				// Mirroring reflects the placement inside the sequence width, e.g. x 100, width
				// 40, placement x 5, cell width 10 gives 100 + (40 - 5 - 10) = 125 instead of 105.
				if (z) {
					drawX = x + (animationWidth - xOffset - cellWidth);
					regionX = this.cells[groupIndex][cellIndex].srcX;
				} else {
					drawX = xOffset + x;
					regionX = this.cells[groupIndex][cellIndex].srcX;
				}
				// a mirrored placement is drawn opposite to the whole animation
				if (sequence.placements[tileIndex].mirrored) {
					// With z true and a mirrored placement, mirror becomes false, so that cell is
					// drawn unflipped.
					mirror = !z;
				}
				drawPart(graphics, drawer, this.parts[0 + groupIndex], mirror, drawX, drawY, regionX, regionY,
					cellWidth, cellHeight, unused);
			}
			return;
		}
	}

	/**
	 * Passes transform 2 to SpriteDrawer.drawRegion for flipped cells and 0 otherwise.
	 */
	private static void drawPart(Graphics graphics, SpriteDrawer drawer, LoadedImage part, boolean z, int x, int y, int srcX, int srcY,
		int cellWidth, int cellHeight, int anchor) {
		if (!z) {
			SpriteDrawer.drawRegion(graphics, part, x, y, srcX, srcY, cellWidth, cellHeight, 0);
			return;
		}
		if (z) {
			SpriteDrawer.drawRegion(graphics, part, x, y, srcX, srcY, cellWidth, cellHeight, 2);
		}
	}

	/**
	 * Returns the same shared Point on every call; out-of-range ids leave the last stored offset
	 * in it.
	 */
	public final Point getOffset(int animationId, int sequenceId) {
		if (animationId < this.animationCount && sequenceId < this.animations[animationId].sequenceCount && animationId >= 0
			&& sequenceId >= 0) {
			this.offset.x = this.animations[animationId].sequences[sequenceId].offsetX;
			this.offset.y = this.animations[animationId].sequences[sequenceId].offsetY;
		}

		return this.offset;
	}

	/**
	 * Uses the first placement in the sequence whose cellIndex matches, applying the same mirrored
	 * x formula as drawAnimation.
	 */
	public final Rect getPartPosition(boolean z, int animationId, int sequenceId, int cellIndex, int x, int y) {
		Rect rect = new Rect();

		for (int i = 0; i < this.animations[animationId].sequences[sequenceId].placementCount; i++) {
			if (this.animations[animationId].sequences[sequenceId].placements[i].cellIndex == cellIndex) {
				byte group = this.animations[animationId].sequences[sequenceId].placements[i].group;
				int sequenceWidth = this.animations[animationId].sequences[sequenceId].width;
				int cellWidth = this.cells[group][cellIndex].width;
				rect.width = cellWidth;
				rect.height = this.cells[group][cellIndex].height;
				if (z) {
					rect.x = x + (sequenceWidth - this.animations[animationId].sequences[sequenceId].placements[i].x - cellWidth);
				} else {
					rect.x = x + this.animations[animationId].sequences[sequenceId].placements[i].x;
				}
				rect.y = this.animations[animationId].sequences[sequenceId].placements[i].y + y;
				return rect;
			}
		}

		// When no placement uses cellIndex, the new Rect comes back with none of its fields set
		// here.
		return rect;
	}
}
