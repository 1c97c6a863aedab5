package com.evtatro.anipet.aquarium.engine;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws up to 30 copies of the inherited quad, each with its own translation and scale.
 */
public final class OverlayEffect extends GridMesh {

	private Particle[] particles = null;

	private boolean paused = false;
	private float spawnX = 0.0f;
	private float spawnY = 0.0f;
	private float wobble = 0.03f;
	private float riseSpeed = 0.06f;

	private AquariumScene config = null;
	Random random = null;

	public OverlayEffect(AquariumScene config, Random random) {
		super((byte) 0);

		// Particle sprite region and offset within the 128x128 texture atlas
		build(108, 108, 20, 20, 118, 118, 128, 128, 1.0f);

		// respawn below reads config and random, so both must be set before it runs.
		this.config = config;
		this.random = random;
		
		particles = null;
		tick = 0;
		
		respawn(0.0f);
		
		// Initialize the first particle so we don't wait for it to spawn
		spawnParticle(spawnX, spawnY);
	}

	/**
	 * spawnX falls in (-sceneWidth/2, sceneWidth/2] plus offset. spawnY falls in (-sceneHeight/2,
	 * -sceneHeight/4], below the bottom edge.
	 */
	private void respawn(float offset) {
		// Set the x somewhere between the left of the scene and the right, shifted by the offset
		spawnX = (0.5f - random.nextFloat()) * config.sceneWidth + offset;
		
		// Set the y to originate from below the visible area
		spawnY = -config.sceneHeight / 4.0f * (1.0f + random.nextFloat());	
	}
	
	/**
	 * done is true while a particle is in flight, and the first slot with done false is reused.
	 * When all 30 are in flight, the spawn is dropped.
	 */
	private void spawnParticle(float x, float y) {
		// Sparse array
		if (particles == null) {
			particles = new Particle[30];

			if (particles == null)
				return;
		}

		// Fill in sparse array
		for (int i = 0; i < particles.length; ++i) {
			Particle particle = particles[i];

			if (particle == null) {
				particles[i] = new Particle(this);
				particle = particles[i];
			}

			if (particle.done)
				continue;

			// Spawn particle here
			particle.x = x;
			particle.y = y;

			// size is in [0.5, 1.5). speed is in (size/2, size] and only scales the sprite's
			// height; every particle rises by riseSpeed.
			particle.size = particle.owner.random.nextFloat() - 0.5f + 1.0f;
			particle.speed = particle.size * (1.0f - particle.owner.random.nextFloat() * 0.5f);

			particle.done = true;
			break;
		}
	}

	public final void drawParticles(GL10 gl10, float offset) {
		if (particles == null)
			return;

		// Chances to spawn
		++tick;
		
		// Pause spawning for a while and move the spawn point
		if (tick >= 400) {
			// One cycle is 550 calls. Ticks -150 to -1 spawn nothing, and 0 to 399 spawn when tick
			// is a multiple of 5 or 6, chosen anew on each call.
			tick = -150;
			
			respawn(offset);
		}

		if (paused == false && tick >= 0) {
			if (tick % (random.nextInt(2) + 5) == 0) {
				// Spawn particles at position
				spawnParticle(spawnX, spawnY);
			}
		}

		// We have to re-set the starting points for each vertex buffer because OpenGL
		// grabs each element in the order they're specified... and we're mashing different
		// buffers in one statement
		vertices.position(0);
		texCoords.position(0);
		indices.position(0);
		
		gl10.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);

		for (int i = 0; i < particles.length; ++i) {
			Particle particle = particles[i];
			
			if (particle == null)
				continue;
			
			if (particle.done == false)
				continue;

			// Update the particle motion
			if (particle.done) {
				// A particle that passes sceneHeight / 2 is still drawn this frame; after that its
				// slot is free.
				particle.x += (particle.owner.random.nextFloat() - 0.5f) * particle.owner.wobble;
				particle.y += particle.owner.riseSpeed;

				// Deactivate particles that rise above the top of the scene
				if (particle.y > particle.owner.config.sceneHeight / 2.0f)
					particle.done = false;
			}

			// Push and pop keep each particle's translate and scale from building up onto the next
			// one.
			gl10.glPushMatrix();
			
			// Translate particle
			gl10.glTranslatef(particle.x, particle.y, 0.0f);

			// Rescale the particle
			gl10.glScalef(particle.size, particle.speed, 1);

			// Draw the particle
			gl10.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, indices);
			gl10.glPopMatrix();
		}
	}
}
