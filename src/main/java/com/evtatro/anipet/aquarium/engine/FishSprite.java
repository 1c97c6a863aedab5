/*
 * Sprite owned by a FoodManager, whose scene height sets its limits. start places it relative to
 * the top edge and activates it. Each update moves it down by speed and shrinks it through
 * computeScale until it reaches a floor 31/80 of the height below the centre, where it stays
 * drawn. A hit within 0.1 units deactivates it, and nextY predicts a position some moves ahead
 * without changing any state.
 */
package com.evtatro.anipet.aquarium.engine;

import javax.microedition.khronos.opengles.GL10;

public final class FishSprite extends GridMesh {
    private boolean active;
    private FoodManager parent;
    private float posX;
    private float posY;
    private float scale;
    private float speed;
    private float startY;

    public FishSprite(FoodManager fishFoodManager) {
        super((byte) 0);
        this.posX = 0.0f;
        this.posY = 0.0f;
        this.startY = 0.0f;
        this.speed = 0.075f;
        this.scale = 1.0f;
        this.active = false;
        this.parent = fishFoodManager;
        build(0, 0, 64, 64, 32, 32, 64, 64, 1.0f);
        this.tick = 0;
        this.active = false;
    }

    // Scale shrinks linearly as the sprite sinks below the top edge
    private float computeScale(boolean withIcon) {
        float simpleScale = withIcon ? 0.75f : 1.0f;
        // At the top edge (posY = height/2) this gives 1.0, or 0.75 with the icon, falling
        // linearly to 0.5 one scene height lower; at the floor it is 1 - 0.5*71/80, about 0.556,
        // without the icon.
        return (((simpleScale - 0.5f) / this.parent.scene.sceneHeight) * (this.posY - (this.parent.scene.sceneHeight / 2.0f))) + simpleScale;
    }

    @Override
    public final void draw(GL10 gl10) {
        if (this.active) {
            this.vertices.position(0);
            this.texCoords.position(0);
            this.indices.position(0);
            gl10.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertices);
            gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoords);
            gl10.glPushMatrix();
            gl10.glTranslatef(this.posX, this.posY, 0.0f);
            gl10.glScalef(this.scale, this.scale, 1.0f);
            gl10.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indices);
            gl10.glPopMatrix();
        }
    }

    public final float getX() {
        return this.posX;
    }

    public final float getY() {
        return this.posY;
    }

    public final boolean hitTest(float x, float y) {
        float dx = x - this.posX;
        float dy = y - this.posY;
        // 0.01 is the squared radius, so points within 0.1 units count; a hit stops the sprite
        // being drawn or moved until start is called again.
        if ((dx * dx) + (dy * dy) <= 0.01f) {
            this.active = false;
            return true;
        }
        return false;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final float nextY(float moves) {
        float y = this.posY - (this.speed * moves);
        // Returns the current posY rather than a point past the floor when sinking or past the top
        // edge when rising.
        if (this.speed > 0.0f) {
            if (y < ((this.parent.scene.sceneHeight * -31.0f) / 80.0f)) {
                return this.posY;
            }
        } else if (y > this.parent.scene.sceneHeight / 2.0f) {
            return this.posY;
        }
        return y;
    }

    /**
     * yOffset is measured from the top edge; speed and scale are reset so a reused sprite sinks like
     * a new one.
     */
    public final void start(float x, float yOffset) {
        this.posX = x;
        this.posY = (this.parent.scene.sceneHeight / 2.0f) + yOffset;
        this.scale = 1.0f;
        this.tick = 0;
        this.speed = 0.075f;
        this.active = true;
    }

    public final void update(boolean withIcon) {
        if (this.active) {
            if (this.speed > 0.0f) {
                // A sinking sprite stops at or below the floor but stays active; the last step can
                // leave it up to one speed step below the floor.
                if (this.posY > (this.parent.scene.sceneHeight * -31.0f) / 80.0f) {
                    this.posY -= this.speed;
                    this.scale = computeScale(withIcon);
                    return;
                }
                return;
            }
            // A zero speed holds the sprite in place; a negative one lifts it to the top edge,
            // where it is deactivated.
            float top = this.parent.scene.sceneHeight / 2.0f;
            if (this.posY < top) {
                this.posY -= this.speed;
                this.scale = computeScale(withIcon);
            } else {
                this.active = false;
            }
        }
    }
}
