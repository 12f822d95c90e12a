/*
 * Measures the time between calls to tick. Each call stores the milliseconds since the previous
 * call in elapsed, scales it into delta and adds that to totalElapsed; reset restarts the clock,
 * so the first tick after it measures from the reset.
 */
package unnamed;

public final class FrameTimer
{
  public int elapsed;
  private int delta;
  private int interval;
  private long lastWindowStart;
  private long lastTime;
  private int tickCount;
  private int defaultInterval;
  private int totalElapsed;
  
  public FrameTimer()
  {
    defaultInterval = 1000;
    setInterval(1);
    reset();
  }
  
  public final void reset()
  {
    tickCount = 0;
    this.lastTime = System.currentTimeMillis();
    lastWindowStart = lastTime;
    totalElapsed = 0;
  }
  
  private void setInterval(int paramInt)
  {
    interval = (defaultInterval * paramInt);
  }
  
  public final void tick()
  {
    long l = System.currentTimeMillis();
    tickCount += 1;
    // tickCount counts ticks within a window of interval milliseconds (1000 with the constructor's
    // factor of 1); once more time than that has passed, the count and the window restart.
    if (l - lastWindowStart > interval)
    {
      tickCount = 0;
      lastWindowStart = l;
    }
    elapsed = ((int)(l - lastTime));
    delta = (elapsed * FixedPoint.parse("0.001"));
    lastTime = l;
    totalElapsed += delta;
  }
}
