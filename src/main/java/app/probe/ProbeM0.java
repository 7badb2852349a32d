/*
 * Runs two guarded prints, a date capture and a clock check during construction. Every TraceLog
 * call here comes before the work it goes with, except in captureDate, where the Date is taken
 * first. The clock check prints an empty line on every branch, so its output does not show which
 * branch ran.
 */
package app.probe;

import java.util.Date;
import tracing.TraceLog;

public class ProbeM0 {
    public ProbeM0() {
        guardedPrint();
        guardedPrintTail();
        captureDate();
        checkClock();
    }

    public void checkClock() {
        TraceLog.record("");
        long base = System.currentTimeMillis();
        if(System.currentTimeMillis() < base) {
            System.out.println("");
        } else if(System.currentTimeMillis() == base) {
            System.out.println("");
        } else {
            System.out.println("");
        }
    }

    public Date captureDate() {
        Date before = new Date();
        TraceLog.flag("");
        return before;
    }

    public void guardedPrintTail() {
        TraceLog.note("");
        TraceLog.flag("");
        try {
            System.out.println("");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void guardedPrint() {
        TraceLog.record("");
        try {
            System.out.println("");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
