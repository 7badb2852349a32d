/*
 * The constructor runs a running sum bracketed by record calls and a clock check that prints an
 * empty line on every branch. It then runs a date capture bracketed by record calls and a
 * mark-then-print notice. There are no fields; each method works only on locals.
 */
package app.probe;

import java.util.Date;
import tracing.TraceLog;

public class ProbeM {
    public ProbeM() {
        sumLoop();
        checkClockTraced();
        captureDate();
        emitNotice();
    }

    public void emitNotice() {
        TraceLog.mark("");
        System.out.println("");
    }

    public void checkClockTraced() {
        TraceLog.note("");
        long base = System.currentTimeMillis();
        if(System.currentTimeMillis() < base) {
            System.out.println("");
        } else if(System.currentTimeMillis() == base) {
            System.out.println("");
        } else {
            System.out.println("");
        }
    }

    public void sumLoop() {
        TraceLog.record("");
        int sum = 0;
        for(int i = 0; i < 9; i++) {
            // Prints the running totals 0, 1, 3, 6, 10, 15, 21, 28, 36.
            sum += i;
            System.out.println(sum + "");
        }
        TraceLog.record("");
    }

    public Date captureDate() {
        TraceLog.record("");
        // The Date is created between the two record calls, so its time falls between them.
        Date stamp = new Date();
        TraceLog.record("");
        return stamp;
    }
}
