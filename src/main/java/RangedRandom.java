import java.util.Random;

class RangedRandom extends Random {
	public RangedRandom() {
		super();
	}

	public int nextInRange(int min, int max) {
		// next(7) gives 0 to 127, so a range outside that goes to nextInt, which refuses an empty one.
		if (min < 0 || max > 127 || min > max)
			return min + nextInt(max - min + 1);
		int num = super.next(7);
		while (num < min || num > max) {
			num = super.next(7);
		}
		return num;
	}
}
