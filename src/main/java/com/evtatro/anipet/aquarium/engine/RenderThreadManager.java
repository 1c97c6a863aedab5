package com.evtatro.anipet.aquarium.engine;

final class RenderThreadManager {

    /**
     * Marks the given thread finished, clears ownership only when it holds it, then wakes all
     * waiters.
     */
    public final synchronized void releaseThread(GlRenderThread renderThread) {
      renderThread.finished = true;
      // notify other threads that someone else wants in
      if (owner == renderThread) {
        owner = null;
      }
      notifyAll();
    }

    // Used to synchronize the activity between render threads.
    private GlRenderThread owner;
    
    /**
     * Succeeds when no thread owns it or the caller already does. A repeated call by the owner
     * keeps returning true.
     */
    public final boolean tryAcquire(GlRenderThread renderThread) {
      if (owner == renderThread  || owner == null) {
        owner = renderThread;
        notifyAll();
        return true;
      }
      return false;
    }

    /**
     * Clears ownership only when the given thread holds it, then wakes all waiters.
     */
    public final void releaseOwner(GlRenderThread renderThread) {
      if (owner == renderThread) {
        owner = null;
      }
      notifyAll();
    }
  }
