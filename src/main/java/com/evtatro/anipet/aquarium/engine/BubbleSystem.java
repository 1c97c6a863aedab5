/*
 * Draws ten swaying bubble columns along the top edge of the scene, each a translated and scaled
 * copy of one textured quad built by the GridMesh base. The constructor lays out the columns and
 * sets the per-frame sway step that every Bubble reads. setLevel resizes each column's cycle from
 * the static level shared by all instances, and draw steps each Bubble once and renders it.
 */
package com.evtatro.anipet.aquarium.engine;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public final class BubbleSystem extends GridMesh {
    public static int level;
    private Bubble[] particles;
    float spacing;
    private AquariumScene config;
    Random random;

    static {
        level = 5;
    }

    public BubbleSystem(AquariumScene aquariumScene, Random random) {
        super((byte) 0);
        this.particles = null;
        this.spacing = 0.0f;
        this.config = null;
        this.random = null;
        build(0, 0, 64, 128, 32, 0, 128, 128, 2.0f);
        this.config = aquariumScene;
        this.random = random;
        this.particles = null;
        this.tick = 0;
        if (this.particles == null) {
            this.particles = new Bubble[10];
            if (this.particles == null) {
                this.spacing = (this.config.sceneWidth / 11.0f) / 10.0f;
                return;
            }
        }
        // Columns are width/11 apart, with one gap of margin at each side; e.g. width 11 puts them
        // at x = -4.5, -3.5 and so on up to 4.5.
        float step = this.config.sceneWidth / 11.0f;
        float x = ((-this.config.sceneWidth) / 2.0f) + step;
        float y = this.config.sceneHeight / 2.0f;
        float scaleY = 4.0f;
        float scaleX = 2.0f;
        float scaleYDelta = 1.0f;
        for (int i = 0; i < 10; i++) {
            Bubble bubble = this.particles[i];
            if (bubble == null) {
                this.particles[i] = new Bubble(this);
                bubble = this.particles[i];
            }
            bubble.reset((i % 2) + 10);
            bubble.baseX = x;
            bubble.baseY = y;
            bubble.scaleX = scaleX;
            bubble.scaleY = scaleY;
            bubble.x = bubble.baseX;
            bubble.y = bubble.baseY;
            x += step;
            // Column 0 keeps width 2.0 and later ones get a random width from 2.0 up to 2.5;
            // heights come out as 4,5,6,7,8,9,8,7,6,5.
            scaleX = (this.random.nextFloat() * 0.5f) + 2.0f;
            scaleY += scaleYDelta;
            // Heights grow up to the middle column and shrink after it
            if (i == 4) {
                scaleYDelta = -scaleYDelta;
            }
        }
        // The step is a tenth of the column gap, so a bubble with riseFrames 10 swings across two
        // full gaps in each cycle.
        this.spacing = (this.config.sceneWidth / 11.0f) / 10.0f;
    }

    public final void setLevel(int newLevel) {
        level = newLevel;
        // E.g. the default level 5 gives cycles of 20 and 21 frames; level must stay below 15,
        // since a zero or negative period makes nextInt throw.
        int period = (15 - level) * 2;
        for (int i = 0; i < 10; i++) {
            Bubble bubble = this.particles[i];
            if (bubble != null) {
                bubble.reset((i % 2) + period);
            }
        }
    }

    /**
     * Bubbles advance once per draw call, so sway speed follows the frame rate; offsetX shifts
     * every column horizontally.
     */
    public final void draw(GL10 gl10, float offsetX) {
        if (this.particles != null) {
            // Positions are rewound so GL reads each buffer from its start; all ten columns share
            // these buffers and differ only in their matrix.
            this.vertices.position(0);
            this.texCoords.position(0);
            this.indices.position(0);
            gl10.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertices);
            gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoords);
            for (int i = 0; i < 10; i++) {
                Bubble bubble = this.particles[i];
                if (bubble != null) {
                    bubble.update();
                    gl10.glPushMatrix();
                    gl10.glTranslatef(bubble.x + offsetX, bubble.y, 0.0f);
                    gl10.glScalef(bubble.scaleX, bubble.scaleY, 1.0f);
                    // Six indices draw the single quad as two triangles.
                    gl10.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, this.indices);
                    gl10.glPopMatrix();
                }
            }
        }
    }
}
