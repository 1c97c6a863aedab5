package com.evtatro.anipet.aquarium.engine;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

/**
 * A fish drawn as a strip of segmentCount segments. Each segment holds an angle in degrees
 * pointing from the head toward the tail; segment 0 is the head and the others trail it by one
 * move each.
 */
final class Fish {
    public boolean visible;
    public int targetIndex;
    private int index;

    private float posX;
    private float posY;
    private float targetX;
    private float targetY;
    private float heading;
    private float speed;
    private float turnBias;
    private float turnTimer;
    private float boost;
    private float turnRange;

    private float texOffsetU;
    private float texScaleU;
    private float texOffsetV;
    private float texScaleV;
    private int tileX;
    private int tileY;
    private int tileWidth;
    private int tileHeight;
    private float sizeFactor;
    private float halfWidth;
    private float segmentLength;
    private FishState[] segments;
    private int wiggleStep;
    private int wiggleDir;
    private boolean faded;
    private float alpha;
    private boolean wiggling;
    AnimationState state;

    final aniPetFish fish;

    public Fish(aniPetFish fishTank, Context ctx, int idx) {
        this.fish = fishTank;
        texOffsetU = 0;
        texOffsetV = 0;
        texScaleU = 1;
        texScaleV = 1;
        tileX = 0;
        tileY = 0;
        tileWidth = 128;
        tileHeight = 100;
        sizeFactor = 1;
        wiggleStep = 0;
        wiggleDir = 1;
        faded = false;
        alpha = 1;
        wiggling = false;
        state = null;
        index = idx;
        visible = false;
        targetIndex = -1;
        speed = 0.003f;
        turnBias = 0;
        turnTimer = 0;
        boost = 0;
        turnRange = 2.0f;
        // Coin flip picks the side. A left start gets heading 180 and a target off the left edge,
        // and every segment is set to the opposite angle (0) so the body trails to the right.
        boolean startLeft = fish.random.nextInt(2) == 1;
        heading = startLeft ? 180 : 0;
        posX = aniPetFish.randomX(fish);
        posY = aniPetFish.randomY(fish);
        // The target sits two screen widths away, so the fish crosses the whole screen before its
        // first turn.
        targetX = 2 * fish.scene.sceneWidth;
        if (startLeft)
            targetX = -targetX;
        targetY = aniPetFish.randomY(fish);
        float tailAngle = startLeft ? 0 : 180;
        // Sized once from segmentCount; draw() and move() index it with fish.segmentCount, so that
        // count must not grow after a fish is made.
        segments = new FishState[fish.segmentCount];
        for (int i = 0; i < fish.segmentCount; ++i) {
            segments[i] = new FishState(fishTank);
            segments[i].value = tailAngle;
        }
        state = new AnimationState();
        // reload() comes last because it needs state and segments in place, and it fills state
        // from storage.
        reload(ctx);
    }

    /**
     * Texture coordinates are normalised to a 256 x 1024 atlas. For a 128 x 100 tile at scale 1
     * with segmentCount 16: texScaleU = 0.5, texScaleV ≈ 0.098, halfWidth ≈ 0.195 and
     * segmentLength = 0.03125.
     */
    private void updateGeometry(int x, int y, int w, int h, float scale) {
        // Pixels are turned into 0..1 texture space: x 128 gives u 0.5, and y 512 gives v 0.5.
        texOffsetU = x * (1f / 256);
        texOffsetV = y * (1f / 1024);
        texScaleU = w * (1f / 256);
        texScaleV = h * (1f / 1024);
        float scaled = scale / 256.0f;
        halfWidth = h * scaled / 2;
        // The body spans w * scale / 256 units whatever segmentCount is; the segments only divide
        // it.
        segmentLength = w * scaled / fish.segmentCount;
    }

    private static boolean isValidIndex(int i) {
        return i >= 0 && i < FishKeeping.species.length;
    }

    private void postSave() {
        // The save runs later on the handler's thread, not inside this call.
        fish.handler.post(new PreloadTask(this));
    }

    /**
     * A baby is started only when every check passes: size at least 4, not already having a baby,
     * touchCount at least 10, energy above 0.71, and then a 1 in 5 draw. It records the start time
     * so update() can tell when seven days have passed.
     */
    private boolean tryStartBaby() {
        // Size 4 is the adult size at which growth slows to 5%.
        if (state.size < 4.0f || state.havingBaby != 0 || state.touchCount < 10)
            return false;
        if (!(state.energy > 0.71f))
            return false;
        if (fish.random.nextInt(5) != 0)
            return false;
        state.havingBaby = 1;
        state.touchCount = 0;
        state.babyTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Keeps the sign of targetX but moves it to the scaled body length plus one screen width, so
     * the target stays off-screen on the same side.
     */
    private void updateTargetX() {
        // With segmentLength 0.03125 and segmentCount 16 the body is 0.5 units; at size 2 and a
        // scene width of 5.625 the target sits at ±6.625.
        float distance = segmentLength * fish.segmentCount * state.size + fish.scene.sceneWidth;
        if (targetX < 0)
            targetX = -distance;
        else
            targetX = distance;
    }

    /**
     * Runs the once-a-day bookkeeping: growth, the baby's progress and hunger.
     */
    public final void update() {
        if (!visible) return;
        long now = System.currentTimeMillis();
        // Pulls a start time that lies in the future back to now, so a clock set backwards cannot
        // leave days negative for good.
        if (state.updateTime > now) state.updateTime = now;

        // Whole days since the last daily update
        fish.time.set(now);
        // These are the calendar year and the day of the year; two dates in the same year subtract
        // their day numbers directly.
        int nowDay = fish.time.year;
        int nowYd = fish.time.yearDay;
        fish.time.set(state.updateTime);
        int startDay = fish.time.year;
        int startYd = fish.time.yearDay;
        // Across a year end the earlier year is counted as 365 days. For example, start day 360
        // and now day 3 gives 8.
        int days = (nowDay > startDay ? nowYd + 365 - startYd : nowYd - startYd);

        if (days > 0) {
            state.updateTime = now;
            // Growth is 0.01 per unit of food, which is gathered while eating, and food is reset
            // once it has been used.
            float growth = 0.01f * state.food;
            state.food = 0;
            float sf = state.size + growth;
            // Above 4.0 only 5% of the growth applies. For example, 3.9 plus 0.3 gives 4.2, which
            // is stored as 4 + 0.2 * 0.05 = 4.01.
            if (sf > 4.0f) {
                if (state.size < 4.0f) {
                    state.size = 4.0f + (sf - 4.0f) * 0.05f;
                } else {
                    state.size += growth * 0.05f;
                }
                if (state.havingBaby > 0) {
                    // Baby progress is only looked at on a day when sf is above 4, so an adult at
                    // exactly 4.0 that has eaten nothing skips it.
                    long elapsed = System.currentTimeMillis() - state.babyTime;
                    // After seven days the baby is born: babyCount goes up and another slot's
                    // sprite takes this tile, then reloads.
                    if (elapsed >= 7 * 24 * 3600 * 1000) { // 7 days
                        state.babyCount++;
                        state.havingBaby = 0;
                        if (isValidIndex(state.type)) {
                            // The tile is handed only to the slot findSlot() returns for the same
                            // species; a negative result leaves every slot as it is.
                            int idx = FishKeeping.findSlot(fish.context, state.type);
                            if (idx >= 0 && fish.scene != null && fish.scene.fish != null) {
                                Fish other = fish.scene.fish.fishes[idx];
                                if (other != null) {
                                    other.setTile(tileX, tileY, tileWidth, tileHeight);
                                    other.reload(fish.context);
                                }
                            }
                        }
                    }
                } else {
                    tryStartBaby();
                }
            } else {
                // Scales speed in proportion to the new size, matching how setSpeed() multiplies
                // by size.
                speed = speed * sf / state.size;
                state.size = sf;
            }
            updateTargetX();
            // Energy falls by 0.3 for each whole day that passed.
            feed(-0.3f * days);
        } else if (tryStartBaby()) {
            // Only a newly started baby is saved here; on a day with no new update nothing else
            // changes.
            postSave();
        }
    }

    /**
     * Energy is clamped to 0..1. Alpha steps down only when fishCanDie is set: below 0.71 gives
     * 0.8, below 0.41 gives 0.3 and faded, below 0.11 gives 0.05, and 0 gives fully invisible. A
     * save is posted even when nothing changed.
     */
    public final void feed(float energy) {
        if (!visible) return;
        this.state.energy += energy;
        if (this.state.energy > 1) this.state.energy = 1;
        if (this.state.energy < 0) this.state.energy = 0;
        alpha = 1;
        faded = false;
        if (fish.fishCanDie) {
            // The checks cascade, so the lowest band the energy reaches sets the final alpha.
            if (this.state.energy < 0.71f) alpha = 0.8f;
            if (this.state.energy < 0.41f) {
                alpha = 0.3f;
                faded = true;
            }
            if (this.state.energy < 0.11f) {
                alpha = 0.05f;
                faded = true;
            }
            if (this.state.energy <= 0) {
                alpha = 0;
                faded = true;
            }
        }
        postSave();
    }

    public final void setTile(int x, int y, int w, int h) {
        tileX = x;
        tileY = y;
        tileWidth = w;
        tileHeight = h;
        updateGeometry(tileX, tileY, tileWidth, tileHeight, sizeFactor);
    }

    /**
     * The order matters here. State must be loaded before the index check and before setSpeed(),
     * and visible must be set before feed(0), which returns early on a hidden sprite.
     */
    public final void reload(Context ctx) {
        // Fills state for this slot's index, including the species type checked next.
        AquariumDbHelper.loadFishFromPrefs(fish.context, state, index);
        // An out-of-range species index hides the sprite and skips the rest of the setup.
        if (!isValidIndex(this.state.type)) {
            visible = false;
            return;
        }
        visible = true;
        this.feed(0);
        float ft = WallpaperSettings.getFishSpeed(ctx);
        // For example, a speed setting of 1.5 gives a turnRange of 3 and a base speed of 0.0045
        // before setSpeed() applies its random factor.
        turnRange = 2.0f * ft;
        setSpeed(0.003f * ft);
        // sizeFactor is set before updateGeometry(), and updateTargetX() depends on the
        // segmentLength that call produces.
        sizeFactor = FishKeeping.sizeFactors[this.state.type];
        updateGeometry(tileX, tileY, tileWidth, tileHeight, sizeFactor);
        updateTargetX();
    }

    /**
     * Each frame there is a 1 in 10 chance to start a wiggle. wiggleStep runs 0 → 4 → -4 → 0,
     * which takes 16 frames, and then the wiggle stops.
     */
    public final void draw(GL10 gl) {
        // nextInt(10) == 1 is the 1 in 10 draw.
        if (!wiggling && fish.random.nextInt(10) == 1) {
            wiggling = true;
            wiggleStep = 0;
            wiggleDir = 1;
        }
        if (wiggling) {
            wiggleStep += wiggleDir;
            if (wiggleStep >= 4) wiggleDir = -1;
            else if (wiggleStep <= -4) wiggleDir = 1;
            // The wiggle ends only when the step is back at 0 while climbing, which is after the
            // full swing.
            if (wiggleStep == 0 && wiggleDir == 1) wiggling = false;
        }
        if (fish.vertexBuffer == null) {
            // One shared buffer holds segmentCount + 1 vertex pairs of 5 floats each: x, y, z, u
            // and v.
            fish.vertexBuffer = new float[(fish.segmentCount + 1) * 2 * 5];
            if (fish.vertexBuffer == null) return;
        }

        float ha = halfWidth;
        // The first pair sits at the head origin, plus and minus halfWidth on y.
        fish.vertexBuffer[0] = 0;
        fish.vertexBuffer[1] = 0 + ha;
        fish.vertexBuffer[2] = 0;
        fish.vertexBuffer[5] = 0;
        fish.vertexBuffer[6] = 0 - ha;
        fish.vertexBuffer[7] = 0;
        FishState head = segments[0];
        // ws runs from -20 to 20 as wiggleStep goes from -4 to 4.
        float ws = 20.0f * wiggleStep / 4;
        float sl = segmentLength;
        float hw = halfWidth;
        // o = 10 skips the first two 5-float vertices.
        int o = 10;
        float eyx = 0;
        float eyy = 0;
        float zOff = 0;
        for (int i = 0; i < fish.segmentCount; ++i) {
            FishState ch = segments[i];
            // Angles are taken relative to the head, so the strip is built in the head's frame and
            // glRotatef turns it as a whole.
            float h = (ch.value - head.value) * (float) Math.PI / 180.0f;
            float sh = (float) Math.sin(h);
            float ch2 = (float) Math.cos(h);
            // Only the rear half bends during a wiggle. The bend is pushed into z, which shortens
            // that segment's x/y step by cos of the angle. ws peaks at 20 degrees.
            if (wiggling && i > fish.segmentCount / 2) {
                // For segmentCount 16 and ws 20, amp is 2.5, and the last segment, i = 15, bends
                // by 17.5 degrees.
                float amp = ws / fish.segmentCount * 2;
                float ph = amp * (i - fish.segmentCount / 2) * (float) Math.PI / 180.0f;
                float sl2 = (float) Math.cos(ph) * sl;
                zOff += (float) Math.sin(ph) * sl;
                eyx += sl2 * ch2;
                eyy += sl2 * sh;
            } else {
                eyx += sl * ch2;
                eyy += sl * sh;
            }
            // Offsets each pair perpendicular to its segment, which gives the body its width.
            float w1 = hw * sh;
            float w2 = hw * ch2;
            fish.vertexBuffer[o++] = eyx - w1;
            fish.vertexBuffer[o++] = eyy + w2;
            fish.vertexBuffer[o++] = zOff;
            // Skips the u and v slots, which the texture loops below fill.
            o += 2;
            fish.vertexBuffer[o++] = eyx + w1;
            fish.vertexBuffer[o++] = eyy - w2;
            fish.vertexBuffer[o++] = zOff;
            o += 2;
        }

        float u = texOffsetU;
        float v = texOffsetV;
        // Each segment takes an equal slice of the tile's width.
        float du = texScaleU / fish.segmentCount;
        // A faded fish gets the reverse V order from a healthy fish with the same heading, so it
        // is drawn upside down.
        if (faded) {
            if (heading < 90 || heading > 270) {
                // Index 3 is the first vertex's u. The two vertices of each pair get the top and
                // bottom edges of the tile.
                o = 3;
                for (int i = 0; i <= fish.segmentCount; ++i) {
                    fish.vertexBuffer[o++] = u;
                    fish.vertexBuffer[o++] = v;
                    o += 3;
                    fish.vertexBuffer[o++] = u;
                    fish.vertexBuffer[o++] = v + texScaleV;
                    o += 3;
                    u += du;
                }
            } else {
                o = 3;
                for (int i = 0; i <= fish.segmentCount; ++i) {
                    fish.vertexBuffer[o++] = u;
                    fish.vertexBuffer[o++] = v + texScaleV;
                    o += 3;
                    fish.vertexBuffer[o++] = u;
                    fish.vertexBuffer[o++] = v;
                    o += 3;
                    u += du;
                }
            }
        } else {
            // The V order flips with the heading, so the sprite stays upright whether the fish
            // swims left or right.
            if (heading >= 90 && heading <= 270) {
                o = 3;
                for (int i = 0; i <= fish.segmentCount; ++i) {
                    fish.vertexBuffer[o++] = u;
                    fish.vertexBuffer[o++] = v;
                    o += 3;
                    fish.vertexBuffer[o++] = u;
                    fish.vertexBuffer[o++] = v + texScaleV;
                    o += 3;
                    u += du;
                }
            } else {
                o = 3;
                for (int i = 0; i <= fish.segmentCount; ++i) {
                    fish.vertexBuffer[o++] = u;
                    fish.vertexBuffer[o++] = v + texScaleV;
                    o += 3;
                    fish.vertexBuffer[o++] = u;
                    fish.vertexBuffer[o++] = v;
                    o += 3;
                    u += du;
                }
            }
        }

        // head.value is the reverse of the heading and the strip runs along +x from the head, so
        // this rotation lays the body out behind the fish.
        float rot = head.value;
        // A fully invisible fish has its rotation snapped to horizontal.
        if (alpha == 0.0f) {
            rot = (rot < 90 || rot > 270) ? 0 : 180;
        }
        // The native side reads the shared buffer, so the buffer must be filled before
        // nativeDrawElements().
        aniPetFish.nativeSetVertexBuffer(fish.vertexBuffer);
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, 0);
        gl.glScalef(state.size, state.size, 1.0f);
        gl.glRotatef(rot, 0, 0, 1.0f);
        aniPetFish.nativeDrawElements();
        gl.glPopMatrix();

        // While having a baby, a second copy, the baby, is drawn at unit scale, one scaled body
        // length behind the fish.
        if (state.havingBaby > 0) {
            gl.glPushMatrix();
            float delta;
            if (heading > 90 && heading < 270) {
                delta = segmentLength * fish.segmentCount * state.size;
                gl.glTranslatef(posX + delta, posY, 0);
            } else {
                delta = segmentLength * fish.segmentCount * state.size;
                gl.glTranslatef(posX - delta, posY, 0);
            }
            // The baby reuses this frame's vertex buffer, so it has the parent's shape and pose at
            // unit scale.
            gl.glScalef(1.0f, 1.0f, 1.0f);
            gl.glRotatef(rot, 0, 0, 1.0f);
            aniPetFish.nativeDrawElements();
            gl.glPopMatrix();
        }
    }

    /**
     * Rotates the touch point into the head's frame, where the body runs along +x from posX/posY.
     * Scale is at least 2, so small fish stay easy to hit; for example, size 1 is tested as 2.
     */
    public final boolean hitTest(float x, float y) {
        // A fish whose segments are not made yet is never hit.
        if (segments == null || segments[0] == null) return false;
        float rx = x - posX;
        float ry = y - posY;
        double sin = Math.sin(segments[0].value * Math.PI / 180);
        double cos = Math.cos(segments[0].value * Math.PI / 180);
        // Rotates by the negative of the head angle, so rx2 then runs along the body toward the
        // tail.
        float rx2 = (float) (ry * sin + rx * cos);
        float ry2 = (float) (ry * cos - rx * sin);
        float scale = state.size >= 2.0f ? state.size : 2;
        float dx = halfWidth * scale;
        float dy = segmentLength * fish.segmentCount * scale;
        // The hit box is one scaled body long and 2 × halfWidth, scaled, high.
        return rx2 > 0 && rx2 < dy && ry2 > -dx && ry2 < dx;
    }

    public final void setSpeed(float baseSpeed) {
        // Random factor in (0.75, 1.25], then multiplied by size capped at 4.
        speed = baseSpeed * (1.0f + 0.5f * (0.5f - fish.random.nextFloat()));
        // For example, a base of 0.003 at size 2 with a factor of 1 gives 0.006.
        speed = speed * (state.size > 4.0f ? 4.0f : state.size);
        turnBias = 0;
        turnTimer = 0;
    }

    public final boolean isHungry() {
        // Energy is clamped to at most 1, so only a fully fed fish is not hungry.
        return state.energy < 1.0f;
    }

    public final void accumulate() {
        // Burst of 0.06 × size, which move() reduces by 0.003 × size per call, so it lasts about
        // 20 moves.
        boost = 20.0f * (0.003f * state.size);
        // Only adults that have had no baby and are not having one add to the touchCount that
        // tryStartBaby() needs to reach 10.
        if (state.babyCount == 0 && state.havingBaby == 0 && state.size >= 4.0f) {
            state.touchCount += 1;
            postSave();
        }
    }

    public final void setTurnRange(float r) {
        // The same doubling as in reload(): a speed setting r gives a jitter range of ±r.
        turnRange = 2.0f * r;
    }

    public final boolean isDead() {
        // Without fishCanDie a fish is never dead, whatever its energy.
        return fish.fishCanDie && state.energy <= 0;
    }

    /**
     * Returns true only on the move in which the fish eats its food.
     */
    public final boolean move(float cx) {
        // A fully invisible fish does not move.
        if (alpha == 0.0f) return false;

        float prev = heading;
        // The turn bounds sit half a screen plus the scaled body length from cx, with one more
        // unscaled body length while having a baby.
        float d = segmentLength * fish.segmentCount * state.size;
        // The baby is drawn at unit scale, so its length is added unscaled.
        if (state.havingBaby > 0) d += segmentLength * fish.segmentCount;
        float left = cx - (d + fish.scene.sceneWidth / 2);
        float right = cx + (d + fish.scene.sceneWidth / 2);
        float turn = d + fish.scene.sceneWidth;
        float curX = posX;
        float curY = posY;
        float tX = targetX;
        float tY = targetY;

        boolean toTarget = false;
        boolean atEdge = false;
        // Valid food indices are 0..4. Food that has gone clears the target. atEdge means the fish
        // is facing the food horizontally.
        if (targetIndex >= 0 && targetIndex < 5) {
            if (fish.foodManager.hasFood(targetIndex)) {
                toTarget = true;
                tX = fish.foodManager.getFoodX(targetIndex);
                tY = fish.foodManager.getFoodY(targetIndex);
                atEdge = (curX < tX && (heading < 90 || heading > 270)) ||
                        (curX > tX && heading > 90 && heading < 270);
            } else {
                targetIndex = -1;
            }
        }

        // Fish having a baby swim at 80%, and size can speed a fish up by at most 1.5×.
        float m = (state.havingBaby > 0) ? 0.8f : 1.0f;
        if (fish.foodManager != null) m *= 1.0f;
        else m *= alpha;
        m *= sizeFactor > 1.5f ? 1.5f : sizeFactor;

        float s = speed * m;
        // One move in 1000 starts a dash of 0.015 to 0.03 extra. After 150 moves it decays by
        // 0.0003 per move, which takes at most 100 moves to reach zero.
        if (fish.speedVariation) {
            s = (speed + turnBias) * m;
            if (turnBias == 0) {
                if (fish.random.nextInt(1000) == 0) {
                    // The extra speed lies between 0.015 and 0.03.
                    turnBias = 0.015000001f * (1 + fish.random.nextFloat());
                    turnTimer = 0;
                }
            } else {
                turnTimer += 1.0f;
                if (turnTimer >= 150) {
                    turnBias -= 0.0003f;
                    if (turnBias <= 0) {
                        turnBias = 0;
                        turnTimer = 0;
                    }
                }
            }
        }

        // Chasing food doubles the speed.
        if (toTarget) s *= 2;

        boolean ret = false;
        if (atEdge && toTarget) {
            // tdist is the estimated number of moves needed to reach the food. Within 30 moves the
            // fish aims at the food's predicted Y instead.
            float tdist = Math.abs(tX - curX) / s;
            // tryEat is tried on every move while the fish faces the food, however far away it is.
            ret = fish.foodManager.tryEat(targetIndex, curX, curY);
            if (ret) {
                targetIndex = -1;
                // Only a hungry fish grows. feed(1) always fills energy to 1 because of the clamp.
                if (isHungry()) {
                    int g = WallpaperSettings.getFishGrowthSpeed(fish.context);
                    // Food counts toward the next day's growth at 0.01 size per unit before the
                    // adult slowdown; for example, a growth setting of 5 adds 0.05.
                    state.food += g;
                    feed(1.0f);
                }
            } else {
                if (tdist < 30) tY = fish.foodManager.predictFoodY(targetIndex, tdist);
            }
        } else {
            // Past a bound the fish retargets to the far side and turns round if it is still
            // facing outward.
            if (curX < left) {
                targetX = turn;
                targetY = aniPetFish.randomY(fish);
                if (heading > 90 && heading < 270) {
                    heading += 180;
                    // A result of exactly 360 is left for the wrap further down.
                    if (heading > 360) heading -= 360;
                }
            }
            if (curX > right) {
                targetX = -turn;
                targetY = aniPetFish.randomY(fish);
                if (heading < 90 || heading > 270) {
                    heading += 180;
                    if (heading > 360) heading -= 360;
                }
            }
            tX = targetX;
            tY = targetY;
        }

        float dx = tX - curX;
        float dy = tY - curY;
        // atan2 gives -180 to 180; the shift to 0..360 matches the range of heading.
        float angle = (float) (Math.atan2(dy, dx) / Math.PI * 180.0);
        if (angle < 0) angle += 360;

        // Turns the shorter way toward the target, capped at 30 degrees, then scaled by a random 0
        // to 0.38. The most it can turn is 11.4 degrees per move.
        float diff;
        if (angle > heading) {
            diff = angle - heading;
            if (diff < 180) {
                if (diff > 30) diff = 30;
            } else {
                diff = 360 - diff;
                if (diff > 30) diff = 30;
                diff = -diff;
            }
        } else {
            diff = heading - angle;
            if (diff < 180) {
                if (diff > 30) diff = 30;
                diff = -diff;
            } else {
                diff = 360 - diff;
                if (diff > 30) diff = 30;
            }
        }
        // nextInt(20) / 50 gives 0 to 0.38 in steps of 0.02.
        heading += diff * (fish.random.nextInt(20) / 50.0f);

        // On half the moves a random jitter of up to ±turnRange/2 is added, reduced by 1.5× for
        // large fish.
        if (fish.random.nextInt(2) == 1) {
            float a = turnRange * (fish.random.nextFloat() - 0.5f);
            a = a / (sizeFactor > 1.5f ? 1.5f : 1.0f);
            heading += a;
        }

        // While the fish faces its food, no turn may carry it past vertical. The heading is
        // restored instead.
        if (atEdge) {
            if (((prev < 90 || prev > 270) && (heading >= 90 && heading <= 270)) ||
                    (prev > 90 && prev < 270 && (heading <= 90 || heading >= 270))) {
                heading = prev;
            }
        }
        // One wrap is enough because a move turns by far less than 360 degrees.
        if (heading < 0) heading += 360;
        else if (heading >= 360) heading -= 360;

        // Without speedVariation, one move in 60 scales the speed by 0.5 to 2.
        if (!fish.speedVariation && fish.random.nextInt(60) == 1) {
            // The factor lies between 0.5 and 2.
            s *= 0.5f + 1.5f * fish.random.nextFloat();
        }

        if (boost != 0) {
            s += boost * m;
            boost -= 0.003f * state.size;
            if (boost <= 0) boost = 0;
        }

        posX += (float) (s * Math.cos(heading * Math.PI / 180.0));
        posY += (float) (s * Math.sin(heading * Math.PI / 180.0));

        // The head stores the reverse of the heading, and each segment takes its neighbour's old
        // angle. This delay is what curves the body.
        float h2 = heading + 180;
        if (h2 >= 360) h2 -= 360;
        // Runs from tail to head, so each segment copies its neighbour's value before that
        // neighbour is overwritten.
        for (int i = fish.segmentCount - 1; i > 0; --i) {
            segments[i].value = segments[i - 1].value;
        }
        segments[0].value = h2;
        return ret;
    }

}
