/*
 * Three clock comparisons and a guarded print run at construction. Each clock method takes a base
 * reading and compares it with further readings. It prints a prefixed message when a later reading
 * equals or exceeds base, and an empty line when one is earlier. The methods differ only in prefix
 * and TraceLog placement: checkClock flags first, checkClockTraced marks after, and checkClockPair
 * marks on both sides.
 */
package app.probe;

import tracing.TraceLog;

public class ProbeL {
    public ProbeL() {
        checkClockPair();
        checkClockTraced();
        checkClock();
        guardedPrintLead();
    }

    public void guardedPrintLead() {
        TraceLog.flag("");
        TraceLog.note("");
        try {
            System.out.println("");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void checkClock() {
        TraceLog.flag("");
        long base = System.currentTimeMillis();
        if(System.currentTimeMillis() < base) {
            System.out.println("");
        } else if(System.currentTimeMillis() == base) {
            System.out.println("jotgac2 " + "Time stood still!");
        } else {
            System.out.println("jotgac2 " + "Ok, time still moving forward");
        }
    }

    public void checkClockTraced() {
        long base = System.currentTimeMillis();
        // A fresh reading below base means the clock stepped back; otherwise the equal test takes
        // yet another reading, so a tick between the reads sends control to the else message.
        if(System.currentTimeMillis() < base) {
            System.out.println("");
        } else if(System.currentTimeMillis() == base) {
            System.out.println("pgbhrb1 " + "Time stood still!");
        } else {
            System.out.println("pgbhrb1 " + "Ok, time still moving forward");
        }
        TraceLog.mark("");
    }

    public void checkClockPair() {
        TraceLog.mark("");
        long base = System.currentTimeMillis();
        if(System.currentTimeMillis() < base) {
            System.out.println("");
        } else if(System.currentTimeMillis() == base) {
            System.out.println("zdtxpa0 " + "Time stood still!");
        } else {
            System.out.println("zdtxpa0 " + "Ok, time still moving forward");
        }
        // This second mark runs on every branch, because all three branches fall through to it.
        TraceLog.mark("");
    }
}
