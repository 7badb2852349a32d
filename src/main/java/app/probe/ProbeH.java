/*
 * Runs two clock comparisons, a running sum and a date stamp at construction. Each clock method
 * prints a prefixed message for whichever of the three orderings it sees between a base reading
 * and later readings. The two clock methods differ only in their prefix and in whether the
 * TraceLog calls come before or after the comparison. No state is kept across methods.
 */
package app.probe;

import java.util.Date;
import tracing.TraceLog;

public class ProbeH {
    public ProbeH() {
        checkClock();
        checkClockTraced();
        sumLoop();
        stampDate();
    }

    public Date stampDate() {
        // The Date is created before flag, so it comes earlier than that call.
        Date stamp = new Date();
        TraceLog.flag("");
        return stamp;
    }

    public void sumLoop() {
        int sum = 0;
        for(int i = 0; i < 9; i++) {
            sum += i;
            System.out.println(sum + "");
        }
        TraceLog.mark("");
    }

    public void checkClockTraced() {
        TraceLog.flag("");
        TraceLog.mark("");
        long base = System.currentTimeMillis();
        // This branch runs only if the clock moves back between two readings; "Time stood still!"
        // means a third, separate reading matched base to the millisecond.
        if(System.currentTimeMillis() < base) {
            System.out.println("necrob1 " + "Time travelling, woo hoo!");
        } else if(System.currentTimeMillis() == base) {
            System.out.println("necrob1 " + "Time stood still!");
        } else {
            System.out.println("necrob1 " + "Ok, time still moving forward");
        }
    }

    public void checkClock() {
        long base = System.currentTimeMillis();
        if(System.currentTimeMillis() < base) {
            System.out.println("tryeza0 " + "Time travelling, woo hoo!");
        } else if(System.currentTimeMillis() == base) {
            System.out.println("tryeza0 " + "Time stood still!");
        } else {
            System.out.println("tryeza0 " + "Ok, time still moving forward");
        }
        TraceLog.flag("");
    }
}
