/*
 * Runs a render loop on its own thread that shares one lock with callers on other threads. Callers
 * set flags such as surface ready, paused, new size or exit, then often wait for the loop to
 * acknowledge them. Inside the lock, each pass either takes one queued event or decides to draw
 * and acquires an EGL context. Outside the lock it creates the surface, calls the renderer
 * callbacks, swaps buffers and paces itself to about 30 frames per second.
 */
package com.evtatro.anipet.aquarium.engine;

import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.opengles.GL10;

final class GlRenderThread extends Thread {
    private boolean paused;
    private boolean exited;
    boolean finished;
    private boolean surfaceReady;
    /**
     * True once the loop has seen the surface gone and released EGL; onPause waits for this.
     */
    private boolean rendererIdle;
    private boolean hasEglContext;
    /**
     * Requests one frame when renderMode is not 1; cleared after a frame drawn without a size
     * change.
     */
    private boolean needsRedraw;
    /**
     * Acknowledgement raised one pass after a new size is drawn; onSizeChanged waits on it.
     */
    private boolean sizeChanged;
    private boolean sizeDirty;
    private int width;
    private int height;
    private EglHelper eglHelper;
    private Wallpaper wallpaper;
    private int renderMode;
    private ArrayList pendingEvents;
    private AquariumRenderer renderer;
    private ConfigChooser configChooser;
    private ContextFactory contextFactory;
    private EglSurfaceFactory surfaceFactory;
    private GLProvider glProvider;
    private SurfaceHolder surfaceHolder;
    private final RenderThreadManager lock = new RenderThreadManager();

    /**
     * The flag makes repeat calls do nothing, so every exit path can call this; callers hold the
     * lock.
     */
    private void releaseEgl() {
        if (!hasEglContext) return;
        hasEglContext = false;
        eglHelper.destroySurface();
        lock.releaseOwner(this);
    }

    /**
     * onCreate, onChange and show carry decisions made under the lock to the unlocked part of the
     * pass, or to the next pass.
     */
    private void renderLoop() throws InterruptedException {
        GL10 gl = null;
        boolean onCreate = false;
        boolean onChange = false;
        boolean show = false;
        int w = 0;
        int h = 0;
        long lastTime = System.currentTimeMillis();

        this.eglHelper = new EglHelper(this.wallpaper, this.configChooser, this.contextFactory, this.surfaceFactory, this.glProvider);
        try {
            Runnable ev = null;
            while (true) {
                synchronized (lock) {
                    while (true) {
                        if (exited) return;
                        // This runs on every wake while paused, not just once.
                        if (paused) renderer.onPause();
                        if (!pendingEvents.isEmpty()) {
                            ev = (Runnable) pendingEvents.remove(0);
                            break;
                        }
                        boolean wantDraw = false;
                        if (hasEglContext && paused) releaseEgl();
                        // Surface gone: release EGL once and report idle, which unblocks onPause.
                        if (!surfaceReady && !rendererIdle) {
                            if (hasEglContext) releaseEgl();
                            rendererIdle = true;
                            lock.notifyAll();
                        }
                        if (surfaceReady && rendererIdle) {
                            rendererIdle = false;
                            lock.notifyAll();
                        }
                        // show was set by the previous pass that took a new size, so by now that
                        // frame has been drawn.
                        if (show) {
                            sizeChanged = true;
                            lock.notifyAll();
                            show = false;
                        }
                        // renderMode 1 draws on every pass; otherwise a frame needs needsRedraw.
                        if (!paused && surfaceReady && width > 0 && height > 0 &&
                                (needsRedraw || renderMode == 1)) wantDraw = true;
                        if (wantDraw) {
                            if (!hasEglContext) {
                                // If the manager refuses, hasEglContext stays false and the loop
                                // waits below.
                                if (lock.tryAcquire(this)) {
                                    hasEglContext = true;
                                    eglHelper.start();
                                    lock.notifyAll();
                                    onCreate = true;
                                    onChange = true;
                                }
                            }
                            if (hasEglContext) {
                                if (sizeDirty) {
                                    w = width;
                                    h = height;
                                    sizeDirty = false;
                                    onChange = true;
                                    show = true;
                                } else {
                                    // After a size change needsRedraw stays set, so a further
                                    // frame follows.
                                    needsRedraw = false;
                                }
                                lock.notifyAll();
                                break;
                            }
                        }
                        lock.wait();
                    }
                }
                if (ev != null) {
                    ev.run();
                    ev = null;
                    continue;
                }
                if (onCreate) {
                    // onSurfaceCreated is called only when createSurface returns a different GL
                    // object than the last one.
                    GL10 newGl = (GL10) eglHelper.createSurface(this.surfaceHolder);
                    if (gl != newGl) {
                        renderer.onSurfaceCreated(newGl);
                        gl = newGl;
                    }
                    onCreate = false;
                }
                if (onChange) {
                    renderer.onSurfaceChanged(gl, w, h);
                    onChange = false;
                }
                renderer.onDrawFrame(gl);
                boolean swapped = eglHelper.egl.eglSwapBuffers(eglHelper.eglDisplay, eglHelper.eglSurface);
                // A failed swap with any other error is ignored.
                if (eglHelper.egl.eglGetError() == EGL11.EGL_CONTEXT_LOST && !swapped) {
                    // A lost context is made again, with its surface, before the next frame.
                    synchronized (lock) {
                        releaseEgl();
                        eglHelper.finish();
                    }
                }
                long frameTime = System.currentTimeMillis();
                // The budget is 1000 / 30 = 33 ms by integer division; for example, 10 ms after
                // lastTime the loop waits 23 ms.
                long deadline = lastTime + 1000 / 30 - frameTime;
                // A clock that moved backwards skips the wait instead of waiting more than 33 ms.
                if (frameTime < lastTime) deadline = 0;
                if (deadline > 0) {
                    synchronized (lock) {
                        // Waiting on the lock lets any caller's notifyAll end the pause early.
                        lock.wait(deadline);
                    }
                }
                // The next frame's budget starts when this wait ends.
                lastTime = System.currentTimeMillis();
            }
        } finally {
            // Runs on return or exception, so EGL is released and finished before the thread ends.
            synchronized (lock) {
                releaseEgl();
                eglHelper.finish();
            }
        }
    }

    /**
     * Nothing is drawn until a surface and a positive size arrive.
     */
    GlRenderThread(Wallpaper wallpaper, AquariumRenderer renderer, ConfigChooser configChooser,
                   ContextFactory contextFactory, EglSurfaceFactory surfaceFactory,
                   GLProvider glProvider) {
        this.renderMode = 1;
        this.needsRedraw = true;
        this.width = 0;
        this.height = 0;
        this.sizeDirty = true;
        this.surfaceHolder = null;
        this.pendingEvents = new ArrayList();
        this.wallpaper = wallpaper;
        this.renderer = renderer;
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.surfaceFactory = surfaceFactory;
        this.glProvider = glProvider;
    }

    /**
     * Blocks the calling thread until the loop reports idle or finished is set; an interrupt is
     * re-asserted and the wait continues.
     */
    public final void onPause() {
        synchronized (lock) {
            surfaceReady = false;
            lock.notifyAll();
            while (!rendererIdle && !finished) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Blocks until the loop has drawn at the new size, unless paused or finished is set first.
     */
    public final void onSizeChanged(int w, int h) {
        synchronized (lock) {
            width = w;
            height = h;
            sizeDirty = true;
            needsRedraw = true;
            // Clearing the flag first means only the acknowledgement for this size ends the wait.
            sizeChanged = false;
            lock.notifyAll();
            while (!finished && !paused && !sizeChanged) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * The holder is stored before taking the lock; the loop reads it when it creates the surface.
     */
    public final void setSurface(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        synchronized (lock) {
            surfaceReady = true;
            lock.notifyAll();
        }
    }

    public final void pauseRendering() {
        synchronized (lock) {
            paused = true;
            lock.notifyAll();
        }
    }

    /**
     * Resuming also requests a frame.
     */
    public final void resumeRendering() {
        synchronized (lock) {
            paused = false;
            needsRedraw = true;
            lock.notifyAll();
        }
    }

    /**
     * exited is the first thing the loop checks on each wake; this call then blocks until finished
     * is set.
     */
    public final void requestExit() {
        synchronized (lock) {
            exited = true;
            lock.notifyAll();
            while (!finished) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public final void run() {
        setName("GLThread " + getId());
        try {
            renderLoop();
        } catch (InterruptedException e) {
        } finally {
            // Runs however the loop ends, including an interrupt, which is caught and dropped.
            lock.releaseThread(this);
        }
    }
}
