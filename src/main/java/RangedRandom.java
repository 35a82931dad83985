import java.util.Random;

class RangedRandom extends Random {
	public RangedRandom() {
		super();
	}

	public int nextInRange(int min, int max) {
		// next(7) gives 0 to 127; a range outside that never returns.
		int num = super.next(7);
		while (num < min || num > max) {
			num = super.next(7);
		}
		return num;
	}
}
