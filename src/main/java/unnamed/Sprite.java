package unnamed;

import javax.microedition.lcdui.Graphics;

public class Sprite {
    public Rect position;
    public Rect bounds;
    public int animIndex;
    public int frameIndex;
    public boolean paused;
    public TileMap animation;
    public int advance;
    public int orientation;
    public Point offset;
    public boolean mirrored;
    public int marginX;
    public int marginY;
    
    public Sprite() {
        this.position = new Rect();
        this.bounds = new Rect();
        this.offset = new Point();
    }
    
    public final void computeOffset() {
        this.offset = this.animation.getOffset(this.animIndex, this.frameIndex);
        if (this.mirrored) {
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
    
    public final void update() {
        if (this.orientation == 0) {
            if (this.mirrored) {
                this.position.x -= this.animation.animations[this.animIndex].frames[this.frameIndex].width - this.position.width - this.offset.x;
            }
            else {
                this.position.x += this.offset.x;
            }
            this.position.y += this.offset.y + (this.position.height - this.animation.animations[this.animIndex].frames[this.frameIndex].height);
        }
        else {
            if (this.mirrored) {
                this.position.y -= this.animation.animations[this.animIndex].frames[this.frameIndex].height - this.position.height - this.offset.y;
            }
            else {
                this.position.y += this.offset.y;
            }
            this.position.x += this.offset.x;
        }
        this.position.width = this.animation.animations[this.animIndex].frames[this.frameIndex].width;
        this.position.height = this.animation.animations[this.animIndex].frames[this.frameIndex].height;
    }
    
    public final void renderAt(final Graphics graphics, final int n, final int n2) {
        this.animation.drawAnimation(graphics, GameState.animDefs, this.mirrored, this.animIndex, this.frameIndex, this.position.x - n, this.position.y - n2, this.orientation);
    }
    
    public final void initFrames(final int n, final int n2) {
        this.animation = new TileMap();
        this.animation.load(n);
        this.animation.initSingle(n2);
    }
    
    public final void initFramesFrom(final int n, final int[] array) {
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
    
    public final void clampToBounds() {
        if (this.mirrored) {
            if (this.position.x + this.position.width < this.bounds.x + this.marginX) {
                this.position.x = this.bounds.x;
            }
            else if (this.position.x > this.bounds.x + this.bounds.width - this.position.width) {
                this.position.x = this.bounds.x + this.bounds.width - this.position.width;
            }
        }
        else if (this.position.x < this.bounds.x) {
            this.position.x = this.bounds.x;
        }
        else if (this.position.x > this.bounds.x + this.bounds.width - this.marginX) {
            this.position.x = this.bounds.x + this.bounds.width - this.marginX;
        }
        if (this.position.y + this.position.height < this.bounds.y + this.marginY) {
            this.position.y = this.bounds.y;
        }
        else if (this.position.y > this.bounds.y + this.bounds.height - this.marginY) {
            this.position.y = this.bounds.y + this.bounds.height - this.marginY;
        }
    }
    
    public final void setFlags(final byte b, final boolean paused) {
        this.advance = b;
        this.paused = paused;
    }
    
    public final void reset(final byte animIndex, final boolean mirrored) {
        this.animIndex = animIndex;
        this.mirrored = mirrored;
        this.frameIndex = 0;
    }
}
