/*
 * The constructor runs a clock comparison, a date capture, a guarded print and a traced clock
 * comparison, in that order. Both clock methods take a base reading and compare fresh readings
 * against it, printing a message for the ordering they see. checkClock prints an empty line in the
 * backwards case, while checkClockTraced prints a prefixed message in every case. There are no
 * fields; all state stays in locals.
 */
package app.probe;

import java.util.Date;
import tracing.TraceLog;

public class ProbeI {
    public ProbeI() {
        checkClock();
        captureDate();
        guardedPrintLead();
        checkClockTraced();
    }

    public void checkClockTraced() {
        TraceLog.flag("");
        TraceLog.mark("");
        long base = System.currentTimeMillis();
        // The else branch covers the usual case, where both later readings are past base.
        if(System.currentTimeMillis() < base) {
            System.out.println("revwid3 " + "Time travelling, woo hoo!");
        } else if(System.currentTimeMillis() == base) {
            System.out.println("revwid3 " + "Time stood still!");
        } else {
            System.out.println("revwid3 " + "Ok, time still moving forward");
        }
    }

    public void guardedPrintLead() {
        try {
            System.out.println("");
        } catch(Exception e) {
            e.printStackTrace();
        }
        // flag and mark come after the try, so they still run if println throws.
        TraceLog.flag("");
        TraceLog.mark("");
    }

    public Date captureDate() {
        TraceLog.record("");
        TraceLog.mark("");
        // The Date is taken after record and mark, so it comes later than both trace calls.
        Date after = new Date();
        return after;
    }

    public void checkClock() {
        TraceLog.flag("");
        long base = System.currentTimeMillis();
        if(System.currentTimeMillis() < base) {
            System.out.println("");
        } else if(System.currentTimeMillis() == base) {
            System.out.println("tkkpta0 " + "Time stood still!");
        } else {
            System.out.println("tkkpta0 " + "Ok, time still moving forward");
        }
    }
}
