/*
 * Produces pseudo-random ints from one static Mersenne Twister state that every instance and every
 * static call shares. The constructors and setSeed all go through init, which seeds the 624-word
 * state once and ignores any later seed. nextInt seeds from the clock if nothing else did,
 * rebuilds the whole state vector every N outputs, and then tempers one word. nextShort, nextLong
 * and nextBytes are built on successive nextInt calls. Because init leaves mti equal to N, the
 * first nextInt after seeding always runs a full regeneration before it returns anything.
 */
package com.calvilin.radius;

import java.util.Date;

/** <p> Mersenne Twister random number generator with period 2^19937 - 1.
*
* <p> The generator state is shared by all instances and is initialized only once.
*/
public class MersenneTwister
{
	/**
	 * Used by the no-argument constructor; because init runs only once, this seed takes effect
	 * only if no other seed was applied first.
	 */
	private static final int DEFAULT_SEED = 4357;
	
	// Data
	private static final int N								    = 624;		// Length of state vector
	private static final int M                          = 397; 		// Period parameter
	private static final int MATRIX_A = 0x9908b0df;	// Constant vector a
	private static final int UPPER_MASK = 0x80000000;// Most significant w-r bits
	private static final int LOWER_MASK = 0x7fffffff;// Least significant r bits

	// Tempering parameters
	private static final int TEMPERING_MASK_B = 0x9d2c5680;
	private static final int TEMPERING_MASK_C = 0xefc60000;

	private static final int UMASK = 0xffffffff;

	/**
	 * Shared by all instances; it is allocated in init and rewritten in place by each regeneration
	 * in nextInt.
	 */
	private static int[] mt;						// State vector
	/**
	 * Position of the next word to temper; reaching N triggers a regeneration, and init leaves it
	 * at N.
	 */
	private static int mti;							// Index into mt
	/**
	 * Indexed by the low bit of y, so MATRIX_A is XORed in only for odd y, without a branch.
	 */
	private static int[] mag01 = { 0x0, MATRIX_A };

	/**
	 * Set before seeding under the class lock, so every later init call returns at once.
	 */
	private static boolean isInit = false;

	/** Initialize the generator with the default seed. */
	public MersenneTwister() { init(DEFAULT_SEED); }

	/** Initialize the generator with a seed. 
	*
	* <p> Seed of zero uses the time of day as the seed.
	* Has no effect once the generator is initialized.
	*
	* @param seed The seed that is used to initialize the generator.
	*/
	public MersenneTwister(int seed) { init(seed); }

	/** Set the Seed of the MersenneTwister Random Number Generator.
	*
	* <p> Seed of zero uses the time of day as the seed.
	* Has no effect once the generator is initialized.
	*
	* @param seed The seed that is used to initialize the generator.
	*/
	public static void setSeed(int seed) { init(seed); }

	/** Initialize the generator from a seed. 
	*
	* @param seed The seed that is used to initialize the generator.
	*/
	private static synchronized void init(int seed)
	{
		if (isInit) return;
		isInit = true;

		mt = new int[N];														// initialize mt[N]

		if (seed == 0) {  // no seed given: derive one from the time of day
			long time = (new Date()).getTime();
			// Folds the upper 32 bits of the millisecond clock into the lower 32, so both halves
			// of the time vary the seed.
			seed = (int) (time >>> 32 ^ time);
		}
		mt[0]= seed & UMASK;

		// fill the rest of the state vector with a linear congruential generator
		for (mti=1; mti<N; mti++) {
			// Each word is the previous one times 69069, wrapping modulo 2^32 in int arithmetic;
			// the loop exits with mti equal to N.
			mt[mti] = (69069 * mt[mti-1]) & UMASK;
		}
	}

	/** Generate a pseudo-random number
	*/
	public static synchronized int nextInt()
	{
		// A first call with no prior seeding falls back to the clock-derived seed.
		if (!isInit) init(0);

		int y;

		if (mti >= N) { // regenerate the whole state vector
							// once every N outputs
			int kk;

			// The first N-M words mix with mt[kk+M], which this pass has not updated yet.
			for (kk=0;kk<N-M;kk++) {
				y = (mt[kk] & UPPER_MASK) | (mt[kk+1] & LOWER_MASK);
				mt[kk] = mt[kk+M] ^ (y >>> 1) ^ mag01[y & 0x1];
			}

			// The remaining words take mt[kk+M-N], which wraps back to words this pass has already
			// updated.
			for (;kk<N-1;kk++) {
				y = (mt[kk] & UPPER_MASK) | (mt[kk+1] & LOWER_MASK);
				mt[kk] = mt[kk+(M-N)] ^ (y >>> 1) ^ mag01[y & 0x1];
			}

			// The last word pairs with mt[0], which closes the circle.
			y = (mt[N-1] & UPPER_MASK) | (mt[0] & LOWER_MASK);
			mt[N-1] = mt[M-1] ^ (y >>> 1) ^ mag01[y & 0x1];

			mti = 0;
		}

		y = mt[mti++];
		// Tempering reshapes only the returned word; the state vector is left unchanged.
		y ^= y >>> 11;								// Tempering
		y ^= (y << 7) & TEMPERING_MASK_B;
		y ^= (y << 15) & TEMPERING_MASK_C;
		y ^= (y >>> 18);

		return y;
	}

	/** Generate a pseudo-random short.
	*/
	public static short nextShort()
	{
		int value = nextInt();

		// XORs the high half into the low half; for example, 0x12345678 gives 0x5678 ^ 0x1234 =
		// 0x444C.
		return (short) ((value >>> 16 ^ value) & 0xffff);
	}

	/** Generate a pseudo-random long.
	*/
	public static long nextLong()
	{
		// Java evaluates left to right, so the first output fills the high half; masking the
		// second with 0xffffffffL stops sign extension, which for -1 would otherwise set all 64
		// bits.
		return (long) nextInt() << 32  |  (nextInt() & 0xffffffffL);
	}

	/** Generate the bytes of a pseudo-random long.
	*/
	public static byte[] nextBytes ()
	{
		return ByteIterator.decoct (nextLong ());
	}

	public static void main(String[] args)
	{
		// Seed 0 means a clock-based seed, unless the generator was already initialized.
		MersenneTwister.setSeed(0);

		for (int i=0; i<1000; i++) {
			// Masking to a long prints each value unsigned; a line break follows every 8th value.
			System.out.print((MersenneTwister.nextInt() & 0xFFFFFFFFL) + " ");
			if (i % 8 == 7) System.out.println();
		}
		System.out.println();
	}
}
