// Stand-in for the RTC SDK's ZegoTestCase (not served by a registry): a parameter type of its unit-test hooks.
package im.zego.zegoexpress.utils;

public class ZegoTestCase {
}
