/*
 * Replaces the bit source of java.util.Random with a xorshift over the public 64-bit seed.
 * nextLong advances seed by three shift-and-xor steps. Every other draw here comes from nextLong,
 * so all of them share one sequence.
 */
package unnamed;

import java.util.Random;

public final class FastRandom extends Random
{
  public long seed = System.currentTimeMillis();

  public final int next( int numberOfBits )
  {
    if( numberOfBits > 0 )
    {
      long result = nextLong();
      // Keeps the low numberOfBits bits; next(24) gives 0 to 16777215.
      return( (int)(result & ((1L << numberOfBits) - 1L))); 
    }
    else
    {
      throw new IllegalArgumentException( "FastRandom.nextInt() numberOfBits must be positive" );
    }
  }
  
  public final int nextInt() 
  {
    long result;
    
    result  = nextLong(); 
    return( (int)(result)); 
  }
  
  public final long nextLong() 
  {
    long result;

    // Xorshift step
    seed = seed ^ (seed << 21);
    seed = seed ^ (seed >>> 35);
    seed = seed ^ (seed << 4 );

    result = seed;

    return result;
  }

  public final void setSeed( long Seed )
  {
    seed = Seed;
  }

  public final int nextInt( int limit ) 
  {
    // limit must be nonzero; Math.abs folds a negative remainder into the range.
    return Math.abs( nextInt() % limit );
  }

  public final double nextDouble() 
  {
    // 53 bits is the accuracy of a double
    return((((long)(next( 26 ) ) << 27 ) + next( 27 )) / (double)(1L << 53));
  }

  public final float nextFloat() 
  {
    // 24 bits is the accuracy of a float
    return( next( 24 ) / (float)( 1 << 24 ));
  }
}
