/*
 * Construction runs two clock comparisons, a guarded print of a fixed message and a date capture.
 * Each clock method prints a prefixed message when a later reading equals or exceeds base, and an
 * empty line when one is earlier. checkClockTraced makes its TraceLog calls after comparing, and
 * checkClock makes them before. No state carries between methods.
 */
package app.probe;

import java.util.Date;
import tracing.TraceLog;

public class ProbeN0 {
    public ProbeN0() {
        checkClockTraced();
        checkClock();
        guardedPrintFailed();
        captureDateTraced();
    }

    public Date captureDateTraced() {
        // The Date is created before record and note, so it comes earlier than both.
        Date before = new Date();
        TraceLog.record("");
        TraceLog.note("");
        return before;
    }

    public void guardedPrintFailed() {
        try {
            System.out.println("jfolyc2 " + "Failed");
        } catch(Exception e) {
            e.printStackTrace();
        }
        // flag comes after the catch, so it runs after the print whether or not println threw.
        TraceLog.flag("");
    }

    public void checkClockTraced() {
        long base = System.currentTimeMillis();
        if(System.currentTimeMillis() < base) {
            System.out.println("");
        } else if(System.currentTimeMillis() == base) {
            System.out.println("jghtoa0 " + "Time stood still!");
        } else {
            System.out.println("jghtoa0 " + "Ok, time still moving forward");
        }
        TraceLog.record("");
        TraceLog.mark("bocuoc2_1749457746471");
    }

    public void checkClock() {
        TraceLog.flag("ewedsd3_1749457746471");
        TraceLog.mark("");
        long base = System.currentTimeMillis();
        // Each comparison reads the clock again; a millisecond tick between the two later reads
        // leads to the else branch even if the first read equalled base.
        if(System.currentTimeMillis() < base) {
            System.out.println("");
        } else if(System.currentTimeMillis() == base) {
            System.out.println("oaewib1 " + "Time stood still!");
        } else {
            System.out.println("oaewib1 " + "Ok, time still moving forward");
        }
    }
}
