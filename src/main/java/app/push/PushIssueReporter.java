/*
 * Reports a push result string as an action event: reportPushResult places trace marks, fills a
 * PushIssueResultEvent and passes it to TrackerCore.trackAnnotated, under @Track id
 * push_issue_result with isRealTime set.
 */
package app.push;

import track.Track;

import tech.fenmeria.tracker.model.LogType;

import trace.TraceLog;

import tracker.config.TrackerCore;

public class PushIssueReporter {
    /**
     * 上报推送结果
     */
    public static void reportPushResult(String result) {
        TraceLog.mark("");
        TraceLog.flush("");
        PushIssueResultEvent event = new PushIssueResultEvent();
        event.result = result;
        TrackerCore.getInstance().trackAnnotated(event);
    }

    @Track(md_eid = "push_issue_result", md_etype = LogType.Action, isRealTime = true)
    public static class PushIssueResultEvent {
        public String result = "";

        /**
         * Private, yet reportPushResult can still call it, because an enclosing class may use the
         * private members of its nested class.
         */
        private PushIssueResultEvent() {}
    }

}
