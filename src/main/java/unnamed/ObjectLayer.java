/*
 * Holds one screen layer: a background image, a small array of sprite tile maps and a list of
 * rectangular objects read from a data stream, all chosen from GameState.state, mode, variant and
 * GameState.currentMode. loadTiles and loadObjects() create the graphics, loadMap reads the object
 * records, and reset then sizes bounds and fills objects whose size is -1. So in states 4 and 8,
 * sprites[0] must be loaded and the objects read before reset runs. paint draws the background,
 * the sprites and at most the object at activeIndex, shifted by the offsets scrollTo sets. release
 * drops the graphics so the next loadTiles reloads them.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class ObjectLayer {

	public int baseX;

	/**
	 * Horizontal scroll offset, subtracted from the sprite x position in paint and passed to the
	 * active object's draw; the background ignores it.
	 */
	public int offsetX;

	/**
	 * Vertical scroll offset, subtracted from the y of the background and the sprites in paint and
	 * passed to the active object's draw.
	 */
	public int offsetY;

	public int baseY;

	public Conversation[] objects;

	/**
	 * Number of records read by the last loadObjects(int); equals objects.length and bounds every
	 * loop over objects.
	 */
	public int objectCount;

	/**
	 * Index of the single object paint may draw; reset returns it to 0.
	 */
	public byte activeIndex;

	/**
	 * Layer rectangle set by reset and copied into objects whose width or height is -1.
	 */
	public Rect bounds;

	/**
	 * Background image; loadTiles only creates it while this is null, so it persists until release
	 * clears it.
	 */
	public LoadedImage tileMap;

	public TileMap sprite;

	public TileMap hitSprite;

	public GameState game;

	/**
	 * With variant and GameState.currentMode, selects which object file, background and sprites
	 * are loaded and how paint draws the sprites.
	 */
	public byte mode;

	public byte variant;

	public boolean enabled;

	public int counter;

	/**
	 * Sprite tile maps drawn by paint; most branches of loadObjects() replace this with a
	 * one-element array.
	 */
	public TileMap[] sprites;

	/**
	 * Two-slot buffer reused for every initFromArray call; each call site overwrites both entries
	 * first.
	 */
	public int[] spriteArgs = new int[2];

	// the dialog line shown, the points a finished part gives, the camera speed
	public int stageIndex;

	public int stagePoints;

	public int scrollSpeed;

	public ObjectLayer(GameState game) {
		this.game = game;
		bounds = new Rect();
	}

	/**
	 * Returns the offsets and activeIndex to zero and sizes bounds by state. States 4 and 8 take
	 * the width of the first sequence of the first animation of sprites[0] and the full screen
	 * height, so sprites must be loaded first. States 9 and 28 take the whole screen, and any
	 * other state keeps the previous bounds.
	 */
	public final void reset() {
		baseX = 0;
		offsetX = 0;
		offsetY = 0;
		baseY = 0;
		activeIndex = 0;
		switch (GameState.state) {
			case 4:
			case 8:
				bounds.x = 0;
				bounds.y = 0;
				bounds.width = sprites[0].animations[0].sequences[0].width;
				bounds.height = GameState.screenHeight;
				break;
			case 9:
			case 28:
				bounds.x = 0;
				bounds.y = 0;
				bounds.width = GameState.screenWidth;
				bounds.height = GameState.screenHeight;
				break;
		}
		// A replaced size is no longer -1, so a later reset with different bounds leaves it as set
		// here.
		if (GameState.state == 4 || GameState.state == 8) {
			// objects with a size of -1 take the layer's bounds
			for (int i = 0; i < objectCount; ++i) {
				if (objects[i].hitBox.width == -1) {
					objects[i].hitBox.width = bounds.width;
					objects[i].hitBox.x = bounds.x;
				}
				if (objects[i].hitBox.height == -1) {
					objects[i].hitBox.height = bounds.height;
					objects[i].hitBox.y = bounds.y;
				}
			}
		}
	}

	/**
	 * Only forwards to loadMapObjects; the background and sprites are loaded separately.
	 */
	public final void loadMap(byte layout) {
		loadMapObjects(layout);

	}

	/**
	 * Picks the object file number. Each mode owns four consecutive numbers from a base of 8192
	 * (currentMode 0) or 21504 (currentMode 1); layout 0 takes the first and layout 1 takes base +
	 * 1 + variant. For example currentMode 0, layout 1, mode 2, variant 1 gives 8193 + 8 + 1 =
	 * 8202. Any other layout or currentMode reads nothing and leaves the previous objects in
	 * place.
	 */
	public final void loadMapObjects(byte layout) {
		switch (layout) {
			case 0: {
				switch (GameState.currentMode) {
					case 0:
						loadObjects(8192 + mode * 0x4);
						break;
					case 1:
						loadObjects(21504 + mode * 0x4);
						break;
				}
			}
				break;
			case 1: {
				switch (GameState.currentMode) {
					case 0:
						loadObjects(8193 + mode * 0x4 + variant);
						break;
					case 1:
						loadObjects(21505 + mode * 0x4 + variant);
						break;
				}
			}
		}
	}

	/**
	 * Replaces objects with a new array sized by the count at the head of the stream, then reads
	 * one fixed-layout record per object. Every field is read in the same order, including those
	 * whose values are dropped, so the stream stays aligned with the next record.
	 */
	private void loadObjects(int file) {
		final DataInputStream dataInput = ImageLoader.open(file);
		objectCount = DataReader.readCount(dataInput);
		objects = new Conversation[objectCount];
		int k = 0;

		for (k = 0; k < objectCount; ++k) {
			objects[k] = new Conversation();
			objects[k].hitBox.x = DataReader.readInt(dataInput);
			// The stored y is moved down by GameConfig.topOffset, the same offset paint adds to
			// the background and sprites.
			objects[k].hitBox.y = DataReader.readInt(dataInput)
					+ GameConfig.topOffset;
			objects[k].hitBox.width = DataReader.readInt(dataInput);
			objects[k].hitBox.height = DataReader.readInt(dataInput);
			objects[k].lineCount = DataReader.readInt(dataInput);
			// An int between lineCount and length is consumed but not kept.
			DataReader.readInt(dataInput);
			objects[k].length = DataReader.readInt(dataInput);
			objects[k].spriteId = DataReader.readInt(dataInput);
			// From here to the end of the record, the skip calls and the bare readShort calls
			// consume fields this class does not keep; removing any of them would shift every
			// later object's values.
			DataReader.skip(dataInput);
			objects[k].characterId = DataReader.readShort(dataInput);
			DataReader.readShort(dataInput);
			objects[k].visible = DataReader.readBoolean(dataInput);
			DataReader.readShort(dataInput);
			DataReader.skip(dataInput);
			DataReader.skip(dataInput);
			DataReader.skip(dataInput);
			System.out
					.println("objTrivia[i].pObjRect.x" + objects[k].hitBox.x);
			System.out
					.println("objTrivia[i].pObjRect.y" + objects[k].hitBox.y);
			System.out
					.println("objTrivia[i].pObjRect.w"
							+ objects[k].hitBox.width);
			System.out.println("objTrivia[i].pObjRect.h"
					+ objects[k].hitBox.height);
		}
		DataReader.close(dataInput);
	}

	/**
	 * Nulls the background and every sprites entry but keeps the sprites array itself, so paint's
	 * loop over sprites still runs and skips the nulls. The objects and hitSprite are left in
	 * place.
	 */
	public final void release() {
		if (tileMap != null) {
			tileMap = null;
		}
		if (sprites != null) {
			for (int i = 0; i < sprites.length; i++) {
				if (sprites[i] != null) {
					sprites[i] = null;
				}
			}
		}
	}

	/**
	 * Draws in three passes from the top of the play area (GameConfig.topOffset): background,
	 * sprites, then the active object. With clean set, the background, the general sprite pass and
	 * the object are skipped, and only the layouts matched below redraw sprites[0]. gameMode
	 * values other than 0, 1 and 4 draw only the background.
	 */
	public final void paint(Graphics g, boolean clean) {
		int yImg = GameConfig.topOffset;
		if (tileMap != null) {
			short j = tileMap.width;
			if (!clean) {
				// A background narrower than the screen is repeated across it: with width 100 on a
				// 240-wide screen, i runs 0 to 2 and copies start at x 0, 100 and 200. Only
				// offsetY moves it; it never scrolls sideways.
				if (j < GameState.screenWidth) {
					for (int i = 0; i <= GameState.screenWidth / j; i++) {
						SpriteDrawer.drawRegion(g, tileMap, i * j, yImg
								- offsetY, 0, 0, GameState.screenWidth,
								tileMap.height, 0);
					}
				} else {
					SpriteDrawer.drawRegion(g, tileMap, 0, yImg - offsetY, 0, 0, GameState.screenWidth,
							tileMap.height, 0);
				}
			}
		}
		switch (GameState.gameMode) {
			case 0:
			case 1:
			case 4:
				// Matches particular layouts. In currentMode 0 these are mode 4 under gameMode 0
				// or 4, or mode 1 or 2 with variant 2 under gameMode 1 or 4. In currentMode 1 they
				// are mode 2 under gameMode 0 or 4, or mode 0 with variant 1 or mode 1 with
				// variant 2 under gameMode 1 or 4. These draw only sprites[0], passing 1 instead
				// of 0 as the first int argument when clean is set.
				if ((GameState.currentMode == 0 && (((GameState.gameMode == 0 || GameState.gameMode == 4)
						&& mode == 4) || ((GameState.gameMode == 1 || GameState.gameMode == 4) && (mode == 1
						&& variant == 2 || mode == 2 && variant == 2))))
						|| GameState.currentMode == 1
						&& (((GameState.gameMode == 0 || GameState.gameMode == 4) && mode == 2) || ((GameState.gameMode == 1 || GameState.gameMode == 4) && (mode == 0 && variant == 1 || mode == 1
								&& variant == 2)))) {
					if (sprites[0] != null) {
						if (!clean) {
							sprites[0].drawAnimation(g, GameState.drawer, false, 0,
									0, -offsetX, yImg - offsetY, 1);
						} else {
							sprites[0].drawAnimation(g, GameState.drawer, false, 1,
									0, -offsetX, yImg - offsetY, 1);
						}
					}
				} else {

					// Every other layout draws each non-null sprite in array order, so later
					// entries paint over earlier ones.
					if (!clean) {
						for (int i = 0; i < sprites.length; i++) {
							if (sprites[i] != null) {
								sprites[i].drawAnimation(g, GameState.drawer,
										false, 0, 0, -offsetX, yImg - offsetY,
										1);
							}
						}
					}
				}
				if (!clean) {
					int k = activeIndex;
					// The loop runs at most once, for k equal to activeIndex, and only when that
					// is below objectCount. The test below is then true only when gameMode is not
					// 4, so in gameMode 4 no object is drawn. An object whose spriteId is -1 is
					// skipped in every mode.
					for (; k <= activeIndex && k < objectCount; k++) {
						if (objects[k].spriteId == -1) {
							continue;
						}
						if (!(k <= activeIndex && (k < activeIndex || GameState.gameMode == 4))) {
							objects[k].draw(g, offsetX, offsetY);
						}
					}
				}
				break;
		}
	}

	/**
	 * Stores the offsets paint subtracts: a larger x moves the sprites left, and a larger y moves
	 * the background and sprites up.
	 */
	public final void scrollTo(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	/**
	 * Chooses the background image from state, mode, variant and currentMode, but only creates it
	 * while tileMap is null, so once loaded it is kept through later calls until release clears
	 * it. States other than 4, 8 and 28 leave tileMap untouched, and state 28 uses one image in
	 * every mode.
	 */
	public final void loadTiles()

	{
		switch (GameState.state) {
			case 4:
				switch (mode) {
					case 0:
						switch (variant) {
							case 0:
								switch (GameState.currentMode) {
									case 0:
										if (tileMap == null) {
											tileMap = new LoadedImage();
											tileMap.loadImage(15361);
										}
										break;
									case 1:
										if (tileMap == null) {
											tileMap = new LoadedImage();
											tileMap.loadImage(11266);
										}
										break;
								}
								break;
							case 1:
								switch (GameState.currentMode) {
									case 0:
										if (tileMap == null) {
											tileMap = new LoadedImage();
											tileMap.loadImage(15361);
										}
										break;
									case 1:
										if (tileMap == null) {
											tileMap = new LoadedImage();
											tileMap.loadImage(12288);
										}
										break;
								}
								break;
							case 2:
								switch (GameState.currentMode) {
									case 0:
										if (tileMap == null) {
											tileMap = new LoadedImage();
											tileMap.loadImage(15361);
										}
										break;
									case 1:
										if (tileMap == null) {
											tileMap = new LoadedImage();
											tileMap.loadImage(11266);
										}
										break;
								}
						}
						break;
					case 1:
						switch (variant) {
							case 0:
								switch (GameState.currentMode) {
									case 0:
										if (tileMap == null) {
											tileMap = new LoadedImage();
											tileMap.loadImage(11266);
										}
										break;
									case 1:
										if (tileMap == null) {
											tileMap = new LoadedImage();
											tileMap.loadImage(11266);
										}
										break;
								}
								break;
							case 1:
								switch (GameState.currentMode) {
									case 0:
										if (tileMap == null) {
											tileMap = new LoadedImage();
											tileMap.loadImage(11266);
										}
										break;
									case 1:
										if (tileMap == null) {
											tileMap = new LoadedImage();
											tileMap.loadImage(11266);
										}
										break;
								}
								break;
							case 2:
								switch (GameState.currentMode) {
									case 0:
										if (tileMap == null) {
											tileMap = new LoadedImage();
											tileMap.loadImage(12288);
										}
										break;
									case 1:
										if (tileMap == null) {
											tileMap = new LoadedImage();
											tileMap.loadImage(11266);
										}
										break;
								}
						}
						break;
					case 2:
						switch (variant) {
							case 0:
								switch (GameState.currentMode) {
									case 0:
										if (tileMap == null) {
											tileMap = new LoadedImage();
											tileMap.loadImage(11266);
										}
										break;
									case 1:
										if (tileMap == null) {
											tileMap = new LoadedImage();
										}
										break;
								}
								break;
							case 1:
								switch (GameState.currentMode) {
									case 0:
										if (tileMap == null) {
											tileMap = new LoadedImage();
											tileMap.loadImage(11266);
										}
										break;
									case 1:
										if (tileMap == null) {
											tileMap = new LoadedImage();
											tileMap.loadImage(11266);
										}
										break;
								}
								break;
							case 2:
								switch (GameState.currentMode) {
									case 0:
										if (tileMap == null) {
											tileMap = new LoadedImage();
											tileMap.loadImage(12288);
										}
										break;
									case 1:
										if (tileMap == null) {
											tileMap = new LoadedImage();
											tileMap.loadImage(11266);
										}
										break;
								}
						}
						break;
					case 3:
						switch (variant) {
							case 0:
								if (tileMap == null) {
									tileMap = new LoadedImage();
								}
								break;
							case 1:
								if (tileMap == null) {
									tileMap = new LoadedImage();
								}
								break;
							case 2:
								if (tileMap == null) {
									tileMap = new LoadedImage();
									tileMap.loadImage(11266);
								}
								break;
						}
				}
				break;
			// State 8 ignores variant, and mode 4 uses one image for both currentMode values.
			case 8:
				switch (mode) {
					case 0:
						switch (GameState.currentMode) {
							case 0:
								if (tileMap == null) {
									tileMap = new LoadedImage();
									tileMap.loadImage(14338);
								}
								break;
							case 1:
								if (tileMap == null) {
									tileMap = new LoadedImage();
									tileMap.loadImage(12288);
								}
								break;
						}
						break;
					case 1:
						switch (GameState.currentMode) {
							case 0:
								if (tileMap == null) {
									tileMap = new LoadedImage();
									tileMap.loadImage(12288);
								}
								break;
							case 1:
								if (tileMap == null) {
									tileMap = new LoadedImage();
									tileMap.loadImage(12288);
								}
								break;
						}
						break;
					case 2:
						switch (GameState.currentMode) {
							case 0:
								if (tileMap == null) {
									tileMap = new LoadedImage();
									tileMap.loadImage(12288);
								}
								break;
							case 1:
								if (tileMap == null) {
									tileMap = new LoadedImage();
									tileMap.loadImage(17409);
								}
								break;
						}
						break;
					case 3:
						switch (GameState.currentMode) {
							case 0:
								if (tileMap == null) {
									tileMap = new LoadedImage();
									tileMap.loadImage(17409);
								}
								break;
							case 1:
								if (tileMap == null) {
									tileMap = new LoadedImage();
									tileMap.loadImage(17409);
								}
								break;
						}
						break;
					case 4:
						if (tileMap == null) {
							tileMap = new LoadedImage();
							tileMap.loadImage(17409);
						}
						break;
				}
				break;
			case 28:
				if (tileMap == null) {
					tileMap = new LoadedImage();
					tileMap.loadImage(4101);
				}
				break;
		}
	}

	/**
	 * Builds the sprite graphics, not the object records that loadMap reads. Most combinations in
	 * states 4 and 8 replace sprites with a fresh one-element array on every call, unlike
	 * loadTiles, which keeps an existing image. States 9 and 28 load hitSprite instead and leave
	 * sprites as it was.
	 */
	public final void loadObjects() {
		switch (GameState.state) {
			case 4:
				switch (mode) {
					case 0:
						switch (variant) {
							case 0:
								switch (GameState.currentMode) {
									case 0:
										sprites = new TileMap[1];
										sprites[0] = new TileMap();
										sprites[0].initSingle(15362);
										sprites[0].load(15360);
										break;
									case 1:
										sprites = null;
										sprites = new TileMap[1];
										sprites[0] = new TileMap();
										sprites[0].initSingle(11265);
										sprites[0].load(11264);
										break;
								}
								break;
							case 1:
								switch (GameState.currentMode) {
									case 0:
										sprites = new TileMap[1];
										sprites[0] = new TileMap();
										sprites[0].initSingle(15362);
										sprites[0].load(15360);
										break;
									case 1:
										sprites = null;
										sprites = new TileMap[1];
										sprites[0] = new TileMap();
										// initFromArray receives the shared spriteArgs buffer, so
										// both slots are filled just before each call.
										spriteArgs[0] = 4105;
										spriteArgs[1] = 14339;
										sprites[0].initFromArray(spriteArgs);
										sprites[0].load(14336);
										break;
								}
								break;
							case 2:
								switch (GameState.currentMode) {
									case 0:
										sprites = new TileMap[1];
										sprites[0] = new TileMap();
										sprites[0].initSingle(15362);
										sprites[0].load(15360);
										break;
									case 1:
										sprites = null;
										sprites = new TileMap[1];
										sprites[0] = new TileMap();
										sprites[0].initSingle(11265);
										sprites[0].load(11264);
										break;
								}
						}
						break;
					case 1:
						switch (variant) {
							case 0:
								switch (GameState.currentMode) {
									case 0:
										sprites = null;
										sprites = new TileMap[1];
										sprites[0] = new TileMap();
										sprites[0].initSingle(11265);
										sprites[0].load(11264);
										break;
									case 1:
										sprites = null;
										sprites = new TileMap[1];
										sprites[0] = new TileMap();
										sprites[0].initSingle(11265);
										sprites[0].load(11264);
										break;
								}
								break;
							case 1:
								switch (GameState.currentMode) {
									case 0:
										sprites = null;
										sprites = new TileMap[1];
										sprites[0] = new TileMap();
										sprites[0].initSingle(11265);
										sprites[0].load(11264);
										break;
									case 1:
										sprites = null;
										sprites = new TileMap[1];
										sprites[0] = new TileMap();
										sprites[0].initSingle(11265);
										sprites[0].load(11264);
										break;
								}
								break;
							case 2:
								switch (GameState.currentMode) {
									case 0:
										sprites = null;
										sprites = new TileMap[1];
										sprites[0] = new TileMap();
										spriteArgs[0] = 4105;
										spriteArgs[1] = 14339;
										sprites[0].initFromArray(spriteArgs);
										sprites[0].load(14336);
										break;
									case 1:
										sprites = null;
										sprites = new TileMap[1];
										sprites[0] = new TileMap();
										spriteArgs[0] = 4105;
										spriteArgs[1] = 14339;
										sprites[0].initFromArray(spriteArgs);
										sprites[0].load(14336);
										break;
								}
						}
						break;
					case 2:
						switch (variant) {
							case 0:
								switch (GameState.currentMode) {
									case 0:
										sprites = null;
										sprites = new TileMap[1];
										sprites[0] = new TileMap();
										sprites[0].initSingle(11265);
										sprites[0].load(11264);
										break;
									case 1:
										sprites = null;
										sprites = new TileMap[1];
										sprites[0] = new TileMap();
										sprites[0].initSingle(11265);
										sprites[0].load(11264);
										break;
								}
								break;
							case 1:
								switch (GameState.currentMode) {
									case 0:
									case 1:
										sprites = null;
										sprites = new TileMap[1];
										sprites[0] = new TileMap();
										sprites[0].initSingle(11265);
										sprites[0].load(11264);
										break;
								}
								break;
							case 2:
								switch (GameState.currentMode) {
									case 0:
										sprites = null;
										sprites = new TileMap[1];
										sprites[0] = new TileMap();
										spriteArgs[0] = 4105;
										spriteArgs[1] = 14339;
										sprites[0].initFromArray(spriteArgs);
										sprites[0].load(14336);
										break;
									case 1:
										sprites = null;
										sprites = new TileMap[1];
										sprites[0] = new TileMap();
										spriteArgs[0] = 4105;
										spriteArgs[1] = 14339;
										sprites[0].initFromArray(spriteArgs);
										sprites[0].load(14336);
										break;
								}
						}
						break;
					case 3:
						switch (variant) {
							case 0:
								break;
							case 1:
								sprites = null;
								sprites = new TileMap[1];
								sprites[0] = new TileMap();
								break;
							case 2:
								sprites = null;
								sprites = new TileMap[1];
								sprites[0] = new TileMap();
								spriteArgs[0] = 4105;
								spriteArgs[1] = 14339;
								sprites[0].initFromArray(spriteArgs);
								sprites[0].load(14336);
								break;
						}
						break;
				}
				break;
			case 8:
				switch (mode) {
					case 0:
						switch (GameState.currentMode) {
							case 0:
								sprites = new TileMap[1];
								sprites[0] = new TileMap();
								// In state 8, load runs before the init call, the reverse of the
								// order used in state 4.
								sprites[0].load(14337);
								sprites[0].initSingle(14340);
								break;
							case 1:
								sprites = new TileMap[1];
								sprites[0] = new TileMap();
								sprites[0].load(4097);
								spriteArgs[0] = 4104;
								spriteArgs[1] = 4105;
								sprites[0].initFromArray(spriteArgs);
								break;
						}
						break;
					case 1:
						switch (GameState.currentMode) {
							case 0:
								sprites = new TileMap[1];
								sprites[0] = new TileMap();
								sprites[0].load(4097);
								spriteArgs[0] = 4104;
								spriteArgs[1] = 4105;
								sprites[0].initFromArray(spriteArgs);
								break;
							case 1:
								sprites = new TileMap[1];
								sprites[0] = new TileMap();
								sprites[0].load(4097);
								spriteArgs[0] = 4104;
								spriteArgs[1] = 4105;
								sprites[0].initFromArray(spriteArgs);
								break;
						}
						break;
					case 2:
						switch (GameState.currentMode) {
							case 0:
								sprites = new TileMap[1];
								sprites[0] = new TileMap();
								sprites[0].load(4097);
								spriteArgs[0] = 4104;
								spriteArgs[1] = 4105;
								sprites[0].initFromArray(spriteArgs);
								break;
							case 1:
								sprites = new TileMap[1];
								sprites[0] = new TileMap();
								sprites[0].load(17408);
								sprites[0].initSingle(17410);
								break;
						}
						break;
					case 3:
						sprites = new TileMap[1];
						sprites[0] = new TileMap();
						sprites[0].load(17408);
						sprites[0].initSingle(17410);
						break;
					case 4:
						sprites = new TileMap[1];
						sprites[0] = new TileMap();
						sprites[0].load(17408);
						sprites[0].initSingle(17410);
						break;
				}
				break;
			case 9:
				// States 9 and 28 share one hit-sprite setup; reset gives them full-screen bounds,
				// which need no sprites[0].
				hitSprite = new TileMap();
				hitSprite.load(20488);
				hitSprite.initSingle(20498);
				break;
			case 28:
				hitSprite = new TileMap();
				hitSprite.load(20488);
				hitSprite.initSingle(20498);
				break;
		}
	}
}
