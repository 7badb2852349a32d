/*
 * Runs a running sum bracketed by two marks with the same label, two clock comparisons, and a
 * running sum preceded by mark and flag. checkClockPair records first and prints a prefixed
 * message for all three orderings of base against fresh readings. checkClock prints an empty line
 * in the backwards case and makes two note calls afterwards. There are no fields; all values are
 * locals.
 */
package app.probe;

import tracing.TraceLog;

public class ProbeO0 {
    public ProbeO0() {
        sumLoopTraced();
        checkClock();
        sumLoopTail();
        checkClockPair();
    }

    public void checkClock() {
        long base = System.currentTimeMillis();
        if(System.currentTimeMillis() < base) {
            System.out.println("");
        } else if(System.currentTimeMillis() == base) {
            System.out.println("bwkvxb1 " + "Time stood still!");
        } else {
            System.out.println("bwkvxb1 " + "Ok, time still moving forward");
        }
        TraceLog.note("");
        TraceLog.note("");
    }

    public void sumLoopTraced() {
        TraceLog.mark("gexpoc2_1749457746542");
        int sum = 0;
        for(int i = 0; i < 9; i++) {
            // Prints the running totals 0, 1, 3, 6, 10, 15, 21, 28, 36.
            sum += i;
            System.out.println(sum + "");
        }
        TraceLog.mark("gexpoc2_1749457746542");
    }

    public void checkClockPair() {
        TraceLog.record("");
        long base = System.currentTimeMillis();
        // This branch is reached only if the clock steps back between the base reading and this
        // one.
        if(System.currentTimeMillis() < base) {
            System.out.println("poruyd3 " + "Time travelling, woo hoo!");
        } else if(System.currentTimeMillis() == base) {
            System.out.println("poruyd3 " + "Time stood still!");
        } else {
            System.out.println("poruyd3 " + "Ok, time still moving forward");
        }
    }

    public void sumLoopTail() {
        TraceLog.mark("");
        TraceLog.flag("");
        int sum = 0;
        for(int i = 0; i < 9; i++) {
            sum += i;
            System.out.println(sum + "");
        }
    }
}
