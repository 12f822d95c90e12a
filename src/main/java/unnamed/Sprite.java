/*
 * Animated sprite whose hit box moves by per-frame offsets taken from a TileMap. computeOffset
 * must run before advance, which reads offset: it fetches the frame's offset and mirrors x
 * (orientation 0) or y (any other value) when facing left. advance then shifts the box and resizes
 * it to the new frame. updateBounds clamps the box into area, and draw subtracts the camera
 * position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Sprite {
    public Rect hitBox;
    public Rect area;
    public int action;
    public int frameIndex;
    public boolean nextFacingLeft;
    public TileMap animation;
    public int nextState;
    /**
     * 0 mirrors offsets horizontally when facing left; any other value mirrors them vertically.
     */
    public int orientation;
    public Point offset;
    public boolean facingLeft;
    public int width;
    public int height;
    public int prevAction;
    public boolean prevFacing;
    
    public Sprite() {
        this.hitBox = new Rect();
        this.area = new Rect();
        this.offset = new Point();
    }
    
    public final void computeOffset() {
        this.offset = this.animation.getOffset(this.action, this.frameIndex);
        if (this.facingLeft) {
            if (this.orientation == 0) {
                final Point offset = this.offset;
                offset.x = -offset.x;
            }
            else {
                final Point offset2 = this.offset;
                offset2.y = -offset2.y;
            }
        }
    }
    
    /**
     * At orientation 0 facing right, x += offset.x and y keeps the bottom edge: height 30 to 24 at
     * y 100 gives y 106 + offset.y. Facing left keeps the right edge plus offset.x: width 20 to 28
     * at x 50 with offset.x -2 gives x 40 and right edge 68.
     */
    public final void advance() {
        if (this.orientation == 0) {
            if (this.facingLeft) {
                this.hitBox.x -= this.animation.animations[this.action].sequences[this.frameIndex].width - this.hitBox.width - this.offset.x;
            }
            else {
                this.hitBox.x += this.offset.x;
            }
            this.hitBox.y += this.offset.y + (this.hitBox.height - this.animation.animations[this.action].sequences[this.frameIndex].height);
        }
        else {
            // Other orientations: facing left keeps the bottom edge plus offset.y, otherwise the
            // top moves by offset.y; x always shifts by offset.x.
            if (this.facingLeft) {
                this.hitBox.y -= this.animation.animations[this.action].sequences[this.frameIndex].height - this.hitBox.height - this.offset.y;
            }
            else {
                this.hitBox.y += this.offset.y;
            }
            this.hitBox.x += this.offset.x;
        }
        // Size is updated last because the shifts above need the old width and height.
        this.hitBox.width = this.animation.animations[this.action].sequences[this.frameIndex].width;
        this.hitBox.height = this.animation.animations[this.action].sequences[this.frameIndex].height;
    }
    
    public final void draw(final Graphics graphics, final int cameraX, final int cameraY) {
        this.animation.drawAnimation(graphics, GameState.drawer, this.facingLeft, this.action, this.frameIndex, this.hitBox.x - cameraX, this.hitBox.y - cameraY, this.orientation);
    }
    
    public final void setFrames(final int n, final int n2) {
        this.animation = new TileMap();
        this.animation.load(n);
        this.animation.initSingle(n2);
    }
    
    public final void setFrames(final int n, final int[] array) {
        this.animation = new TileMap();
        this.animation.load(n);
        this.animation.initFromArray(array);
    }
    
    public static void copyRect(final Rect rect, final Rect rect2) {
        rect.x = rect2.x;
        rect.y = rect2.y;
        rect.width = rect2.width;
        rect.height = rect2.height;
    }
    
    /**
     * Facing left, x snaps to area.x once the box's right edge is left of area.x + width, and the
     * right limit uses the hit box width; otherwise both x limits use the width field. y snaps to
     * area.y once the bottom edge is above area.y + height.
     */
    public final void updateBounds() {
        if (this.facingLeft) {
            if (this.hitBox.x + this.hitBox.width < this.area.x + this.width) {
                this.hitBox.x = this.area.x;
            }
            else if (this.hitBox.x > this.area.x + this.area.width - this.hitBox.width) {
                this.hitBox.x = this.area.x + this.area.width - this.hitBox.width;
            }
        }
        else if (this.hitBox.x < this.area.x) {
            this.hitBox.x = this.area.x;
        }
        else if (this.hitBox.x > this.area.x + this.area.width - this.width) {
            this.hitBox.x = this.area.x + this.area.width - this.width;
        }
        if (this.hitBox.y + this.hitBox.height < this.area.y + this.height) {
            this.hitBox.y = this.area.y;
        }
        else if (this.hitBox.y > this.area.y + this.area.height - this.height) {
            this.hitBox.y = this.area.y + this.area.height - this.height;
        }
    }
    
    public final void setFlags(final byte b, final boolean nextFacingLeft) {
        this.nextState = b;
        this.nextFacingLeft = nextFacingLeft;
    }
    
    /**
     * Starts the new action at frame 0; offset and hit box stay unchanged until computeOffset and
     * advance run.
     */
    public final void setAction(final byte action, final boolean facingLeft) {
        this.action = action;
        this.facingLeft = facingLeft;
        this.frameIndex = 0;
    }
}
