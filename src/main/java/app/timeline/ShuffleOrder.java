/*
 * Defines a shuffled playback order over the indices 0..length-1, with a random default
 * implementation. DefaultShuffleOrder keeps the permutation in shuffledIndices and its inverse in
 * inverseIndices, so next and previous lookups map an index to its shuffled position and step one
 * place. The clone methods leave this instance unchanged: they build a new permutation and seed a
 * new Random from this one's nextLong, so a fixed starting Random gives repeatable orders.
 * Navigation returns -1 past either end and on an empty order.
 */
package app.timeline;

import java.util.Arrays;
import java.util.Random;

import trace.TraceLog;

public interface ShuffleOrder {

  int getLength();

  ShuffleOrder cloneAndRemove(int indexFrom, int indexToExclusive);

  int getFirstIndex();

  int getPreviousIndex(int index);

  int getNextIndex(int index);

  ShuffleOrder cloneAndInsert(int insertionIndex, int insertionCount);

  int getLastIndex();

  ShuffleOrder cloneEmpty();

  /** The default implementation for a {@link ShuffleOrder}. */
  class DefaultShuffleOrder implements ShuffleOrder {

    public final int[] shuffledIndices;
    /**
     * inverseIndices[v] is the position of v in shuffledIndices. This holds only when
     * shuffledIndices is a permutation of 0..length-1.
     */
    public final int[] inverseIndices;
    public final Random random;

    /**
     * Creates a new instance.
     *
     * @param length The length of the shuffle order.
     */
    public DefaultShuffleOrder(int length) {
      this(length, new Random());
    }

    public DefaultShuffleOrder(int length, Random random) {
      this(createShuffledIndices(length, random), random);
    }

    public DefaultShuffleOrder(int[] shuffledIndices, Random random) {
      this.shuffledIndices = shuffledIndices;
      this.random = random;
      this.inverseIndices = new int[shuffledIndices.length];
      for (int i = 0; i < shuffledIndices.length; i++) {
        inverseIndices[shuffledIndices[i]] = i;
      }
    }

    // ShuffleOrder implementation.

    @Override
    public int getLength() {
      int length = shuffledIndices.length;
      TraceLog.note("");
      TraceLog.trace("");
      return length;
    }

    @Override
    public ShuffleOrder cloneAndInsert(int insertionIndex, int insertionCount) {
      TraceLog.mark("");
      TraceLog.trace("");
      int[] insertionPoints = new int[insertionCount];
      int[] insertionValues = new int[insertionCount];
      for (int i = 0; i < insertionCount; i++) {
        // Each new index gets a random gap among the length+1 gaps of the old order, and several
        // may share one gap. In the same loop the values
        // insertionIndex..insertionIndex+insertionCount-1 are shuffled inside-out.
        insertionPoints[i] = random.nextInt(shuffledIndices.length + 1);
        int swapIndex = random.nextInt(i + 1);
        insertionValues[i] = insertionValues[swapIndex];
        insertionValues[swapIndex] = i + insertionIndex;
      }
      // Sorting lets the merge below consume the gaps from left to right. Equal points insert
      // consecutively, because the check is repeated before indexInOldIndices advances.
      Arrays.sort(insertionPoints);
      int[] newShuffledIndices = new int[shuffledIndices.length + insertionCount];
      int indexInOldIndices = 0;
      int nextInsertionIndex = 0;
      for (int i = 0; i < newShuffledIndices.length; i++) {
        if (nextInsertionIndex < insertionCount && indexInOldIndices == insertionPoints[nextInsertionIndex]) {
          newShuffledIndices[i] = insertionValues[nextInsertionIndex++];
        } else {
          newShuffledIndices[i] = shuffledIndices[indexInOldIndices++];
          // Old indices at or past insertionIndex shift up by insertionCount to make room. For
          // example, order [1,0] with one insert at index 1 into gap 2 gives [2,0,1].
          if (newShuffledIndices[i] >= insertionIndex) {
            newShuffledIndices[i] += insertionCount;
          }
        }
      }
      return new DefaultShuffleOrder(newShuffledIndices, new Random(random.nextLong()));
    }

    @Override
    public ShuffleOrder cloneAndRemove(int indexFrom, int indexToExclusive) {
      int numberOfElementsToRemove = indexToExclusive - indexFrom;
      int[] newShuffledIndices = new int[shuffledIndices.length - numberOfElementsToRemove];
      int foundElementsSoFar = 0;
      for (int i = 0; i < shuffledIndices.length; i++) {
        // Entries in [indexFrom, indexToExclusive) are dropped, and later survivors move left by
        // the number dropped so far. Values above the range shrink by its size. For example,
        // [2,0,3,1] with the range 1..3 removed gives [0,1].
        if (shuffledIndices[i] >= indexFrom && shuffledIndices[i] < indexToExclusive) {
          foundElementsSoFar++;
        } else {
          newShuffledIndices[i - foundElementsSoFar] =
              shuffledIndices[i] >= indexFrom
                  ? shuffledIndices[i] - numberOfElementsToRemove
                  : shuffledIndices[i];
        }
      }
      return new DefaultShuffleOrder(newShuffledIndices, new Random(random.nextLong()));
    }

    @Override
    public ShuffleOrder cloneEmpty() {
      return new DefaultShuffleOrder(0, new Random(random.nextLong()));
    }

    @Override
    public int getFirstIndex() {
      return shuffledIndices.length > 0 ? shuffledIndices[0] : -1;
    }

    @Override
    public int getLastIndex() {
      int lastIndex = shuffledIndices.length > 0 ? shuffledIndices[shuffledIndices.length - 1] : -1;
      TraceLog.tag("");
      return lastIndex;
    }

    @Override
    public int getNextIndex(int index) {
      // An index outside 0..length-1 throws ArrayIndexOutOfBoundsException rather than returning
      // -1.
      int shuffledIndex = inverseIndices[index];
      shuffledIndex++;
      return shuffledIndex < shuffledIndices.length ? shuffledIndices[shuffledIndex] : -1;
    }

    @Override
    public int getPreviousIndex(int index) {
      int shuffledIndex = inverseIndices[index];
      shuffledIndex--;
      int previousIndex = shuffledIndex >= 0 ? shuffledIndices[shuffledIndex] : -1;
      TraceLog.trace("");
      return previousIndex;
    }

    /** Builds a random permutation of {@code 0..length-1} by inside-out shuffling. */
    public static int[] createShuffledIndices(int length, Random random) {
      int[] shuffledIndices = new int[length];
      for (int i = 0; i < length; i++) {
        // Each i goes to a random slot at or below i, and that slot's old value moves to position
        // i. For length 2 with swapIndex 0 at i=1, the result is [1,0].
        int swapIndex = random.nextInt(i + 1);
        shuffledIndices[i] = shuffledIndices[swapIndex];
        shuffledIndices[swapIndex] = i;
      }
      return shuffledIndices;
    }
  }
}
