/*
 * Checks small standalone classes: Version's packed code, ordering, equality and part limit;
 * IntProgression's last reachable value, iteration and step checks; equality of empty IntRanges;
 * and the function type a Lambda subclass prints.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import lambda.Lambda;
import org.junit.Test;
import ranges.IntProgression;
import ranges.IntRange;

public class StandaloneKotlinTest {

    @Test
    public void versionPacksComparesAndRefusesLargeParts() {
        // 66375 = 1×65536 + 3×256 + 71, which fits one byte per part and matches CURRENT being
        // 1.3.71 below.
        assertEquals(66375, Version.CURRENT.getCode());
        // 1.4.0 is above 1.3.255: the middle part outweighs any last part.
        assertTrue(new Version(1, 4, 0).compareTo(new Version(1, 3, 255)) > 0);
        assertEquals(new Version(1, 3, 71), Version.CURRENT);
        assertThrows(IllegalArgumentException.class, () -> new Version(1, 256, 0));
    }

    private static List<Integer> values(IntProgression progression) {
        List<Integer> list = new ArrayList<>();
        for (int value : progression) list.add(value);
        return list;
    }

    @Test
    public void progressionEndsOnLastReachableValue() {
        IntProgression up = new IntProgression(1, 10, 4);
        // Counting from 1 by 4 gives 1, 5, 9; the next value, 13, passes 10, so 9 is the last.
        assertEquals(9, up.getLast());
        assertEquals(List.of(1, 5, 9), values(up));
        assertEquals(List.of(10, 6, 2), values(new IntProgression(10, 1, -4)));
        // Counting up from 5 to 1 with a positive step yields nothing.
        assertEquals(List.of(), values(new IntProgression(5, 1, 1)));
        assertThrows(IllegalArgumentException.class, () -> new IntProgression(1, 10, 0));
        // Integer.MIN_VALUE has no positive int negation, and it must be refused just like a zero
        // step.
        assertThrows(IllegalArgumentException.class, () -> new IntProgression(1, 10, Integer.MIN_VALUE));
    }

    @Test
    public void emptyRangesAreEqual() {
        // In both ranges first is above last, so both are empty; empty ranges count as equal and
        // must hash alike.
        assertEquals(new IntRange(1, 0), new IntRange(5, 2));
        assertEquals(new IntRange(1, 0).hashCode(), new IntRange(5, 2).hashCode());
        assertNotEquals(new IntRange(1, 3), new IntRange(1, 4));
    }

    /**
     * super(1) gives the lambda an arity of one; the expected string names Function1 with String
     * and Integer, the type arguments of the interface.
     */
    static class Length extends Lambda<Integer> implements Function1<String, Integer> {
        Length() {
            super(1);
        }

        @Override
        public Integer invoke(String s) {
            return s.length();
        }
    }

    @Test
    public void lambdaPrintsItsFunctionType() {
        assertEquals("Function1<java.lang.String, java.lang.Integer>", new Length().toString());
    }
}
